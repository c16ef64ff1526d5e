/*
 * Checks that the CRM start-up store download copies each server list into its local table and
 * saves the listed documents to disk unchanged. check compares what server.data gives for an
 * operation, read as two fields, with what rows reads from a content URI as two columns,
 * optionally filtered by a where clause. Where the server has one operation for managers and one
 * for the others, split pairs them, and both halves land in the same table, told apart by
 * is_manager. Some tests change config flags in the IApplication settings before the load. Others
 * run LoadStoreDataTask directly and wait for its listener to report success or an error.
 */
package com.sollatra.FFGymnastiqueRythm.crm.commercial

import android.net.Uri
import android.os.AsyncTask
import com.google.gson.JsonObject
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentDownloadedTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentListTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.*
import com.sollatra.FFGymnastiqueRythm.controls.ws.crm.LoadStoreDataTask
import com.sollatra.FFGymnastiqueRythm.objects.crm.store.Store
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.util.concurrent.Executors

class StoreDownloadTest : AppTest() {
    /**
     * A getter, so each use reads IApplication.mInstance as it is at that moment rather than when
     * the test object is built.
     */
    private val c get() = IApplication.mInstance

    /** A table kept apart for managers: its operation for the others, its operation for managers, two fields and their columns. */
    private data class Split(val others: String, val managers: String, val uri: Uri, val f1: String, val f2: String, val c1: String, val c2: String)

    /**
     * Also a getter, so every access builds fresh Split values and asks each adapter's getInstance
     * for its uri with the current c.
     */
    private val split
        get() = listOf(
            Split("StoreGetListStoreV2", "StoreGetListManageStore", StoreTableAdapter.getInstance(c).uri, "StoreId", "StoreName", "id", "name"),
            Split("StoreGetListProduct", "StoreGetListManageProduct", ProductTableAdapter.getInstance(c).uri, "StockId", "ProductName", "stock_id", "name"),
            Split("StoreOrderListV2", "StoreManageOrderListV2", OrderTableAdapter.getInstance(c).uri, "OrderId", "StoreId", "id", "store_id"),
            Split("StoreOrderLineListV2", "StoreManageOrderLineList", OrderLineTableAdapter.getInstance(c).uri, "OrderLineId", "OrderId", "id", "order_id"),
            Split("StoreOrderMessageListV2", "ManageStoreOrderMessageList", MessageTableAdapter.getInstance(c).uri, "MessageId", "MessageContent", "id", "content"),
            Split("StoreOrderHistoricListV2", "StoreManageOrderHistoricList", OrderHistoryTableAdapter.getInstance(c).uri, "HistoId", "HistoContent", "id", "content"))

    /**
     * The operation name is the assertion message, so a failure names the list that differs; where
     * is only passed on, and tables with no manager split keep the null default.
     */
    private fun check(operation: String, uri: Uri, f1: String, f2: String, c1: String, c2: String, where: String? = null) =
        assertEquals(operation, server.data(operation, f1, f2), rows(uri, c1, c2, where = where))

    /**
     * Keeps the number from each shown line that matches "LoadStoreDataTask : N %":
     * "LoadStoreDataTask : 40 %" gives 40, while lines such as the final OK don't match and are
     * dropped by mapNotNull.
     */
    private fun percentages(shown: List<String>) =
        shown.mapNotNull { Regex("LoadStoreDataTask : (\\d+) %").find(it)?.groupValues?.get(1)?.toInt() }

    @Test
    fun crmStartDownloadsTheStoreDataAndItsDocuments() {
        // Handed to openCrm and read afterwards by percentages, so every progress text seen during
        // the load can be checked, not only the last one.
        val shown = ArrayList<String>()
        val progress = openCrm(shown)
        // Nothing below is meaningful until the loader has reported OK, so the test waits up to
        // 60000 ms for that text.
        waitUntil(60000) { progress.text.contains("LoadStoreDataTask : OK") }
        // The highest percentage must be exactly 100: the progress reaches the end and never goes
        // past it, and an empty list gives null and fails.
        assertEquals(100, percentages(shown).maxOrNull())

        // Each split table must hold the non-manager operation's rows under is_manager=0 and the
        // manager operation's rows under is_manager=1.
        for ((others, managers, uri, f1, f2, c1, c2) in split) {
            check(others, uri, f1, f2, c1, c2, "is_manager=0")
            check(managers, uri, f1, f2, c1, c2, "is_manager=1")
        }
        // Requests are split like the tables in split but checked here on their own; the request
        // lines and the catalogue lists have a single operation and are checked unfiltered.
        val requests = OrderRequestTableAdapter.getInstance(c).uri
        check("StoreRequestList", requests, "RequestId", "RequestContent", "id", "content", "is_manager=0")
        check("StoreManageRequestList", requests, "RequestId", "RequestContent", "id", "content", "is_manager=1")
        check("StoreManageRequestArticleList", OrderRequestLineTableAdapter.getInstance(c).uri, "RequestLineId", "RequestLineName", "id", "content")
        check("StoreGetListFamily", FamilyTableAdapter.getInstance(c).uri, "ProductFamilyId", "ProductFamilyTitle", "id", "title")
        check("StoreGetListSubFamily", SubFamilyTableAdapter.getInstance(c).uri, "ProductSubFamilyId", "ProductFamilyId", "id", "family_id")
        check("StoreGetListFournisseur", FournisseurTableAdapter.getInstance(c).uri, "FournisseurId", "FournisseurNom", "id", "title")
        // The document list is reached through the provider's base URI plus the table name rather
        // than through an adapter instance.
        check("StoreGetListDoc", Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, DocumentListTableAdapter.TABLE_NAME), "DocId", "DocTitle", "id", "title")

        val folder = c.getExternalFilesDir("store")!!
        // Builds the expected "id|path" rows: the part of each server row before the first '|'
        // (the DocId), then the file name after the last '/' of DocFile, placed under the app's
        // external "store" folder; "7|docs/a.pdf" would give "7|<store folder>/a.pdf".
        val files = server.data("StoreGetListDoc", "DocId", "DocFile").map { it.substringBefore('|') + "|" + File(folder, it.substringAfterLast('/')).path }
        // containsAll, so the downloaded table may hold other rows as long as every listed
        // document is there with its path.
        assertTrue(rows(DocumentDownloadedTableAdapter.getInstance(c).uri, "id", "file_path").containsAll(files))
        for (doc in files) {
            val name = doc.substringAfterLast('/')
            // Each saved file must match, byte for byte, the file of the same name under
            // stubs/data/files; the name is the failure message.
            assertArrayEquals(name, File("stubs/data/files/$name").readBytes(), File(folder, name).readBytes())
        }
    }

    @Test
    fun stockSwitchOffFetchesNothingOfTheStockBlock() {
        // Turns the stock flag off in the configs before the CRM is opened, so the load runs
        // without it.
        IApplication.mInstance.settings.getJSONObject("configs").put("isCRMIsStock", false)
        val progress = openCrm(ArrayList())
        waitUntil(60000) { progress.text.contains("LoadStoreDataTask : OK") }

        // Only the non-manager half of each split table is filled; the manager half must stay
        // empty.
        for ((others, _, uri, f1, f2, c1, c2) in split) {
            check(others, uri, f1, f2, c1, c2, "is_manager=0")
            assertEquals(emptyList<String>(), rows(uri, c1, where = "is_manager=1"))
        }
        // Requests and their lines stay empty, while the family list below still loads.
        assertEquals(emptyList<String>(), rows(OrderRequestTableAdapter.getInstance(c).uri, "id"))
        assertEquals(emptyList<String>(), rows(OrderRequestLineTableAdapter.getInstance(c).uri, "id"))
        check("StoreGetListFamily", FamilyTableAdapter.getInstance(c).uri, "ProductFamilyId", "ProductFamilyTitle", "id", "title")
    }

    @Test
    fun managerRowsAreClearedApartFromTheOthers() {
        val stores = StoreTableAdapter.getInstance(c)
        val store = Store().apply { id = 1; name = "Magasin fédéral Paris" }
        // The same store is added twice, once with false and once with true; clear(true) must
        // remove only the is_manager=1 row, leaving "1|0".
        stores.add(listOf(store), false)
        stores.add(listOf(store), true)
        stores.clear(true)
        assertEquals(listOf("1|0"), rows(stores.uri, "id", "is_manager"))
    }

    @Test
    fun stockPercentageEndsAtOneHundred() {
        // Turns internal orders off, and the loader then runs straight from the test, outside any
        // screen.
        IApplication.mInstance.settings.getJSONObject("configs").put("isCRMIsCommandeInterne", false)
        val updates = ArrayList<Int>()
        var ended: Any? = null
        // Records every onUpdate value and sets ended from whichever of onSuccess or onError is
        // called, so the wait below ends on either outcome.
        val listener = object : ExtendedApiListener<Any> {
            override fun onUpdate(task: AsyncTask<*, *, *>, progress: Int) {
                updates.add(progress)
            }

            override fun onSuccess(task: AsyncTask<*, *, *>, result: Any?) {
                ended = result
            }

            override fun onError(task: AsyncTask<*, *, *>, error: Exception) {
                ended = error
            }
        }
        // One single-thread executor is given to the task's constructor and another runs the task
        // itself, which leaves the test thread free to poll ended.
        LoadStoreDataTask(c, listener, "12", Executors.newSingleThreadExecutor()).executeOnExecutor(Executors.newSingleThreadExecutor())
        waitUntil { ended != null }
        // Success must arrive as the value true; an error would arrive as the exception and fail
        // here.
        assertEquals(true, ended)
        // Exactly 13 updates, in non-decreasing order (sorting leaves them unchanged), the last
        // being 100.
        assertEquals(13, updates.size)
        assertEquals(updates.sorted(), updates)
        assertEquals(100, updates.last())
        // After this direct run, the store table holds no is_manager=0 rows.
        assertTrue(rows(StoreTableAdapter.getInstance(c).uri, "id", where = "is_manager=0").isEmpty())
    }

    @Test
    fun aDocumentWithoutAFileIsListedAndTheLoadEndsLeavingNoFileOpen() {
        // Adds a document with an id and a title but no DocFile to the server's StoreGetListDoc
        // rows before the load starts.
        server.rows("StoreGetListDoc").add(JsonObject().apply { addProperty("DocId", 803); addProperty("DocTitle", "Tarifs licences 2026") })
        var ended: Any? = null
        // A plain ApiListener, because this test only needs the outcome and not the progress.
        LoadStoreDataTask(c, object : ApiListener<Any> {
            override fun onSuccess(task: AsyncTask<*, *, *>, result: Any?) { ended = result }
            override fun onError(task: AsyncTask<*, *, *>, error: Exception) { ended = error }
        }, "12", Executors.newSingleThreadExecutor()).executeOnExecutor(Executors.newSingleThreadExecutor())
        waitUntil { ended != null }
        assertEquals(true, ended)
        // The row without a file must still be listed, since check compares against every server
        // row, including the one added above.
        check("StoreGetListDoc", Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, DocumentListTableAdapter.TABLE_NAME), "DocId", "DocTitle", "id", "title")
        // Once the load has ended, openFilesIn must report no file still open in the store folder.
        assertEquals(emptyList<String>(), openFilesIn(c.getExternalFilesDir("store")!!))
    }
}

/*
 * Keeps the app's SQLite database behind a content provider, with query, insert, bulkInsert,
 * update and delete run straight on the table through one SQLiteOpenHelper. Every write then
 * notifies the observers of the URI that was used. The helper is built in onCreate but opens the
 * database file only when a query or write first asks for it, and creating the file runs every
 * CREATE TABLE in TABLES. Inserts replace a row that clashes on a key, and bulkInsert wraps the
 * whole batch in one transaction.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.comercial.*
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMAtelierOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMFormEquipmentAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageATAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMQEquipmentTagAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.main.HowToTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.main.XMLDisplayTableAdapter

/**
 * The one content provider and SQLite database of the app: `CONTENT_URI/<table>` reads and writes
 * that table. The selection is passed to SQLite as written.
 */
class ContentProviderDB : ContentProvider() {
    /**
     * Set in onCreate, which the platform calls before any query or write, so the other methods
     * can use it directly.
     */
    private lateinit var helper: SQLiteOpenHelper

    /**
     * Only builds the helper and returns true. No file is opened here, so a schema error shows up
     * at the first query or write instead.
     */
    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            // Runs once, when the database file has no version yet. SQLiteOpenHelper wraps it in a
            // transaction, so if any statement throws, none of the tables are kept and this runs
            // again at the next open.
            override fun onCreate(db: SQLiteDatabase) {
                TABLES.forEach { db.execSQL(it) }
            }

            // Runs only if DATABASE_VERSION is raised above the stored version. Since every
            // statement is CREATE TABLE IF NOT EXISTS, this adds the tables that are missing and
            // leaves existing ones, with their columns and rows, as they were.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                onCreate(db)
            }
        }
        return true
    }

    private fun table(uri: Uri) = uri.pathSegments[0]

    /**
     * The cursor goes to the caller, who must close it. A null sortOrder leaves SQLite's own row
     * order, and no grouping is applied.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        helper.readableDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // With CONFLICT_REPLACE, a row whose primary key already exists is deleted and the new one
        // is inserted. Tables without a key never conflict, so each call adds a row. A failed
        // insert returns -1.
        val id = helper.writableDatabase.insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE)
        changed(uri)
        return Uri.withAppendedPath(uri, id.toString())
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues?>): Int {
        val db = helper.writableDatabase
        var count = 0
        // One transaction covers the whole batch, which is much faster than a commit per row and
        // rolls back every row if an exception escapes the loop.
        db.beginTransaction()
        try {
            for (value in values) {
                // Counts only the rows SQLite accepted. Of three values where one insert returns
                // -1, the count is 2, and the other two rows are still committed.
                if (db.insertWithOnConflict(table(uri), null, value, SQLiteDatabase.CONFLICT_REPLACE) != -1L) count++
            }
            // Without this mark, endTransaction rolls back every row of the batch.
            db.setTransactionSuccessful()
        } finally {
            // Runs even when an insert throws, so the transaction is always closed; in that case
            // the notification below is skipped.
            db.endTransaction()
        }
        // Sends one notification for the whole batch rather than one per row.
        changed(uri)
        return count
    }

    /**
     * Observers are notified even when no row matched and the count is 0.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        helper.writableDatabase.update(table(uri), values, selection, selectionArgs).also { changed(uri) }

    /**
     * As with update, observers hear of the change whatever the count. A null selection deletes
     * every row of the table.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        helper.writableDatabase.delete(table(uri), selection, selectionArgs).also { changed(uri) }

    /** Tells the observers of the table that its rows changed. */
    private fun changed(uri: Uri) = context!!.contentResolver.notifyChange(uri, null)

    /**
     * No MIME type is given for any URI.
     */
    override fun getType(uri: Uri): String? = null

    companion object {
        /**
         * CONTENT_URI is built from this authority, and callers append a table name to it.
         */
        const val AUTHORITY = "com.sollatra.FFGymnastiqueRythm.provider"
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY")
        private const val DATABASE_NAME = "ffgr.db"
        private const val DATABASE_VERSION = 1

        /**
         * These statements run in this order when the database is created. Several adapters in
         * different packages share a class name and are written out in full. If two of them used
         * the same table name, the second CREATE TABLE IF NOT EXISTS would do nothing, and that
         * table would keep the first one's columns.
         */
        private val TABLES = arrayOf(
            HowToTableAdapter.CREATE_TABLE,
            HowToTableAdapter.CREATE_TABLE_QUESTION,
            HowToTableAdapter.CREATE_TABLE_RESPONSE,
            HowToTableAdapter.CREATE_TABLE_BLOC,
            XMLDisplayTableAdapter.CREATE_TABLE,
            // ouvrage, equipment, checklists, tasks
            OvourageTableAdapter.CREATE_TABLE,
            OvourageTypeTableAdapter.CREATE_TABLE,
            ChecklistSolutionsTableAdapter.CREATE_TABLE,
            OvouragePointageRightAdapter.CREATE_TABLE,
            DocumentListTableAdapter.CREATE_TABLE,
            DocumentDownloadedTableAdapter.CREATE_TABLE,
            FournisseurTableAdapter.CREATE_TABLE,
            ThemeTableAdapter.CREATE_TABLE,
            ThemeOvourageTableAdapter.CREATE_TABLE,
            FormStepTableAdapter.CREATE_TABLE,
            OvourageStructTableAdapter.CREATE_TABLE,
            RequestTableAdapter.CREATE_TABLE,
            ZoneTableAdapter.CREATE_TABLE,
            OvourageDynamicSectionTableAdapter.CREATE_TABLE,
            FormTableAdapter.CREATE_TABLE,
            FormQuestionTableAdapter.CREATE_TABLE,
            FormQuestionItemTableAdapter.CREATE_TABLE,
            FormQuestionLinkedItemTableAdapter.CREATE_TABLE,
            FormQuestionAnswersTableAdapter.CREATE_TABLE,
            FormSaveTableAdapter.CREATE_TABLE,
            DocumentTableAdapter.CREATE_TABLE,
            TeamTableAdapter.CREATE_TABLE,
            PlanifyFormTableAdapter.CREATE_TABLE,
            PlanifyFormStepTableAdapter.CREATE_TABLE,
            QuestionLinkedProfileTableAdapter.CREATE_TABLE,
            BookingTableAdapter.CREATE_TABLE,
            ChecklistPlageTableAdapter.CREATE_TABLE,
            ChecklistAccessTableAdapter.CREATE_TABLE,
            ChecklistStatusTableAdapter.CREATE_TABLE,
            CheckListTableAdapter.CREATE_TABLE,
            CheckListCheckTableAdapter.CREATE_TABLE,
            ActionPlanTableAdapter.CREATE_TABLE,
            CRMQEquipmentTagAdapter.CREATE_TABLE,
            CRMOuvrageEquipmentReportAdapter.CREATE_TABLE,
            CRMAtelierOuvrageEquipmentReportAdapter.CREATE_TABLE,
            CRMOuvrageATAdapter.CREATE_TABLE,
            CRMFormEquipmentAdapter.CREATE_TABLE,
            TaskTableAdapter.CREATE_TABLE,
            TaskNextStepTableAdapter.CREATE_TABLE,
            TaskTeamTableAdapter.CREATE_TABLE,

            // digital and profile
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventCategoryTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionAnswers2TableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionItemTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionLinkedItemTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventQuestionTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTemlateTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.EventTemplateQuestionAnswersTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.FormTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicColumnTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicXData2TableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicXDataTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GraphicYDataTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.GroupTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelQuestionTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelResponseTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelResultTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.IntelTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.MessageTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ProfileAlertLineTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ProfileAlertTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.Team2TableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TeamTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.ThemeTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TimeSheetCatTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.digital.TimeSheetTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRAnswer2TableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRAnswer3TableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRConfigTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRDataTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.DRTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormEventTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionAnswers2TableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionAnswers3TableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionItemTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionLinkedItemTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormQuestionTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormSaveTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormSignalTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormStepTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.FormTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileConfigTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileDataTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionItemTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionLinkedItemTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormQuestionTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.ProfileFormResponseTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.QuestionLinkedProfileTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.SpecificModuleHSTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.SpecificModulePLTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.profile.SpecificModuleSMTableAdapter.CREATE_TABLE,

            // projects
            ProjectTableAdapter.CREATE_TABLE,
            ProjectTypeTableAdapter.CREATE_TABLE,
            ProjectStepTableAdapter.CREATE_TABLE,
            ProjectTeamTableAdapter.CREATE_TABLE,
            ProjectContactTableAdapter.CREATE_TABLE,
            ProjectHistoricTableAdapter.CREATE_TABLE,
            ProjectQuoteTableAdapter.CREATE_TABLE,
            ProjectQuoteLineTableAdapter.CREATE_TABLE,
            ProjectBillTableAdapter.CREATE_TABLE,
            ProjectBillLineTableAdapter.CREATE_TABLE,

            // store
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.StoreTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.ProductTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderLineTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.MessageTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderHistoryTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderRequestTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderRequestLineTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.FamilyTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.SubFamilyTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.FournisseurTableAdapter.CREATE_TABLE,
            com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.CartTableAdapter.CREATE_TABLE,

        )
    }
}

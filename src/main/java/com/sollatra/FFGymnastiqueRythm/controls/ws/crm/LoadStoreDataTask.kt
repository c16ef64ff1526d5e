package com.sollatra.FFGymnastiqueRythm.controls.ws.crm

import android.content.Context

import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.ApiListener
import com.sollatra.FFGymnastiqueRythm.controls.ExtendedApiListener
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentDownloadedTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.CartTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.DocumentListTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.FamilyTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.FournisseurTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.MessageTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderHistoryTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderLineTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderRequestLineTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderRequestTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.OrderTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.ProductTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.StoreTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.store.SubFamilyTableAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.Doc
import com.sollatra.FFGymnastiqueRythm.utils.CRMConfigsHelper

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

class LoadStoreDataTask(context: Context, listener: ApiListener<Any>, private var userId: String,
                        private var executor: Executor) : BaseCRMTask<Any>(context, listener) {
    private var error: Exception? = null
    private var countDownLatch: CountDownLatch? = null
    private var progress: Int = 0
    private var maxProgress = 3

    override fun callApiMethod(): Any {

        maxProgress = 4 // Requests sous familles, familles, fournisseurs, documentes

        if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne) {
            maxProgress += 6
        }
        if (CRMConfigsHelper.getInstance(mContext).isCRMIsStock) {
            maxProgress += 9
        }

        // Commande interne
        if (CRMConfigsHelper.getInstance(mContext).isCRMIsCommandeInterne) {

            // Récupération des magasins
            val storeList = mApi.storeGetListStoreV2(userId)
            // Suppression en base
            StoreTableAdapter.getInstance(IApplication.mInstance).clear(false)
            // Ajout en base
            StoreTableAdapter.getInstance(IApplication.mInstance).add(storeList!!, false)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des articles
            val productList = mApi.storeGetListProduct(userId)
            // Suppression en base
            ProductTableAdapter.getInstance(IApplication.mInstance).clear(false)
            // Ajout en base
            ProductTableAdapter.getInstance(IApplication.mInstance).add(productList!!, false)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des commandes
            val orderList = mApi.storeOrderListV2(userId)
            // Suppression en base
            OrderTableAdapter.getInstance(IApplication.mInstance).clear(false)
            // Ajout en base
            OrderTableAdapter.getInstance(IApplication.mInstance).add(orderList!!, false)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des lignes de commandes
            val orderLineList = mApi.storeOrderLineListV2(userId)
            // Suppression en base des ligne de commandes
            OrderLineTableAdapter.getInstance(IApplication.mInstance).clear(false)
            // Ajout en base des ligne de commandes
            OrderLineTableAdapter.getInstance(IApplication.mInstance).add(orderLineList!!, false)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération de la liste des messages
            val messageList = mApi.storeOrderMessageListV2(userId)
            // Suppression en base de la liste des messages
            MessageTableAdapter.getInstance(IApplication.mInstance).clear(false)
            // Ajout en base de la liste des messages
            MessageTableAdapter.getInstance(IApplication.mInstance).add(messageList!!, false)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des commandes historiques
            val historicList = mApi.storeOrderHistoricListV2(userId)
            // Suppression en base
            OrderHistoryTableAdapter.getInstance(IApplication.mInstance).clear(false)
            // Ajout en base
            OrderHistoryTableAdapter.getInstance(IApplication.mInstance).add(historicList!!, false)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))
        }

        // Gestion de stock
        if (CRMConfigsHelper.getInstance(mContext).isCRMIsStock) {

            // Récupération des magasins
            val storeList = mApi.storeGetListManageStore(userId)
            // Suppression en base
            StoreTableAdapter.getInstance(IApplication.mInstance).clear(true)
            // Ajout en base
            StoreTableAdapter.getInstance(IApplication.mInstance).add(storeList!!, true)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des articles
            val productList = mApi.storeGetListManageProduct(userId)
            // Suppression en base
            ProductTableAdapter.getInstance(IApplication.mInstance).clear(true)
            // Ajout en base
            ProductTableAdapter.getInstance(IApplication.mInstance).add(productList!!, true)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des commandes
            val orderList = mApi.storeManageOrderListV2(userId)
            // Suppression en base
            OrderTableAdapter.getInstance(IApplication.mInstance).clear(true)
            // Ajout en base
            OrderTableAdapter.getInstance(IApplication.mInstance).add(orderList!!, true)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des lignes de commandes
            val orderLineList = mApi.storeManageOrderLineList(userId)
            // Suppression en base des ligne de commandes
            OrderLineTableAdapter.getInstance(IApplication.mInstance).clear(true)
            // Ajout en base des ligne de commandes
            OrderLineTableAdapter.getInstance(IApplication.mInstance).add(orderLineList!!, true)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération de la liste des messages
            val messageList = mApi.manageStoreOrderMessageList(userId)
            // Suppression en base de la liste des messages
            MessageTableAdapter.getInstance(IApplication.mInstance).clear(true)
            // Ajout en base de la liste des messages
            MessageTableAdapter.getInstance(IApplication.mInstance).add(messageList!!, true)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des commandes historiques
            val historicList = mApi.storeManageOrderHistoricList(userId)
            // Suppression en base
            OrderHistoryTableAdapter.getInstance(IApplication.mInstance).clear(true)
            // Ajout en base
            OrderHistoryTableAdapter.getInstance(IApplication.mInstance).add(historicList!!, true)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Gestion des demandes
            // Récupération des command request
            var requestList = mApi.storeRequestList(userId)
            // Suppression en base
            OrderRequestTableAdapter.getInstance(IApplication.mInstance).clear(false)
            // Ajout en base
            OrderRequestTableAdapter.getInstance(IApplication.mInstance).add(requestList!!, false)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            //Gestion de stock
            // Récupération des command request
            requestList = mApi.storeManageRequestList(userId)
            // Suppression en base
            OrderRequestTableAdapter.getInstance(IApplication.mInstance).clear(true)
            // Ajout en base
            OrderRequestTableAdapter.getInstance(IApplication.mInstance).add(requestList!!, true)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

            // Récupération des commandes demandées
            val manageEntryRequestsLine = mApi.storeManageRequestArticleList(userId)
            // Suppression en base des ligne de commandes
            OrderRequestLineTableAdapter.getInstance(IApplication.mInstance).clear()
            // Ajout en base des ligne de commandes
            OrderRequestLineTableAdapter.getInstance(IApplication.mInstance).add(manageEntryRequestsLine!!)

            progress++
            publishProgress(Math.round(progress * 100f / maxProgress))

        }


        // Récuperation des familles
        val familyList = mApi.storeGetListFamily(userId)
        // Suppression en base
        FamilyTableAdapter.getInstance(IApplication.mInstance).clear()
        // Inserction des nouvelles familles en base
        FamilyTableAdapter.getInstance(IApplication.mInstance).add(familyList!!)

        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))


        // Récuperation des sous familles
        val subFamilyList = mApi.storeGetListSubFamily(userId)
        // Suppression en base
        SubFamilyTableAdapter.getInstance(IApplication.mInstance).clear()
        // Inserction des nouvelles sous familles en base
        SubFamilyTableAdapter.getInstance(IApplication.mInstance).add(subFamilyList!!)

        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        // Récuperation des fournisseur
        val fournisseurList = mApi.storeGetListFournisseur(userId)
        // Suppression en base
        FournisseurTableAdapter.getInstance(IApplication.mInstance).clear()
        // Inserction des nouveaux fournisseurs en base
        FournisseurTableAdapter.getInstance(IApplication.mInstance).add(fournisseurList!!)

        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        // Récuperation des documents
        val docList = mApi.storeGetListDoc(userId)
        // Suppression en base
        DocumentListTableAdapter.getInstance(mContext).clear()
        DocumentListTableAdapter.getInstance(mContext).add(docList!!)
        // Handle autoload for docs; a doc without a file has nothing to download
        for (doc in docList) {
            if (doc.file != null) downloadDoc(doc)
        }
        progress++
        publishProgress(Math.round(progress * 100f / maxProgress))

        CartTableAdapter.getInstance(IApplication.mInstance).clear()

        return true
    }

    override fun onProgressUpdate(vararg values: Any) {
        super.onProgressUpdate(*values)
        if (mListener is ExtendedApiListener<*> && values[0] is Int) {
            (mListener as ExtendedApiListener<Any>).onUpdate(this,
                    values[0] as Int)
        }
    }


    private fun downloadDoc(doc: Doc) {
        val output = File(IApplication.mInstance.getExternalFilesDir("store"),
                getFileName(doc))
        val url = URL(doc.file)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connect()
            // download the file
            connection.inputStream.use { input ->
                FileOutputStream(output).use { fos ->
                    val data = ByteArray(4096)
                    var count: Int
                    do {
                        count = input.read(data)
                        if (count > 0) {
                            fos.write(data, 0, count)
                        }
                    } while (count != -1)
                }
            }
        } finally {
            connection.disconnect()
        }
        doc.filePath = output.path
        DocumentDownloadedTableAdapter.getInstance(IApplication.mInstance).add(doc)
    }


    fun getFileName(doc: Doc): String? {
        if (doc.file != null) {
            val pos = doc.file!!.lastIndexOf("/")
            return if (pos < 0) {
                doc.file
            } else {
                doc.file!!.substring(pos + 1)
            }
        } else {
            return doc.title
        }
    }

}

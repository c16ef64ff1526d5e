/*
 * Full-screen dialog whose vertical list is driven by a CatEquipAdapter. That adapter is built
 * from the capEquips of the CRMOuvrageEquipmentReportAdapter instance for this context, the
 * onClickInstance callback and the dialog itself. Also holds toggleRotateUpDown, which flips an
 * icon to match a layout's visibility.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.InstanceEquip

class TreeViewDialog(context: Context, val onClickInstance: (instance: InstanceEquip) -> Unit) :
    Dialog(context, R.style.FullScreenDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tree_view)

        val parentRecyclerView = findViewById<RecyclerView>(R.id.mParentRecyclerView)
        parentRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        parentRecyclerView.adapter = CatEquipAdapter(CRMOuvrageEquipmentReportAdapter.getInstance(context).capEquips, onClickInstance, this)
    }


}

/**
 * Animates rotationX over 200 ms: to 0 when layout is VISIBLE, otherwise to 180, so a hidden
 * layout leaves the icon upside down.
 */
internal fun ImageView.toggleRotateUpDown(layout: View) {
    animate()
        .setDuration(200)
        .rotationX(if (layout.visibility == View.VISIBLE) 0f else 180f)
        .start()
}

/*
 * Shows equipment categories as a list in which each row holds its own nested list. Tapping a row
 * shows or hides that nested list. Binding a row loads the category's sub-categories from
 * CRMOuvrageEquipmentReportAdapter and hands them, with the instance click callback and the
 * dialog, to a CatSousEquipAdapter.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageEquipmentReportAdapter
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.CatEquip
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.InstanceEquip

/** Top of the equipment tree: each category row unfolds into its sub-categories (CatSousEquipAdapter). */
class CatEquipAdapter(val list: List<CatEquip>, val onClickInstance: (InstanceEquip) -> Unit, val dialog: TreeViewDialog) :
    RecyclerView.Adapter<CatEquipAdapter.CatEquipViewHolder>() {
    class CatEquipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mChildRecyclerView: RecyclerView = view.findViewById(R.id.mChildRecyclerView)

        /**
         * toggleRotateUpDown gets the child list once at creation and again after each change of
         * the list's visibility.
         */
        init {
            val mArrow = view.findViewById<ImageView>(R.id.mArrow)
            mArrow.toggleRotateUpDown(mChildRecyclerView)
            view.findViewById<ConstraintLayout>(R.id.mContainer).setOnClickListener {
                // VISIBLE becomes GONE, which also frees the list's layout space, and any other
                // state, GONE or INVISIBLE, becomes VISIBLE.
                mChildRecyclerView.visibility = if (mChildRecyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                mArrow.toggleRotateUpDown(mChildRecyclerView)
            }
            // Set once per holder, because a RecyclerView without a layout manager lays out no
            // children.
            mChildRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CatEquipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_parent_contain_list_child, parent, false))

    override fun getItemCount() = list.size

    /**
     * Each bind queries the sub-categories of this catEquipId and sets a new child adapter, so a
     * recycled holder shows the current category's rows rather than the previous category's.
     */
    override fun onBindViewHolder(holder: CatEquipViewHolder, position: Int) {
        val catEquip = list[position]
        holder.itemView.findViewById<TextView>(R.id.mTvEquipName).text = catEquip.catEquipName
        holder.mChildRecyclerView.adapter = CatSousEquipAdapter(
            CRMOuvrageEquipmentReportAdapter.getInstance(holder.itemView.context).getSousCapEquips(catEquip.catEquipId), onClickInstance, dialog)
    }
}

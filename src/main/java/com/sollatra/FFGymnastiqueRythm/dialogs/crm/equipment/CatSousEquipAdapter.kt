/*
 * Builds the top level of an expandable equipment tree. Each CatSousEquip row shows its name and,
 * in a nested list, the Equip entries that CRMOuvrageEquipmentReportAdapter returns for the row's
 * category and sub-category ids. Those entries are shown by EquipAdapter, which repeats the same
 * pattern one level down. The instance click callback and dialog are not used here; they are
 * passed unchanged to each nested adapter. Tapping a row's container shows or hides its nested
 * list.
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
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.CatSousEquip
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.InstanceEquip

/**
 * The list is kept by reference and read directly by index in onBindViewHolder and by size in
 * getItemCount.
 */
class CatSousEquipAdapter(val list: List<CatSousEquip>, val onClickInstance: (InstanceEquip) -> Unit, val dialog: TreeViewDialog) :
    RecyclerView.Adapter<CatSousEquipAdapter.CatSousEquipViewHolder>() {
    class CatSousEquipViewHolder(view: View, val onClickInstance: (InstanceEquip) -> Unit, val dialog: TreeViewDialog): RecyclerView.ViewHolder(view){
        /**
         * The listener is attached once per holder, not in bind, so bind never resets the nested
         * list's visibility: a recycled holder keeps the expanded or collapsed state it last had.
         */
        init {
            val mChildRecyclerView = itemView.findViewById<RecyclerView>(R.id.mChildRecyclerView)
            val mArrow = itemView.findViewById<ImageView>(R.id.mArrow)
            // Runs before any bind, while the nested list still has the visibility it was inflated
            // with; the same call follows every toggle below.
            mArrow.toggleRotateUpDown(mChildRecyclerView)
            val mContainer = itemView.findViewById<ConstraintLayout>(R.id.mContainer)
            mContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Anything other than VISIBLE becomes VISIBLE, so an INVISIBLE list opens on
                    // the first tap instead of staying hidden.
                    mChildRecyclerView.visibility = if (mChildRecyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    mArrow.toggleRotateUpDown(mChildRecyclerView)
                }
            })
        }
        fun bind(catSousEquip: CatSousEquip){
            val mTvEquipName = itemView.findViewById<TextView>(R.id.mTvEquipName)
            mTvEquipName.text = catSousEquip.catSousEquipName
            val mChildRecyclerView = itemView.findViewById<RecyclerView>(R.id.mChildRecyclerView)
            val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            mChildRecyclerView.layoutManager = layoutManager
            // Every bind runs a fresh lookup and installs a new layout manager and EquipAdapter.
            // Scrolling back to a row therefore reads its children again and replaces the previous
            // nested adapter.
            val list = CRMOuvrageEquipmentReportAdapter.getInstance(itemView.context).getEquips(catSousEquip.catEquipId, catSousEquip.catSousEquipId)
            val adapter = EquipAdapter(list, onClickInstance, dialog)
            mChildRecyclerView.adapter = adapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatSousEquipAdapter.CatSousEquipViewHolder {
        // Both levels use the same row layout as EquipAdapter, which is why the same view ids are
        // found in both holders.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_parent_contain_list_child, parent, false)
        return CatSousEquipViewHolder(view, onClickInstance, dialog)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CatSousEquipAdapter.CatSousEquipViewHolder, position: Int) {
        holder.bind(list[position])
    }
}

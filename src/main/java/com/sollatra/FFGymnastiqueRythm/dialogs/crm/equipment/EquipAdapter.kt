/*
 * Builds the middle level of the equipment tree. Each Equip row shows its name and a nested list
 * of instances fetched by its category, sub-category and equipment ids, which LEquipAdapter
 * displays. Rows expand in the same way as in CatSousEquipAdapter: tapping the container switches
 * the nested list between VISIBLE and GONE and updates the arrow. onClickInstance and dialog are
 * only passed on to the next level.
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
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.Equip
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.InstanceEquip

/**
 * The list is indexed directly, so positions match the order in which the caller built it.
 */
class EquipAdapter(val list: List<Equip>, val onClickInstance: (InstanceEquip) -> Unit, val dialog: TreeViewDialog) :
    RecyclerView.Adapter<EquipAdapter.EquipViewHolder>() {
    class EquipViewHolder(view: View, val onClickInstance: (InstanceEquip) -> Unit, val dialog: TreeViewDialog) :
        RecyclerView.ViewHolder(view) {
        /**
         * The arrow and the click listener are set up once per holder. Rebinding a recycled holder
         * does not restore collapsed state, so the row keeps whatever state it was last toggled
         * to.
         */
        init {
            val mChildRecyclerView = itemView.findViewById<RecyclerView>(R.id.mChildRecyclerView)
            val mArrow = itemView.findViewById<ImageView>(R.id.mArrow)
            mArrow.toggleRotateUpDown(mChildRecyclerView)
            val mContainer = itemView.findViewById<ConstraintLayout>(R.id.mContainer)
            mContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Checks only for VISIBLE: GONE or INVISIBLE both switch to VISIBLE, and
                    // VISIBLE switches to GONE.
                    mChildRecyclerView.visibility = if (mChildRecyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    mArrow.toggleRotateUpDown(mChildRecyclerView)
                }
            })
        }
        fun bind(equip: Equip) {
            val mTvEquipName = itemView.findViewById<TextView>(R.id.mTvEquipName)
            mTvEquipName.text = equip.equipName
            val mChildRecyclerView = itemView.findViewById<RecyclerView>(R.id.mChildRecyclerView)
            val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            mChildRecyclerView.layoutManager = layoutManager
            // Uses all three ids from the Equip, which narrows the query one level further than
            // the two-id getEquips call in the parent adapter.
            val list = CRMOuvrageEquipmentReportAdapter.getInstance(itemView.context)
                .getInstanceEquips(equip.catEquipId, equip.catSousEquipId, equip.equipId)
            val adapter = LEquipAdapter(list, onClickInstance, dialog)
            mChildRecyclerView.adapter = adapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquipAdapter.EquipViewHolder {
        // Inflates with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_parent_contain_list_child, parent, false)
        return EquipViewHolder(view, onClickInstance, dialog)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Position comes straight from RecyclerView and stays within 0 until list.size because
     * getItemCount returns that size.
     */
    override fun onBindViewHolder(holder: EquipAdapter.EquipViewHolder, position: Int) {
        holder.bind(list[position])
    }
}

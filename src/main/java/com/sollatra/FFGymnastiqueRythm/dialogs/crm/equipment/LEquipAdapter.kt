/*
 * Shows a list of InstanceEquip entries as single text rows, each displaying its lequip value.
 * Tapping a row passes that entry to onClickInstance and then dismisses the TreeViewDialog given
 * to the constructor, so choosing an item closes the picker.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.treeview.InstanceEquip

class LEquipAdapter(
    val list: List<InstanceEquip>,
    val onClickInstance: (InstanceEquip) -> Unit,
    val dialog: TreeViewDialog,
) :
    RecyclerView.Adapter<LEquipAdapter.LEquipViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LEquipViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_view, parent, false)
        return LEquipViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LEquipViewHolder, position: Int) {
        holder.bind(list[position])
        // The callback runs before dismiss, so the caller receives the chosen entry while the
        // dialog is still showing.
        holder.itemView.setOnClickListener {
            this.onClickInstance.invoke(list[position])
            dialog.dismiss()
        }
    }

    class LEquipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(instanceEquip: InstanceEquip) {
            val tv = itemView.findViewById<TextView>(R.id.mTvText)
            tv.text = instanceEquip.lequip
        }
    }
}

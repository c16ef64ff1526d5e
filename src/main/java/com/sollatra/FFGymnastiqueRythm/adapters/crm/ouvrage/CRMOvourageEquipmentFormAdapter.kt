/*
 * An adapter over a mutable list of Form that the caller also holds. The adapter never deletes on
 * its own: onDelete receives the report, its position and this adapter, and can then remove the
 * row through deleteItem.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.crm.ouvrage

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.Form

/**
 * One row per saved report: its form and its equipment. A tap hands the report to onClick, the
 * delete icon hands it to onDelete with its position.
 */
class CRMOvourageEquipmentFormAdapter(
    val list: MutableList<Form>,
    val onDelete: (Form, Int, CRMOvourageEquipmentFormAdapter) -> Unit,
    val onClick: (Form) -> Unit
) : RecyclerView.Adapter<CRMOvourageEquipmentFormAdapter.FormViewHolder>() {
    class FormViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FormViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_equipment_form, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: FormViewHolder, position: Int) {
        val form = list[position]
        // A null title or lequip shows as the text "null", since string templates print null that
        // way.
        holder.itemView.findViewById<TextView>(R.id.mTvText).text = "${form.title} - ${form.lequip}"
        holder.itemView.setOnClickListener { onClick(form) }
        // adapterPosition is read at tap time, so it reflects removals made since the bind, unlike
        // the bind-time position.
        holder.itemView.findViewById<ImageView>(R.id.mImgDelete).setOnClickListener { onDelete(form, holder.adapterPosition, this) }
    }

    /**
     * Removes from the shared list and animates only that row out; deleting position 2 of 5, for
     * example, shifts the last two rows up without a full rebind.
     */
    fun deleteItem(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }
}

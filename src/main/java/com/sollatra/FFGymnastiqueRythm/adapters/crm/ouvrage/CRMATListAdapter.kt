/*
 * A RecyclerView adapter over a fixed list of OuvrageAT, inflating item_text_view as each row's
 * view.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.crm.ouvrage

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OuvrageAT

/** One row per AT, showing its code; a tap hands the AT to onClick. */
class CRMATListAdapter(val list: List<OuvrageAT>, val onClick: (OuvrageAT) -> Unit) : RecyclerView.Adapter<CRMATListAdapter.ATViewHolder>() {
    class ATViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ATViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_text_view, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ATViewHolder, position: Int) {
        (holder.itemView as TextView).text = list[position].atcode
        // Uses the position captured at bind time, so the list must not change without a notify
        // call if taps are to report the right AT.
        holder.itemView.setOnClickListener { onClick(list[position]) }
    }
}

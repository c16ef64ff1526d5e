/*
 * Lists HowTo items and hands the tapped HowTo to onItemClick. The holder reports only a position,
 * and the adapter maps it to an item in its own list.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.main.howto

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowTo

open class HowToListAdapter(val onItemClick: (howTo: HowTo) -> Unit) : RecyclerView.Adapter<HowToListHolder>() {

    private var howToList: MutableList<HowTo> = mutableListOf()

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach the rows until setData is called again.
     */
    fun setData(list: List<HowTo>) {
        howToList.clear()
        howToList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowToListHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_how_to, parent, false)
        // The lookup runs at click time, so the reported item matches the list as it stands then.
        return HowToListHolder(root) {
            onItemClick(howToList[it])
        }
    }

    override fun getItemCount(): Int = howToList.size

    override fun onBindViewHolder(holder: HowToListHolder, position: Int) {
        holder.bind(howToList[position])
    }
}

/*
 * Holds a private copy of HowToBloc entries and binds each to an expandable HowToBlocHolder.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.main.howto.bloc

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToBloc

class HowToBlocAdapter : RecyclerView.Adapter<HowToBlocHolder>() {
    private val list = mutableListOf<HowToBloc>()

    /**
     * Replaces the entire list and redraws all rows, so there is no per-item change animation.
     */
    fun setData(newList: List<HowToBloc>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowToBlocHolder {
        // Each holder styles itself once on creation, so styling cost is paid per holder, not per
        // bind.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_how_to_bloc, parent, false)
        return HowToBlocHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HowToBlocHolder, position: Int) {
        holder.bind(list[position])
    }
}

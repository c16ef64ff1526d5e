/*
 * Keeps its own copy of the responses, which setData replaces as a whole. Each card is styled
 * once, when its holder is created, with rounded corners and the config colours. The holder
 * reports only an adapter position, and the adapter maps that back to a response at tap time, so
 * taps resolve against the current list.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.main.howto.response

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToResponse
import com.sollatra.FFGymnastiqueRythm.utils.ConfigsDataHelper

/** The responses of a question, each a card that reports its tap. */
class HowToResponseAdapter(val onItemClick: (response: HowToResponse) -> Unit) : RecyclerView.Adapter<HowToResponseAdapter.Holder>() {

    private var responses: MutableList<HowToResponse> = mutableListOf()

    fun setData(list: List<HowToResponse>) {
        // Copies the given rows instead of keeping the caller's list, so later changes to that
        // list reach the adapter only through setData.
        responses.clear()
        responses.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_how_to_response, parent, false)
        // The holder gets a position callback instead of a response, so the lookup happens at tap
        // time and follows setData.
        return Holder(root) { onItemClick(responses[it]) }
    }

    override fun getItemCount(): Int = responses.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.mTvHowToResponse).text = responses[position].howToResponseText
    }

    class Holder(itemView: View, onItemClick: (position: Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            val configs = ConfigsDataHelper.getInstance(itemView.context)
            val drawable = GradientDrawable()
            // The radius is in pixels, not dp, so the rounding looks smaller on denser screens.
            drawable.cornerRadius = 32f
            drawable.setColor(Color.parseColor("#${configs.getConfig("color_nav")}"))
            itemView.findViewById<TextView>(R.id.mTvHowToResponse).apply {
                background = drawable
                // The text colour comes from color_nav_text and the background from color_nav,
                // each hex text given its '#' here.
                setTextColor(Color.parseColor("#${configs.getConfig("color_nav_text")}"))
            }
            // adapterPosition is read when the tap happens, so it follows moves and data changes
            // since the holder was bound.
            itemView.setOnClickListener { onItemClick(adapterPosition) }
        }
    }
}

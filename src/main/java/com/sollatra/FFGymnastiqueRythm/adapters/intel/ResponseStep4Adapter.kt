/*
 * Shows each response of one IntelQuestion as a row with its text and its average, striping
 * alternate rows. setData swaps the whole question and redraws every row, and both getItemCount
 * and onBindViewHolder read data.responses, so the row count always follows the current question.
 */
package com.sollatra.FFGymnastiqueRythm.adapters.intel

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.crm.intel.IntelQuestion
import java.text.DecimalFormat
import java.text.NumberFormat

class ResponseStep4Adapter(
        private var data: IntelQuestion
) : RecyclerView.Adapter<ResponseStep4Adapter.ViewHolder>() {

    private val NUMBER_FORMATTER: DecimalFormat = NumberFormat.getInstance() as DecimalFormat

    init {
        // With pattern "##0.00" every average gets exactly two decimals, e.g. 3.456 becomes "3.46"
        // and 7 becomes "7.00". The separator comes from the default locale.
        NUMBER_FORMATTER.applyPattern("##0.00")
    }

    fun setData(question: IntelQuestion) {
        this.data = question
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crmintel_response4, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val response = data.responses[position]
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = response.response

        val tvAvg = holder.itemView.findViewById<TextView>(R.id.tvAvg)
        tvAvg.text = NUMBER_FORMATTER.format(response.avg)

        // Odd rows get 0x22000000, which is translucent black. Even rows get 0xffffff, whose alpha
        // byte is zero, so they are transparent.
        if (position % 2 > 0) {
            holder.itemView.setBackgroundColor(0x22000000)
        } else {
            holder.itemView.setBackgroundColor(0xffffff)
        }
    }

    override fun getItemCount(): Int {
        return data.responses.size
    }
}

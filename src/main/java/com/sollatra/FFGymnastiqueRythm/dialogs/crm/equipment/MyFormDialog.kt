/*
 * Full-screen dialog listing Form items in a three-column grid under a translated title; picking a
 * form hands it to onClickForm and closes the dialog. The nested MyFormAdapter only reports taps,
 * and the dialog wraps that report with dismiss, so the adapter holds no dialog reference. The
 * dialog is non-cancelable, leaving the close image and a form tap as the only ways out.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.objects.Form
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper

class MyFormDialog(context: Context?, val list: List<Form>, val onClickForm: (Form) -> Unit) : Dialog(context, R.style.FullScreenDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_my_form)
        // Back presses and outside touches no longer dismiss the dialog.
        setCancelable(false)

        val mTvTitle = findViewById<TextView>(R.id.mTvTitle)
        val titleTranslation = TranslationsDataHelper.getInstance(context).getTranslation("crm_at_myform", "crm_at_myform")
        mTvTitle.text = titleTranslation.value


        val mImgClose = findViewById<ImageView>(R.id.mImgClose)

        mImgClose.setOnClickListener {
            dismiss()
        }

        val mMyFormRecyclerView = findViewById<RecyclerView>(R.id.mMyFormRecyclerView)
        // Three columns: seven forms, for example, fill rows of 3, 3 and 1.
        mMyFormRecyclerView.layoutManager = GridLayoutManager(context, 3)

        // onClickForm runs before dismiss, so the caller gets the form while the dialog is still
        // shown.
        mMyFormRecyclerView.adapter = MyFormAdapter(list) { form ->
            onClickForm.invoke(form)
            dismiss()
        }
    }

    class MyFormAdapter(val list: List<Form>, val onClickForm: (Form) -> Unit) : RecyclerView.Adapter<MyFormAdapter.MyFormViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyFormViewHolder {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_holder_my_form, parent, false)
            return MyFormViewHolder(view)

        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: MyFormViewHolder, position: Int) {
            holder.bind(list[position])
            holder.itemView.setOnClickListener {
                // Reads list[position] at tap time, using the position captured when the row was
                // bound.
                onClickForm.invoke(list[position])
            }
        }

        class MyFormViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            fun bind(form: Form) {
                val title = itemView.findViewById<TextView>(R.id.mTvFormTitle)
                title.text = form.title
            }
        }
    }
}

/*
 * Full-screen yes/no prompt showing the translation for equipement_to_create; the yes image runs
 * onClickYes and then dismisses, the no image only dismisses.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper

class UnknowEquipmentDialog(context: Context, val onClickYes: () -> Unit) :
    Dialog(context, R.style.FullScreenDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_know_unknow)

        val mTvMessageKnow = findViewById<TextView>(R.id.mTvMessageKnow)
        val messageTranslation = TranslationsDataHelper.getInstance(context)
            .getTranslation("equipement_to_create", "equipement_to_create")
        mTvMessageKnow.text = messageTranslation.value

        val mImgYes = findViewById<ImageView>(R.id.mImgYes)
        mImgYes.setOnClickListener {
            // Callback first, then dismiss. Since setCancelable is not called, a back press can
            // also close the dialog without running onClickYes.
            onClickYes.invoke()
            dismiss()
        }

        val mImgNo = findViewById<ImageView>(R.id.mImgNo)
        mImgNo.setOnClickListener {
            dismiss()
        }

    }
}

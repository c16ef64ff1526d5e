/*
 * Shows a full-screen yes/no dialog whose message is a translated text looked up by a fixed key.
 * Tapping Yes runs onClickYes and then dismisses the dialog. Tapping No only dismisses it, so the
 * callback never runs on that path.
 */
package com.sollatra.FFGymnastiqueRythm.dialogs.crm.equipment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.utils.TranslationsDataHelper

class ConfirmBoxDialog(context: Context, val onClickYes: () -> Unit) : Dialog(context, R.style.FullScreenDialog){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        val mTvMessageKnow = findViewById<TextView>(R.id.mTvMessageKnow)
        // The key is passed as both arguments. Only the value of the returned object is shown as
        // the message.
        val translation = TranslationsDataHelper.getInstance(context).getTranslation("confirm_delete_at_form", "confirm_delete_at_form")
        mTvMessageKnow.text = translation.value


        findViewById<ImageView>(R.id.mImgYes).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The callback runs before dismiss, so any work it starts begins while the dialog
                // is still on screen.
                onClickYes.invoke()
                dismiss()
            }
        })
        findViewById<ImageView>(R.id.mImgNo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
    }
}

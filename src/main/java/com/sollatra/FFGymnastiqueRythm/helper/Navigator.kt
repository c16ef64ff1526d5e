/*
 * Starts screens, a web page or an email draft from whatever Context it is given. Each public
 * method builds an Intent, adds FLAG_ACTIVITY_NEW_TASK and hands it to navigate, which calls
 * context.startActivity. Android needs that flag to start an activity from a context that is not
 * an Activity. Only the email method catches ActivityNotFoundException, so the other methods pass
 * a missing handler on to the caller.
 */
package com.sollatra.FFGymnastiqueRythm.helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sollatra.FFGymnastiqueRythm.activities.DashboardFragmentActivity
import com.sollatra.FFGymnastiqueRythm.activities.howto.HowToQuestionActivity
import com.sollatra.FFGymnastiqueRythm.activities.howto.HowToQuestionResponseActivity

class Navigator(val context: Context) {

    fun navigateToDashBoard() {
        val intent = Intent(context, DashboardFragmentActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        navigate(intent)
    }

    fun navigateToHowToQuestionActivity(howToTitle: String, howToId: Int) {
        val intent = Intent(context, HowToQuestionActivity::class.java)
        // These key strings match the ones in navigateToHowToQuestionResponseActivity, and the
        // receiving screen must read these exact keys.
        intent.putExtra("HOW_TO_TITLE", howToTitle)
        intent.putExtra("HOW_TO_ID", howToId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        navigate(intent)
    }

    fun navigateToHowToQuestionResponseActivity(howToTitle: String, howToId: Int, responseTriggerId: Int) {
        val intent = Intent(context, HowToQuestionResponseActivity::class.java)
        intent.putExtra("HOW_TO_TITLE", howToTitle)
        intent.putExtra("HOW_TO_ID", howToId)
        intent.putExtra("RESPONSE_TRIGGER_ID", responseTriggerId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        navigate(intent)
    }

    fun navigateToBrowser(url: String) {
        var finalUrl = url
        if (!finalUrl.startsWith("http://") && !finalUrl.startsWith("https://"))
            finalUrl = "http://" + url

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(finalUrl)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        navigate(intent)
    }

    fun navigateToEmailCompose(subject: String) {

        // With subject "Hi", this gives "mailto:?cc=&subject=Hi". The subject is encoded, so
        // "&", "#", "%" and line breaks stay part of it.
        val mailTo = "mailto:?" +
                "cc=" +
                "&subject=" + Uri.encode(subject)

        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse(mailTo)
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            navigate(emailIntent)
        } catch (e: ActivityNotFoundException) {
            // The failure is only logged, so on a device with no mail app the user stays on the
            // current screen.
            e.printStackTrace()
            println("mailTo: $mailTo")
        }
    }

    private fun navigate(intent: Intent) {
        context.startActivity(intent)
    }
}

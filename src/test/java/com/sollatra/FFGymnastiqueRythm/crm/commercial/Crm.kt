package com.sollatra.FFGymnastiqueRythm.crm.commercial

import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.google.gson.JsonObject
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import standin.StandInServer

/** Opens the CRM host from the launcher as a user does; every text its progress line shows is added to [shown]. */
fun AppTest.openCrm(shown: MutableList<String>): TextView {
    val crm = launchCrm()
    return crm.findViewById<TextView>(R.id.mTvProgress).apply {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                shown.add(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }
}

/** The values of the given columns of a table, one "a|b" string per row, sorted. */
fun rows(uri: Uri, vararg columns: String, where: String? = null): List<String> {
    val list = ArrayList<String>()
    IApplication.mInstance.contentResolver.query(uri, columns, where, null, null)!!.use {
        while (it.moveToNext()) list.add(columns.indices.joinToString("|") { i -> it.getString(i) ?: "" })
    }
    return list.sorted()
}

/** The rows of a collection of the data files, each as "a|b" of the given fields (whole numbers without ".0"), sorted. */
fun StandInServer.data(operation: String, vararg fields: String, keep: (JsonObject) -> Boolean = { true }) =
    rows(operation).map { it.asJsonObject }.filter(keep).map { row ->
        fields.joinToString("|") { f -> row.get(f).asString.let { v -> if (v.endsWith(".0")) v.dropLast(2) else v } }
    }.sorted()

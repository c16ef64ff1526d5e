package com.sollatra.FFGymnastiqueRythm.crm.equipment

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.JsonObject
import com.sollatra.FFGymnastiqueRythm.AppTest
import com.sollatra.FFGymnastiqueRythm.R
import com.sollatra.FFGymnastiqueRythm.activities.crm.CRMMainActivity
import com.sollatra.FFGymnastiqueRythm.application.IApplication
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormQuestionAnswersTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormSaveTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.FormTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.equipmentReport.CRMOuvrageATAdapter
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ArTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.McTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.fragments.crm.ovourage.equipmentReport.viewpager.ScanTagSearchFragment
import com.sollatra.FFGymnastiqueRythm.objects.FormQuestionItem
import com.sollatra.FFGymnastiqueRythm.objects.crm.ovourage.OuvrageAT
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.Duration

/** Opens the CRM host from the launcher and waits for its download to end and the ouvrages to be listed. */
fun AppTest.openCrm(): CRMMainActivity {
    // The search pages are process-wide; a page left in an earlier test's screen would be reused.
    McTagSearchFragment.mInstance = null
    ScanTagSearchFragment.mInstance = null
    ArTagSearchFragment.mInstance = null
    val crm = launchCrm()
    waitUntil(60000) { (crm.findViewById<ListView>(R.id.mLvOuvrages).adapter?.count ?: 0) > 0 }
    return crm
}

/** Lets the screen settle: transactions, layout and the 300 ms animations. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** The view of the screen on top. */
fun CRMMainActivity.top(): View = supportFragmentManager.fragments.last().view!!

fun <T : View> CRMMainActivity.on(id: Int): T = top().findViewById(id)

fun CRMMainActivity.tap(id: Int) {
    on<View>(id).performClick()
    settle()
}

/** Taps the row of a list on the top screen. */
fun CRMMainActivity.tapRow(list: Int, position: Int) {
    on<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    settle()
}

fun CRMMainActivity.openOuvrage(title: String) {
    val list = findViewById<ListView>(R.id.mLvOuvrages)
    list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it) == title }, 0)
    settle()
}

/** Stores a report as the app saves one, with its AT, and gives its save id. */
fun saveReport(at: String, formId: Long, instanceId: Int, lequip: String, status: Int, vararg answers: FormQuestionItem): Long {
    val app = IApplication.mInstance
    CRMOuvrageATAdapter.getInstance(app).saveAT(OuvrageAT().apply { atcode = at })
    val form = FormTableAdapter.getInstance(app).getBySectionType(101L, "OT").first { it.id == formId }
    form.atcode = at
    form.instanceId = instanceId
    form.lequip = lequip
    form.projectId = "101"
    form.status = status
    form.userName = "Camille Martin"
    val savedId = FormSaveTableAdapter.getInstance(app).add(form)
    for (answer in answers) FormQuestionAnswersTableAdapter.getInstance(app).add(answer, answer.questionId, savedId)
    return savedId
}

fun answer(questionId: String, itemId: String, title: String) = FormQuestionItem(itemId, title).apply { this.questionId = questionId }

/** Opens the ouvrage 101 and its AT of that code. */
fun CRMMainActivity.openAt(code: String) {
    openOuvrage("Gymnase Jean Moulin")
    val list = on<RecyclerView>(R.id.mEquipRecyclerView)
    tapRow(R.id.mEquipRecyclerView, (0 until list.adapter!!.itemCount).first {
        (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text == code
    })
}

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The input laid out after the label of a question. */
fun View.inputOf(label: String): View {
    val title = all().first { it is TextView && it !is EditText && it !is CompoundButton && it.text.toString() == label }
    val parent = title.parent as ViewGroup
    return parent.getChildAt(parent.indexOfChild(title) + 1)
}

/** The texts of the rows of a list on screen. */
fun RecyclerView.texts() = (0 until adapter!!.itemCount).map { p ->
    findViewHolderForAdapterPosition(p)!!.itemView.all().filterIsInstance<TextView>().first().text.toString()
}

/** The written rows of an operation, as the stand-in stored them. */
fun StandInServer.written(operation: String): List<JsonObject> = rows(operation).map { it.asJsonObject }

fun JsonObject.text(field: String): String = get(field).asString

/** Identifies the equipment by its typed code. */
fun CRMMainActivity.searchCode(code: String) {
    val page = McTagSearchFragment.mInstance!!.view!!
    page.findViewById<EditText>(R.id.mEdtTextSearch).setText(code)
    page.findViewById<View>(R.id.mImgSearch).performClick()
    settle()
}

/** Starts a new report on the open AT with the form of that title. */
fun CRMMainActivity.newReport(formTitle: String) {
    tap(R.id.mBtnAddNewReport)
    val picker = ShadowDialog.getLatestDialog()
    settle()
    picker.findViewById<RecyclerView>(R.id.mMyFormRecyclerView).let { list ->
        list.findViewHolderForAdapterPosition(list.texts().indexOf(formTitle))!!.itemView.performClick()
    }
    settle()
}

/** Taps the row that shows this text: the nearest view that listens to clicks. */
fun View.tapText(text: String) {
    var view: View = all().first { it is TextView && it.text.toString() == text }
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
    settle()
}

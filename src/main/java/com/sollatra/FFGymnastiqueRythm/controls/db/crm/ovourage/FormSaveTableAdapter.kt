package com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage

import android.content.Context
import com.sollatra.FFGymnastiqueRythm.objects.Form

/**
 * The filled forms, each under its local save id: the ones saved on the device (status 1) and the
 * ones the server lists to validate (3), to treat (4) and whose treatment is to validate (7).
 */
class FormSaveTableAdapter private constructor(context: Context) : BaseFormTableAdapter(context, TABLE_NAME) {
    /** Returns the new save id. */
    fun add(form: Form): Long = insert(formValues(form))

    fun add(list: List<Form>?, status: Int) = insert(list) { formValues(it).apply { put(COL_STATUS, status) } }

    fun update(form: Form) = update(formValues(form), "$COL_SAVED_ID=?", form.savedId)

    fun remove(savedId: Long) = delete("$COL_SAVED_ID=?", savedId)

    /** Removes the forms that came from the server; those saved on the device stay. */
    fun clearForUpdating() = delete("$COL_STATUS>?", 1)

    /** The save id of each stored response, by response id. */
    val idAndReponseId: HashMap<String, Long>
        get() = HashMap(query("$COL_RESPONSE_ID IS NOT NULL", null, null) { it.string(COL_RESPONSE_ID)!! to it.long(COL_SAVED_ID) }.toMap())

    /** The reports saved for a work order of the ouvrage. */
    fun getByATCode(ovourageId: Long, atCode: String): MutableList<Form> =
        query("$COL_PROJECT_ID=? AND $COL_AT_CODE=?", arrayOf(ovourageId, atCode), COL_SAVED_ID) {
            readForm(it).apply { savedId = it.long(COL_SAVED_ID) }
        }

    companion object {
        const val TABLE_NAME = "ovourage_form_save"
        const val COL_SAVED_ID = "saved_id"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_SAVED_ID integer primary key autoincrement, $FORM_COLUMNS)"

        @JvmStatic
        fun getInstance(context: Context) = FormSaveTableAdapter(context.applicationContext)
    }
}

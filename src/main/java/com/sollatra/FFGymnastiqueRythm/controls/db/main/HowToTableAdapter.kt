/*
 * Keeps how-to guides in four tables: the how-to list, its questions linked by how_to_id, and each
 * question's responses and blocs linked by question_id. The add methods write one object each, and
 * the get methods read rows back into new objects. add and getHowToList pass no Uri, while the
 * question, response and bloc methods pass one of the three content URIs below to reach their
 * table.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db.main

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.sollatra.FFGymnastiqueRythm.controls.db.BaseTableAdapter
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowTo
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToBloc
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToQuestion
import com.sollatra.FFGymnastiqueRythm.objects.howto.HowToResponse

/**
 * The how-tos and, in their own tables, their questions, responses and blocs. A row added again
 * under the same id replaces the stored one; clear() empties the how-to list only.
 */
class HowToTableAdapter(val mContext: Context) : BaseTableAdapter(mContext, TABLE_NAME) {
    /**
     * Each URI is the provider's CONTENT_URI with a table name appended, built once per adapter.
     */
    private val questions = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_QUESTION)
    private val responses = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_RESPONSE)
    private val blocs = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_BLOC)

    fun add(howTo: HowTo) = insert(values(COL_ID to howTo.howToId, COL_ORDER to howTo.howToOrder,
        COL_VERSION to howTo.howToVersion, COL_TITLE to howTo.howToTitle))

    /**
     * The question's own id goes in question_id, the key of the question table, and
     * response_trigger_id holds responseTriggerId.
     */
    fun addHowToQuestion(question: HowToQuestion) = insert(values(COL_QUESTION_ID to question.howToQuestionId, COL_HOW_TO_ID to question.howToId,
        COL_TRIGGER_ID to question.responseTriggerId, COL_TITLE to question.howToQuestionTitle, COL_CONTENT to question.howToQuestionContent,
        COL_PICTURE to question.howToQuestionPicture), questions)

    fun addHowToResponse(response: HowToResponse) = insert(values(COL_ID to response.howToResponseId, COL_QUESTION_ID to response.howToQuestionId,
        COL_TEXT to response.howToResponseText, COL_ORDER to response.howToResponseOrder), responses)

    /**
     * The picture column takes the bloc's howToQuestionPicture, and
     * getBlocsWithHowToIdAndQuestionId reads it back into that same field.
     */
    fun addHowToBloc(bloc: HowToBloc) = insert(values(COL_ID to bloc.howToBlocId, COL_QUESTION_ID to bloc.howToQuestionId,
        COL_ORDER to bloc.howToBlocOrder, COL_TITLE to bloc.howToBlocTitle, COL_CONTENT to bloc.howToBlocContent,
        COL_LINK to bloc.howToBlocLink, COL_PICTURE to bloc.howToQuestionPicture), blocs)

    /**
     * Reads every how-to with no filter, sorted by item_order, so a how-to with order 1 comes
     * before one with order 2.
     */
    fun getHowToList(): List<HowTo> = query(null, null, COL_ORDER) {
        HowTo().apply {
            howToId = it.int(COL_ID)
            howToOrder = it.int(COL_ORDER)
            howToVersion = it.int(COL_VERSION)
            howToTitle = it.string(COL_TITLE)
        }
    }

    /**
     * Returns the questions of one how-to, sorted by question id, since the question table has no
     * order column.
     */
    fun getHowToListQuestion(howToId: Int): List<HowToQuestion>? =
        query("$COL_HOW_TO_ID=?", arrayOf(howToId), COL_QUESTION_ID, questions) { readQuestion(it) }

    /**
     * Returns the first question of the how-to whose response_trigger_id equals the given value.
     * With no match, Kotlin's first() throws NoSuchElementException, so callers need a matching
     * row. No sort order is given, so when several rows match, which one comes first is not fixed.
     */
    fun getHowToQuestionWithTriggerId(howToId: Int, responseTriggerId: Int): HowToQuestion =
        query("$COL_HOW_TO_ID=? AND $COL_TRIGGER_ID=?", arrayOf(howToId, responseTriggerId), null, questions) { readQuestion(it) }.first()

    /**
     * Filters on question_id only, the sole parameter, and sorts the blocs by item_order.
     */
    fun getBlocsWithHowToIdAndQuestionId(howToQuestionId: Int): List<HowToBloc> =
        query("$COL_QUESTION_ID=?", arrayOf(howToQuestionId), COL_ORDER, blocs) {
            HowToBloc().apply {
                howToBlocId = it.int(COL_ID)
                this.howToQuestionId = it.int(COL_QUESTION_ID)
                howToBlocOrder = it.int(COL_ORDER)
                howToBlocTitle = it.string(COL_TITLE)
                howToBlocContent = it.string(COL_CONTENT)
                howToBlocLink = it.string(COL_LINK)
                howToQuestionPicture = it.string(COL_PICTURE)
            }
        }

    /**
     * Uses the same filter and order as the blocs, on the response table, and maps the four
     * columns back one to one.
     */
    fun getResponsesWithHowToIdAndQuestionId(howToQuestionId: Int): List<HowToResponse> =
        query("$COL_QUESTION_ID=?", arrayOf(howToQuestionId), COL_ORDER, responses) {
            HowToResponse().apply {
                howToResponseId = it.int(COL_ID)
                this.howToQuestionId = it.int(COL_QUESTION_ID)
                howToResponseText = it.string(COL_TEXT)
                howToResponseOrder = it.int(COL_ORDER)
            }
        }

    /**
     * Shared by both question queries so that they map the columns the same way.
     */
    private fun readQuestion(cursor: Cursor) = HowToQuestion().apply {
        howToQuestionId = cursor.int(COL_QUESTION_ID)
        howToId = cursor.int(COL_HOW_TO_ID)
        responseTriggerId = cursor.int(COL_TRIGGER_ID)
        howToQuestionTitle = cursor.string(COL_TITLE)
        howToQuestionContent = cursor.string(COL_CONTENT)
        howToQuestionPicture = cursor.string(COL_PICTURE)
    }

    companion object {
        const val TABLE_NAME = "how_to"
        const val TABLE_QUESTION = "how_to_question"
        const val TABLE_RESPONSE = "how_to_response"
        const val TABLE_BLOC = "how_to_bloc"

        /**
         * These column names are shared by the four tables: a name such as id, title or item_order
         * means that column in whichever table the insert or query targets.
         */
        const val COL_ID = "id"
        const val COL_HOW_TO_ID = "how_to_id"
        const val COL_QUESTION_ID = "question_id"
        const val COL_TRIGGER_ID = "response_trigger_id"
        const val COL_ORDER = "item_order"
        const val COL_VERSION = "version"
        const val COL_TITLE = "title"
        const val COL_CONTENT = "content"
        const val COL_TEXT = "text"
        const val COL_LINK = "link"
        const val COL_PICTURE = "picture"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($COL_ID integer primary key, " +
                "$COL_ORDER integer, $COL_VERSION integer, $COL_TITLE text)"
        const val CREATE_TABLE_QUESTION = "CREATE TABLE IF NOT EXISTS $TABLE_QUESTION ($COL_QUESTION_ID integer primary key, " +
                "$COL_HOW_TO_ID integer, $COL_TRIGGER_ID integer, $COL_TITLE text, $COL_CONTENT text, $COL_PICTURE text)"
        const val CREATE_TABLE_RESPONSE = "CREATE TABLE IF NOT EXISTS $TABLE_RESPONSE ($COL_ID integer primary key, " +
                "$COL_QUESTION_ID integer, $COL_TEXT text, $COL_ORDER integer)"
        const val CREATE_TABLE_BLOC = "CREATE TABLE IF NOT EXISTS $TABLE_BLOC ($COL_ID integer primary key, " +
                "$COL_QUESTION_ID integer, $COL_ORDER integer, $COL_TITLE text, $COL_CONTENT text, $COL_LINK text, $COL_PICTURE text)"
    }
}

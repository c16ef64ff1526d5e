/*
 * Wraps ContentResolver calls against one table URI of ContentProviderDB, so table adapters work
 * with column pairs and row-mapping lambdas instead of raw resolver calls. Subclasses build rows
 * with values() and write them through insert, update and delete. They read rows back through
 * query, passing a lambda that uses the Cursor column helpers, while count and clear act on a
 * whole selection. Every selection argument is turned into text with toString, because the
 * resolver accepts only strings.
 */
package com.sollatra.FFGymnastiqueRythm.controls.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.sollatra.FFGymnastiqueRythm.controls.db.crm.ovourage.ContentProviderDB

/**
 * The content-provider plumbing that the table adapters share: each adapter reads and writes one
 * table of ContentProviderDB.
 */
abstract class BaseTableAdapter(protected val context: Context, tableName: String) {
    /**
     * Built once from the provider's base URI with the table name appended as the last path
     * segment, for example .../project_bill; methods use it unless another table URI is passed in.
     */
    val uri: Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, tableName)

    /** True only when at least one row was deleted. */
    fun clear(): Boolean = context.contentResolver.delete(uri, null, null) > 0

    /**
     * Returns true when the provider reports at least one deleted row, so a selection that matches
     * nothing gives false.
     */
    protected fun delete(selection: String, vararg args: Any?): Boolean =
        context.contentResolver.delete(uri, selection, args.map { it.toString() }.toTypedArray()) > 0

    /** Inserts one row per item in one transaction; a null list inserts nothing. */
    protected fun <T> insert(items: Collection<T>?, values: (T) -> ContentValues): Int =
        if (items == null) 0 else context.contentResolver.bulkInsert(uri, items.map(values).toTypedArray())

    /** Inserts one row and returns its row id. */
    protected fun insert(values: ContentValues, table: Uri = uri): Long =
        context.contentResolver.insert(table, values)!!.lastPathSegment!!.toLong()

    /**
     * Returns the number of updated rows as the provider reports it, 0 when the selection matches
     * none.
     */
    protected fun update(values: ContentValues, selection: String, vararg args: Any?): Int =
        context.contentResolver.update(uri, values, selection, args.map { it.toString() }.toTypedArray())

    /**
     * A null projection asks for all columns, and a null args array sends no selection arguments.
     */
    protected fun <T> query(selection: String?, args: Array<Any?>?, order: String?, table: Uri = uri, read: (Cursor) -> T): ArrayList<T> {
        val list = ArrayList<T>()
        // use closes the cursor even if read throws; a null cursor is skipped, which leaves the
        // list empty.
        context.contentResolver.query(table, null, selection, args?.map { it.toString() }?.toTypedArray(), order)?.use {
            // read runs once per row with the cursor already positioned on it, so it must not move
            // the cursor itself.
            while (it.moveToNext()) list.add(read(it))
        }
        return list
    }

    /**
     * Projects count(*), so the cursor holds a single row and column; if the provider returns a
     * null cursor, the !! throws.
     */
    protected fun count(selection: String?, vararg args: Any?): Long =
        context.contentResolver.query(uri, arrayOf("count(*)"), selection, args.map { it.toString() }.toTypedArray(), null)!!
            .use { if (it.moveToFirst()) it.getLong(0) else 0L }

    /** Booleans are stored as 1 or 0. */
    protected fun values(vararg columns: Pair<String, Any?>) = ContentValues().apply {
        // Each value goes to the put overload of its runtime type, so an Int 3 is stored as an
        // integer; a type not listed, such as a Date, is stored as its toString text.
        for ((key, value) in columns) when (value) {
            null -> putNull(key)
            is String -> put(key, value)
            is Long -> put(key, value)
            is Int -> put(key, value)
            is Double -> put(key, value)
            is Float -> put(key, value)
            is Boolean -> put(key, if (value) 1 else 0)
            else -> put(key, value.toString())
        }
    }

    /**
     * Returns null for an SQL NULL; getColumnIndexOrThrow throws IllegalArgumentException when the
     * cursor has no such column.
     */
    protected fun Cursor.string(column: String): String? = getString(getColumnIndexOrThrow(column))
    protected fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))
    protected fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))
    protected fun Cursor.double(column: String): Double = getDouble(getColumnIndexOrThrow(column))
    /**
     * Only a stored 1 reads as true, so 0 or any other number reads as false.
     */
    protected fun Cursor.bool(column: String): Boolean = getInt(getColumnIndexOrThrow(column)) == 1
}

/*
 * SQLite helper for state.db with a single playback_state table keyed by id.
 */
package com.pelnotra.beatboxplayer.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class StateDatabase(context: Context) : SQLiteOpenHelper(context, "state.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("CREATE TABLE IF NOT EXISTS playback_state(id INTEGER PRIMARY KEY, song_id INTEGER, position INTEGER, queue TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)

    /**
     * True only when a row with that id exists; the selected columns are not read, and use closes
     * the cursor.
     */
    fun query(id: Long): Boolean =
        readableDatabase.rawQuery("SELECT song_id, position, queue FROM playback_state WHERE id = ?", arrayOf("$id"))
            .use { it.moveToFirst() }
}

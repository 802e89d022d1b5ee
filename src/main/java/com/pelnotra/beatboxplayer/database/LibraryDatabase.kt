/*
 * SQLite helper for library.db, holding favorites and playlists, each with a song join table that
 * stores an explicit position per song. favorites, songIds, addSongs and removeSongs take the join
 * table and its key column as parameters, so both repositories share them. Song counts are
 * computed by subquery on every read, not stored.
 */
package com.pelnotra.beatboxplayer.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.content.contentValuesOf
import app.data.rows
import app.data.str
import app.models.Favorite
import app.models.Song

class LibraryDatabase(context: Context) : SQLiteOpenHelper(context, "library.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        listOf(
            "favorites(id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, song_count INTEGER, year INTEGER, type TEXT)",
            "favorite_songs(favorite_id INTEGER, song_id INTEGER, position INTEGER)",
            "playlists(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)",
            "playlist_songs(playlist_id INTEGER, song_id INTEGER, position INTEGER)"
        ).forEach { db.execSQL("CREATE TABLE IF NOT EXISTS $it") }
    }

    /**
     * Every table uses IF NOT EXISTS, so an upgrade only adds missing tables and keeps existing
     * rows.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)

    /**
     * Returns a placeholder with id -1 instead of null when no row matches.
     */
    fun getById(id: Long): Favorite = favorites("WHERE id = ?", arrayOf("$id")).firstOrNull() ?: Favorite(-1, "", "", -1, 0, 0, "")

    fun insert(table: String, columns: Array<String>, values: Array<String>): Long =
        writableDatabase.insert(table, null, ContentValues().apply { columns.forEachIndexed { i, c -> put(c, values[i]) } })

    /**
     * where is pasted into the SQL text; only args are bound as parameters.
     */
    internal fun favorites(where: String, args: Array<String>?): List<Favorite> = readableDatabase.rawQuery(
        "SELECT id, title, artist, artist_id, (SELECT COUNT(*) FROM favorite_songs WHERE favorite_id = f.id), year, type FROM favorites f $where",
        args
    ).rows { Favorite(it.getLong(0), it.str(1), it.str(2), it.getLong(3), it.getInt(4), it.getInt(5), it.str(6)) }

    internal fun songIds(table: String, key: String, id: Long): LongArray =
        readableDatabase.rawQuery("SELECT song_id FROM $table WHERE $key = ? ORDER BY position", arrayOf("$id"))
            .rows { it.getLong(0) }.toLongArray()

    internal fun addSongs(table: String, key: String, id: Long, songs: List<Song>): Int {
        // Existing ids seed the set, so both songs already stored and repeats within songs are
        // skipped.
        val present = songIds(table, key, id).toMutableSet()
        // New rows are numbered after the existing ones; e.g. with none present, [a, b, a, c]
        // inserts a, b, c at positions 0, 1, 2 and returns 3.
        val start = present.size
        var added = 0
        for (song in songs) {
            val values = contentValuesOf(key to id, "song_id" to song.id, "position" to start + added)
            // The insert runs only for an id new to the set, and added grows only on success, so a
            // failed insert doesn't leave a position gap.
            if (present.add(song.id) && writableDatabase.insert(table, null, values) != -1L) added++
        }
        return added
    }

    internal fun removeSongs(table: String, key: String, id: Long, ids: LongArray): Int {
        // Sums rows deleted across all ids.
        val removed = ids.sumOf { writableDatabase.delete(table, "$key = ? AND song_id = ?", arrayOf("$id", "$it")) }
        // The remaining rows are renumbered 0..n-1 in their old order; e.g. positions 0,1,2 with
        // the first removed become 0,1.
        songIds(table, key, id).forEachIndexed { i, song ->
            writableDatabase.update(table, contentValuesOf("position" to i), "$key = ? AND song_id = ?", arrayOf("$id", "$song"))
        }
        return removed
    }
}

/*
 * Queries audio files from the media store and provides cursor helpers that the album and artist
 * repositories also use. SongRepository builds its id, artist and title filters on the shared
 * songs query, which always orders by title, and deletes by id through the content resolver.
 */
package app.data

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import app.models.Song

/**
 * Null column values become empty strings, so model string fields are never null.
 */
internal fun Cursor.str(i: Int): String = getString(i) ?: ""

/**
 * A null cursor yields an empty list. Otherwise at most limit rows are mapped and use closes the
 * cursor; for example, count 50 and limit 10 give the first 10 rows.
 */
internal fun <T> Cursor?.rows(limit: Int = Int.MAX_VALUE, map: (Cursor) -> T): List<T> =
    this?.use { c -> List(minOf(c.count, limit)) { c.moveToPosition(it); map(c) } } ?: emptyList()

internal fun Context.songs(selection: String?, args: Array<String>?, limit: Int = Int.MAX_VALUE): List<Song> =
    contentResolver.query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        arrayOf("_id", "title", "artist", "album", "artist_id", "album_id", "duration", "_data"),
        selection, args, "title"
    ).rows(limit) {
        Song(it.getLong(0), it.str(1), it.str(2), it.str(3), it.getLong(4), it.getLong(5), it.getLong(6), it.str(7))
    }

class SongRepository(private val context: Context) {
    /**
     * Builds one placeholder per id; for example, three ids give "_id IN (?, ?, ?)", which matches
     * the args from idArgs.
     */
    private fun inIds(ids: LongArray) = "_id IN (${ids.joinToString { "?" }})"
    private fun idArgs(ids: LongArray) = ids.map { it.toString() }.toTypedArray()

    fun getSongs(): List<Song> = context.songs(null, null)

    fun getSongsById(ids: LongArray): List<Song> {
        // Results come back in title order, so they are indexed by id.
        val found = context.songs(inIds(ids), idArgs(ids)).associateBy { it.id }
        // Mapping over the input ids restores the caller's order and drops ids that have no
        // matching song.
        return ids.toList().mapNotNull { found[it] }
    }

    fun getSongsByArtist(artistId: Long): List<Song> = context.songs("artist_id = ?", arrayOf("$artistId"))

    fun search(query: String, limit: Int): List<Song> = context.songs("title LIKE ?", arrayOf("%$query%"), limit)

    fun deleteSongs(ids: LongArray): Int =
        context.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, inIds(ids), idArgs(ids))
}

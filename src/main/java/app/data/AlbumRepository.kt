/*
 * Reads album rows from the media store, sorted by album name, and maps each row to an Album. The
 * full list and the LIKE search share the private query. Songs for an album come from the shared
 * songs query, filtered on album id.
 */
package app.data

import android.content.Context
import android.provider.MediaStore
import app.models.Album
import app.models.Song

class AlbumRepository(private val context: Context) {
    /**
     * The projection's column order must match the indices 0 to 4 that the mapper reads.
     */
    private fun query(selection: String?, args: Array<String>?, limit: Int = Int.MAX_VALUE) =
        context.contentResolver.query(
            MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, arrayOf("_id", "album", "artist", "minyear", "numsongs"),
            selection, args, "album"
        ).rows(limit) { Album(it.getLong(0), it.str(1), it.str(2), it.getInt(3), it.getInt(4)) }

    fun getAlbums(): List<Album> = query(null, null)

    fun getSongsByAlbum(id: Long): List<Song> = context.songs("album_id = ?", arrayOf("$id"))

    fun search(query: String, limit: Int): List<Album> = query("album LIKE ?", arrayOf("%$query%"), limit)
}

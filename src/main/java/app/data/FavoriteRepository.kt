/*
 * Keeps favorites and their song links in the local library database. Song lists are resolved by
 * passing the stored ids to SongRepository. All song-link operations use the favorite_songs table
 * keyed by favorite_id.
 */
package app.data

import androidx.core.content.contentValuesOf
import app.models.Favorite
import app.models.Song
import com.pelnotra.beatboxplayer.database.LibraryDatabase

class FavoriteRepository(private val db: LibraryDatabase, private val songs: SongRepository) {
    fun addFavorite(f: Favorite): Int {
        val values = contentValuesOf(
            "id" to f.id, "title" to f.title, "artist" to f.artist, "artist_id" to f.artistId,
            "song_count" to f.songCount, "year" to f.year, "type" to f.type
        )
        // insert returns -1 on failure, so the result is a count of 0 or 1 rows added.
        return if (db.writableDatabase.insert("favorites", null, values) == -1L) 0 else 1
    }

    /**
     * Each favorite's song links are removed before its row. The sum counts only removed favorites
     * rows, because the second delete is the lambda's result.
     */
    fun deleteFavorites(ids: LongArray): Int = ids.sumOf {
        db.writableDatabase.delete("favorite_songs", "favorite_id = ?", arrayOf("$it"))
        db.writableDatabase.delete("favorites", "id = ?", arrayOf("$it"))
    }

    /**
     * A favorite exists when the row looked up by id does not carry id -1.
     */
    fun isFavorite(id: Long): Boolean = db.getById(id).id != -1L

    fun getFavorites(): List<Favorite> = db.favorites("", null)

    fun getSongsByFavorite(id: Long): List<Song> = songs.getSongsById(db.songIds(TABLE, KEY, id))

    /**
     * Songs are linked only to an existing favorite. Otherwise 0 is returned and the table is left
     * untouched.
     */
    fun addSongs(favoriteId: Long, songs: List<Song>): Int =
        if (isFavorite(favoriteId)) db.addSongs(TABLE, KEY, favoriteId, songs) else 0

    fun removeSongs(favoriteId: Long, ids: LongArray): Int = db.removeSongs(TABLE, KEY, favoriteId, ids)

    /**
     * Removes songId from the song list of every favorite and sums the rows removed.
     */
    fun removeSong(position: Long, songId: Long): Int =
        getFavorites().sumOf { db.removeSongs(TABLE, KEY, it.id, longArrayOf(songId)) }

    /**
     * Table and key column passed to the database's song-link helpers.
     */
    private companion object {
        const val TABLE = "favorite_songs"
        const val KEY = "favorite_id"
    }
}

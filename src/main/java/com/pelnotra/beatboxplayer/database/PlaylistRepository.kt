/*
 * Reads and writes playlists in LibraryDatabase and passes song membership and order to its shared
 * join-table helpers with playlist_songs and playlist_id. Stored song ids become Song objects
 * through SongRepository. Blank names and missing playlists give -1 or 0 instead of an exception.
 */
package com.pelnotra.beatboxplayer.database

import android.database.DatabaseUtils
import androidx.core.content.contentValuesOf
import app.data.SongRepository
import app.data.rows
import app.data.str
import app.models.Playlist
import app.models.Song

class PlaylistRepository(private val db: LibraryDatabase, private val songs: SongRepository) {
    /**
     * The count comes from a subquery, and ordering by id lists playlists in creation order.
     */
    private fun playlists(where: String, args: Array<String>?) = db.readableDatabase.rawQuery(
        "SELECT id, name, (SELECT COUNT(*) FROM playlist_songs WHERE playlist_id = p.id) FROM playlists p $where ORDER BY id",
        args
    ).rows { Playlist(it.getLong(0), it.str(1), it.getInt(2)) }

    fun getPlaylists(): List<Playlist> = playlists("", null)

    fun getPlaylist(id: Long): Playlist? = playlists("WHERE id = ?", arrayOf("$id")).firstOrNull()

    fun getPlaylistSongs(id: Long): List<Song> = songs.getSongsById(db.songIds(TABLE, KEY, id))

    fun createPlaylist(name: String, songs: List<Song>): Long {
        // A blank name returns -1 without touching the database.
        if (name.isBlank()) return -1
        val id = db.writableDatabase.insert("playlists", null, contentValuesOf("name" to name))
        if (id != -1L) addSongsToPlaylist(id, songs)
        return id
    }

    fun addSongsToPlaylist(id: Long, songs: List<Song>): Int =
        if (getPlaylist(id) == null) 0 else db.addSongs(TABLE, KEY, id, songs)

    fun playlistExists(name: String): Boolean =
        DatabaseUtils.queryNumEntries(db.readableDatabase, "playlists", "name = ?", arrayOf(name)) > 0

    fun playlistCount(): Int = DatabaseUtils.queryNumEntries(db.readableDatabase, "playlists").toInt()

    /**
     * Removes the song from the playlist, renumbers the rest and returns the rows removed.
     */
    fun updateItemPosition(playlistId: Long, songId: Long): Int =
        db.removeSongs(TABLE, KEY, playlistId, longArrayOf(songId))

    private companion object {
        const val TABLE = "playlist_songs"
        const val KEY = "playlist_id"
    }
}

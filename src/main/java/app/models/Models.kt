/*
 * Library item models, all sharing a Long id in ListItem that Java code sees as a plain field.
 * Song adds album, artist-id and duration data and derives its content uri from the id.
 */
package app.models

abstract class ListItem(@JvmField val id: Long)

open class MediaItem(id: Long, val title: String, val artist: String, val path: String) : ListItem(id)

class Song(
    id: Long, title: String, artist: String, val album: String, val artistId: Long, val albumId: Long,
    val duration: Long, path: String
) : MediaItem(id, title, artist, path) {
    val uri: String get() = "content://media/external/audio/media/$id"
    fun mediaId(): String = id.toString()
}

class Artist(id: Long, val name: String, val songCount: Int, val albumCount: Int) : ListItem(id)

class Album(id: Long, val title: String, val artist: String, val year: Int, val songCount: Int) : ListItem(id)

class Playlist(id: Long, val title: String, val songCount: Int) : ListItem(id)

class Favorite(
    id: Long, val title: String, val artist: String, val artistId: Long, val songCount: Int, val year: Int,
    val type: String
) : ListItem(id)

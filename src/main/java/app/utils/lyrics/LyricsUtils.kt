/*
 * Reads embedded lyrics from an audio file's tag with jaudiotagger. Returns null when embedded
 * lookup is off, when the path is not a regular file, when the tag has no non-blank lyrics, or
 * when reading throws.
 */
package app.utils.lyrics

import app.models.MediaItem
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import java.io.File

object LyricsUtils {
    fun getLyrics(track: File?, song: MediaItem, embedded: Boolean): String? {
        // The given file is used when present; otherwise the song's path is used.
        val file = track ?: File(song.path)
        if (!embedded || !file.isFile) return null
        return try {
            AudioFileIO.read(file).tag?.getFirst(FieldKey.LYRICS)?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            null
        }
    }
}

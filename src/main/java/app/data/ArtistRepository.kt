/*
 * Loads artists from the media store and searches them by name. Searches are always ordered by
 * artist.
 */
package app.data

import android.content.Context
import android.provider.MediaStore
import app.models.Artist

class ArtistRepository(private val context: Context, private val options: OptionsRepository) {
    private fun query(selection: String?, args: Array<String>?, order: String, limit: Int = Int.MAX_VALUE) =
        context.contentResolver.query(
            MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, arrayOf("_id", "artist", "number_of_tracks", "number_of_albums"),
            selection, args, order
        ).rows(limit) { Artist(it.getLong(0), it.str(1), it.getInt(2), it.getInt(3)) }

    /**
     * The sort option is read on every call. "numsongs" becomes "number_of_tracks". "artist DESC"
     * and "number_of_albums" pass through unchanged. Any other value falls back to ascending
     * artist name.
     */
    fun getArtists(): List<Artist> = query(
        null, null,
        when (val order = options.artistSortOrder) {
            "numsongs" -> "number_of_tracks"
            "artist DESC", "number_of_albums" -> order
            else -> "artist"
        }
    )

    fun search(query: String, limit: Int): List<Artist> = query("artist LIKE ?", arrayOf("%$query%"), "artist", limit)
}

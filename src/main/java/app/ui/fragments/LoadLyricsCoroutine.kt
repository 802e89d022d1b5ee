/*
 * Loads a song's lyrics on the IO dispatcher and publishes them to the view model.
 */
package app.ui.fragments

import com.pelnotra.beatboxplayer.R
import app.models.MediaItem
import app.utils.lyrics.LyricsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LyricFragment.loadLyrics(song: MediaItem) {
    val lyricString = withContext(Dispatchers.IO) {
        LyricsUtils.getLyrics(track, song, true) ?: getString(R.string.no_lyrics)
    }
    // Runs back on the caller's dispatcher.
    lyricViewModel.lyric.value = lyricString
}

/*
 * Shows lyrics for the playing track. LyricViewModel's text is observed into a TextView. Each new
 * song from PlaybackController updates track and starts a lyrics load in the view's lifecycle
 * scope.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.viewmodels.LyricViewModel
import app.viewmodels.PlaybackController
import com.pelnotra.beatboxplayer.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import java.io.File

class LyricFragment : Fragment() {
    var track: File? = null
    val lyricViewModel: LyricViewModel by inject()
    private var loading: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_lyric, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val text = view.findViewById<TextView>(R.id.lyric)
        lyricViewModel.lyric.observe(viewLifecycleOwner) { text.text = it }
        // Null songs are ignored, so the previous lyrics stay on screen.
        get<PlaybackController>().nowPlaying.observe(viewLifecycleOwner) { song ->
            song ?: return@observe
            track = File(song.path)
            // Cancelling the previous job keeps a slow load for an earlier song from overwriting
            // the current song's lyrics.
            loading?.cancel()
            // The job is tied to the view lifecycle, so it is cancelled when the view is
            // destroyed.
            loading = viewLifecycleOwner.lifecycleScope.launch { loadLyrics(song) }
        }
    }
}

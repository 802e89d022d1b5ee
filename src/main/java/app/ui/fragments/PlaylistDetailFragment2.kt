/*
 * Shows the songs of favorite -7440 under a play all and shuffle header. Songs flow from
 * FavoriteViewModel through SongListMapper into SongListObserver, which sets them on the adapter.
 * Every playback action builds the same queue bundle from the adapter's current list, titled with
 * the favorites string.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import app.models.ListItem
import app.models.Song
import app.ui.adapters.SongAdapter
import app.ui.songmenu.SongMenuFragment
import app.utils.linear
import app.utils.toIds
import app.viewmodels.FavoriteViewModel
import com.pelnotra.beatboxplayer.R
import org.koin.android.ext.android.get

class PlaylistDetailFragment2 : SongMenuFragment<Song>() {
    private val songAdapter = SongAdapter()
    /**
     * Resolved through Koin on first use, then reused.
     */
    private val favorites: FavoriteViewModel by lazy { get<FavoriteViewModel>() }

    override fun findViewById(id: Int): View? = activity?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_playlist_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        songAdapter.showHeader = true
        songAdapter.listener = this
        view.findViewById<RecyclerView>(R.id.list).linear(songAdapter)
        // The mapped LiveData is observed with the view's lifecycle, so updates stop when the view
        // is destroyed.
        favorites.loadFavoriteSongs(-7440L).map(SongListMapper(this)).observe(viewLifecycleOwner, SongListObserver(this))
    }

    private fun queue() = bundleOf(
        "queue_info_key" to songAdapter.songs.toIds(), "song_list_name" to getString(R.string.favorites), "seek_to_pos" to 0
    )

    override fun onItemClick(view: View, position: Int, item: ListItem) {
        playerController.play((item as Song).uri, queue())
    }

    override fun onPlayAllClick(view: View?) {
        // Play all starts from the first song; an empty list starts nothing.
        songAdapter.songs.firstOrNull()?.let { playerController.play(it.uri, queue()) }
    }

    override fun onShuffleClick(view: View?) {
        // Shuffle goes through a custom transport action that carries the full queue; when
        // transportControls returns null, nothing is sent.
        playerController.transportControls()?.sendCustomAction("action_play_all_shuffled", queue())
    }

    override fun showItemMenu(view: View, position: Int, item: Song, itemList: List<Song>) {
        super.showItemMenu(view, position, item, itemList)
        // Each time the menu is dismissed, FavoriteViewModel is asked to load favorite songs
        // again.
        powerMenu!!.setOnDismissedListener { favorites.loadFavoriteSongs(-7440L) }
        powerMenu!!.showAsDropDown(view)
    }
}

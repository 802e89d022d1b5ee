/*
 * Lists one artist's songs, chosen by the "artist_key" argument, in the playlist-detail layout
 * without a header. Songs are loaded synchronously from SongRepository when the view is created.
 * Tapping a song plays it with the whole list as the queue. The item menu drops down below the row
 * and fills a playlist picker from observed playlists.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.data.SongRepository
import app.models.ListItem
import app.models.Song
import app.ui.adapters.SongAdapter
import app.ui.songmenu.SongMenuFragment
import app.utils.linear
import app.utils.toIds
import app.viewmodels.PlaylistViewModel
import com.pelnotra.beatboxplayer.R
import org.koin.android.ext.android.get

class ArtistDetailFragment : SongMenuFragment<Song>() {
    private val songAdapter = SongAdapter()

    /**
     * Looks up views in the hosting activity rather than in this fragment's own view.
     */
    override fun findViewById(id: Int): View? = activity?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_playlist_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        songAdapter.showHeader = false
        songAdapter.listener = this
        view.findViewById<RecyclerView>(R.id.list).linear(songAdapter)
        // requireArguments throws when the fragment has no arguments; a missing key reads as 0.
        songAdapter.songs = get<SongRepository>().getSongsByArtist(requireArguments().getLong("artist_key"))
    }

    override fun onItemClick(view: View, position: Int, item: ListItem) {
        val song = item as Song
        // The queue bundle holds all song ids in list order and uses the artist name as the list
        // title, with the seek position set to 0.
        playerController.play(
            song.uri,
            bundleOf("queue_info_key" to songAdapter.songs.toIds(), "song_list_name" to song.artist, "seek_to_pos" to 0)
        )
    }

    override fun showItemMenu(view: View, position: Int, item: Song, itemList: List<Song>) {
        super.showItemMenu(view, position, item, itemList)
        powerMenu!!.showAsDropDown(view)
        // Observers for this owner are removed before observing again, so repeated menu opens do
        // not stack playlist pickers on the same LiveData.
        get<PlaylistViewModel>().getPlaylists().also { it.removeObservers(viewLifecycleOwner) }.observe(viewLifecycleOwner) { showPlaylistPicker(it, item) }
    }
}

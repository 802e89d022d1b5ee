/*
 * Shows the songs of one playlist, whose id arrives in the fragment arguments, and starts playback
 * or edits the list in response to user actions. onViewCreated loads the playlist into the
 * binding, sets up the list and observes its songs. Play, play-all and shuffle each build the same
 * bundle for the player: the adapter's song ids in display order, the playlist title, and a seek
 * position of 0.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.map
import androidx.lifecycle.observe
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.songmenu.SongMenuFragment
import app.viewmodels.PlaylistViewModel
import app.ui.adapters.SongAdapter
import app.databinding.FragmentBinding
import app.models.ListItem
import app.models.Song
import com.pelnotra.beatboxplayer.R
import org.koin.android.ext.android.get

class PlaylistDetailFragment : SongMenuFragment<Song>() {
    lateinit var binding: FragmentBinding
    private lateinit var songAdapter: SongAdapter
    private val viewModel: PlaylistViewModel by lazy { get<PlaylistViewModel>() }

    /**
     * Passes the playlist id and the song's id to updateItemPosition, then reloads the songs. A
     * null item fails the non-null assertion.
     */
    override fun onItemDeleted(id: Long, item: Song?) {
        val song = item as Song?
        viewModel.repository.updateItemPosition(id, song!!.id)
        viewModel.getSongs(id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlist_detail, container, false)
        return binding.root

    }

    fun playSong(view: View, item: Song) {
        // The whole playlist becomes the queue, and playback starts at the clicked song's uri.
        val ls = songAdapter.songs.map { it.id }.toLongArray()
        val songListName = binding.playlist!!.title
        val b = bundleOf("queue_info_key" to ls, "song_list_name" to songListName)
        b.putInt("seek_to_pos", 0)
        val uri = item.uri
        playerController.play(uri, b)
    }

    override fun showItemMenu(view: View, position: Int, item: Song, itemList: List<Song>) {
        super.showItemMenu(view, position, item, itemList)
        powerMenu!!.showAsDropDown(view)

        // Clearing this fragment's earlier observers first keeps repeated menu opens from stacking
        // pickers. Each emission then opens the picker for this item.
        viewModel.getPlaylists().also { it.removeObservers(this) }.observe(this) { showPlaylistPicker(it, item) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getLong yields 0 when the key is absent.
        val key = arguments!!.getLong("play_list_detail")

        binding.playlist = viewModel.repository.getPlaylist(key)

        //Initialize the song adapter, listener and the animator
        songAdapter = SongAdapter()
        songAdapter.showHeader = true
        songAdapter.isSelectable = true
        songAdapter.listener = this@PlaylistDetailFragment


        //Setup Recycler View
        requireView().findViewById<RecyclerView>(R.id.list).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = songAdapter
            it.clipToOutline = true
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false

        }


        // Uses the id of the playlist loaded above and is tied to the view lifecycle.
        viewModel.getSongs(binding.playlist!!.id).map(SongListMapper(this)).observe(viewLifecycleOwner, SongListObserver(this))
        binding.viewModel = viewModel

        binding.lifecycleOwner = this
        binding.executePendingBindings()

        setHasOptionsMenu(true)
    }

    override fun onPlayAllClick(view: View?) {
        // The guard is needed because first() below throws on an empty list.
        if (songAdapter.songs.isEmpty())
            return
        val ls = songAdapter.songs.map { it.id }.toLongArray()
        val songListName = binding.playlist!!.title
        val b = bundleOf("queue_info_key" to ls, "song_list_name" to songListName)
        b.putInt("seek_to_pos", 0)
        val uri = songAdapter.songs.first().uri

        playerController.play(uri, b)
    }

    override fun onShuffleClick(view: View?) {
        val ls = songAdapter.songs.map { it.id }.toLongArray()
        val songListName = binding.playlist!!.title
        val b = bundleOf("queue_info_key" to ls, "song_list_name" to songListName)
        b.putInt("seek_to_pos", 0)
        // When transportControls() returns null, nothing is sent. The player service handles the
        // shuffling.
        playerController.transportControls()?.sendCustomAction("action_play_all_shuffled", b)
    }

    override fun onItemClick(view: View, position: Int, item: ListItem) {
        // Any item that is not a Song fails this cast.
        val song = item as Song
        playSong(view, song)
    }

    override fun findViewById(id: Int): View? = activity?.findViewById(id)

    override fun onDestroyView() {
        super.onDestroyView()
    }


}

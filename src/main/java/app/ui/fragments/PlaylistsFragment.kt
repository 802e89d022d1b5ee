/*
 * Lists favorites followed by user playlists in one RecyclerView of simple text rows, with a
 * button to create a playlist. Both lists arrive through LiveData observers registered in
 * onResume; each update replaces its list and redraws all rows. Tapping a favorite opens
 * PlaylistDetailFragment2, and tapping a playlist opens PlaylistDetailFragment with its id. Both
 * transactions are added to the back stack.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.models.Favorite
import app.models.ListItem
import app.models.Playlist
import app.ui.songmenu.SongMenuFragment
import app.utils.linear
import app.utils.supportFragmentTransaction
import app.viewmodels.FavoriteViewModel
import app.viewmodels.PlaylistViewModel
import com.pelnotra.beatboxplayer.R
import org.koin.android.ext.android.get

class PlaylistsFragment : SongMenuFragment<ListItem>() {
    private var favorites = listOf<ListItem>()
    private var playlists = listOf<ListItem>()
    private val rows = Rows()
    /**
     * Observers are kept in fields, so each onResume registers the same instance, which LiveData
     * ignores when it is already attached with the same owner.
     */
    private val favoritesObserver = Observer<List<Favorite>> { favorites = it; rows.notifyDataSetChanged() }
    private val playlistsObserver = Observer<List<Playlist>> { playlists = it; rows.notifyDataSetChanged() }

    override fun findViewById(id: Int): View? = activity?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_playlists, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.list).linear(rows)
        view.findViewById<View>(R.id.new_playlist).setOnClickListener { showCreatePlaylistDialog() }
    }

    override fun onResume() {
        super.onResume()
        // Registering on each resume relies on the same observer instances to avoid duplicates.
        get<FavoriteViewModel>().getFavorites().observe(viewLifecycleOwner, favoritesObserver)
        get<PlaylistViewModel>().getPlaylists().observe(viewLifecycleOwner, playlistsObserver)
    }

    override fun onItemClick(view: View, position: Int, item: ListItem) {
        when (item) {
            is Favorite -> requireActivity().supportFragmentTransaction(
                R.id.nav_host_fragment, PlaylistDetailFragment2(), "favorites", true
            )
            is Playlist -> requireActivity().supportFragmentTransaction(
                R.id.nav_host_fragment, PlaylistDetailFragment(), "playlist_detail", true,
                bundleOf("play_list_detail" to item.id)
            )
        }
    }

    private inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The count covers both lists; positions below favorites.size are favorites.
         */
        override fun getItemCount() = favorites.size + playlists.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Both lists are joined on each bind; for example, 2 favorites and 3 playlists put
            // playlist 0 at position 2.
            val item = (favorites + playlists)[position]
            (holder.itemView as TextView).text = when (item) {
                is Favorite -> item.title.toIntOrNull()?.let { getString(it) } ?: item.title
                else -> (item as Playlist).title
            }
            // Sends the row tap to the fragment's own onItemClick, along with the item bound here.
            holder.itemView.setOnClickListener { onItemClick(it, position, item) }
        }
    }
}

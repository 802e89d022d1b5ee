/*
 * Shows artists in a grid and opens either an artist's detail screen or a sort sheet in response
 * to user actions. onCreateView inflates the binding, and onActivityCreated uses it to wire the
 * adapter, the grid, the mapped artist stream and a bottom sheet with four sort choices. The
 * grid's column count depends on orientation. This fragment is the adapter's listener, so item
 * clicks come back to onItemClick.
 */
package app.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.map
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.ArtistAdapter
import app.dialog.action.DialogAction
import app.dialog.type.ActionType
import app.ui.songmenu.SongMenuFragment
import app.viewmodels.ArtistViewModel
import app.databinding.ArtistBinding
import app.livedata.ObserverWrapper
import app.models.Artist
import app.models.ListItem
import app.utils.supportFragmentTransaction
import com.pelnotra.beatboxplayer.R
import org.koin.android.ext.android.get
import androidx.appcompat.app.AppCompatActivity

class ArtistFragment : SongMenuFragment<Artist>() {
    private lateinit var binding: ArtistBinding
    private lateinit var artistAdapter: ArtistAdapter

    /**
     * Resolved from Koin on first access, not when the fragment is constructed.
     */
    private val viewModel: ArtistViewModel by lazy { get<ArtistViewModel>() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val orientation = (activity ?: throw IllegalStateException("Fragment not attached")).resources.configuration.orientation
        // Portrait gives 2 columns and any other orientation gives 5. The same count goes to the
        // adapter and to the span lookup, so they agree on the row width.
        val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 5
        artistAdapter = ArtistAdapter(context).also {
            it.showHeader = true
            it.listener = this@ArtistFragment
            it.spanCount = spanCount
        }


        // The binding is already set because onCreateView runs before onActivityCreated in the
        // fragment lifecycle.
        binding.root.findViewById<RecyclerView>(R.id.list).also {
            val gridLayoutManager = GridLayoutManager(it.context!!, spanCount)
            gridLayoutManager.spanSizeLookup = spanSizeLookup(this, spanCount)
            it.layoutManager = gridLayoutManager
            it.adapter = artistAdapter
        }

        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed. Each
        // emission passes through ArtistListMapper before it reaches the listener.
        viewModel.artists.map(ArtistListMapper(this)).observe(viewLifecycleOwner, ObserverWrapper(ArtistListListener(this)))
        binding.viewModel = viewModel

        binding.lifecycleOwner = this
        // Applies the view model binding now instead of on the next frame.
        binding.executePendingBindings()

        val actionType = ActionType.DEFAULT
        val title = getString(R.string.sort_title)
        val message = getString(R.string.sort_msg)
        // A choice starts checked when the stored artistSortOrder matches its clause, so "artist
        // DESC" checks Z–A. SortClickListener indexes 0 to 3 follow the same order. The check
        // marks are read only here, when the sheet is built.
        val actions = listOf(
            DialogAction(context!!.getString(R.string.sort_az), appPreferences.artistSortOrder == "artist", actionType, action = SortClickListener(0, this)),
            DialogAction(context!!.getString(R.string.sort_za), appPreferences.artistSortOrder == "artist DESC", actionType, action = SortClickListener(1, this)),
            DialogAction(context!!.getString(R.string.song_count), appPreferences.artistSortOrder == "numsongs", actionType, action = SortClickListener(2, this)),
            DialogAction(context!!.getString(R.string.album_count), appPreferences.artistSortOrder == "number_of_albums", actionType, action = SortClickListener(3, this))
        )
        // Built once here and shown again each time onSortClick runs.
        dialog = createBottomSheet(title, message, actions)
        setHasOptionsMenu(true)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_artist, container, false)
        return binding.root

    }


    override fun onItemClick(view: View, position: Int, item: ListItem) {
        // The adapter must hand over only Artist items, because any other type fails this cast.
        val artist = item as Artist
        onArtistClick(view, artist)
    }

    fun onArtistClick(view: View, item: Artist) {
        val activity = activity!!
        val artistDetailFragment = ArtistDetailFragment()
        // Replaces the contents of nav_host_fragment with the detail screen under the tag
        // "artist_detail". Only the artist's id is passed, under "artist_key".
        activity.supportFragmentTransaction(R.id.nav_host_fragment, artistDetailFragment, "artist_detail", true, bundleOf("artist_key" to item.id))
    }

    override fun onSortClick(view: View?) {
        val activity = activity as AppCompatActivity
        // Shows the sheet built in onActivityCreated, which needs the host to be an
        // AppCompatActivity.
        dialog.show(activity)

    }

    /**
     * Searches the host activity's views, not this fragment's layout, and yields null once the
     * fragment is detached.
     */
    override fun findViewById(id: Int): View? = activity?.findViewById(id)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

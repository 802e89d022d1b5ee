/*
 * Small callback objects shared by list fragments. Each finds the fragment's RecyclerView by
 * R.id.list and pushes data into its adapter only when the adapter has the expected type. Mappers
 * return a copy of the list. The sort listener stores a sort order chosen by index, and the span
 * lookup gives header rows the full grid width.
 */
package app.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.action.DialogAction
import app.models.Artist
import app.models.Song
import app.ui.adapters.ArtistAdapter
import app.ui.adapters.SongAdapter
import com.pelnotra.beatboxplayer.R

/**
 * Returns null until the fragment has a view.
 */
private fun Fragment.list() = view?.findViewById<RecyclerView>(R.id.list)

class ArtistListMapper(fragment: Fragment) : (List<Artist>) -> List<Artist> {
    // toList builds a new list, so later changes to the source list do not reach the adapter.
    override fun invoke(artists: List<Artist>) = artists.toList()
}

class ArtistListListener(private val fragment: Fragment) : (List<Artist>) -> Unit {
    override fun invoke(artists: List<Artist>) {
        (fragment.list()?.adapter as? ArtistAdapter)?.artists = artists
    }
}

class SortClickListener(private val index: Int, private val fragment: ArtistFragment) : (DialogAction) -> Unit {
    override fun invoke(action: DialogAction) {
        // Indices 0 to 3 select artist ascending, artist descending, song count or album count;
        // any other index throws. ArtistViewModel's preference listener reloads the artists after
        // this write.
        fragment.appPreferences.artistSortOrder = listOf("artist", "artist DESC", "numsongs", "number_of_albums")[index]
    }
}

fun spanSizeLookup(fragment: Fragment, spanCount: Int): GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
    // With spanCount 3, for example, the header row takes all 3 spans and each artist takes 1.
    override fun getSpanSize(position: Int) = if (fragment.list()?.adapter?.getItemViewType(position) == 0) spanCount else 1
}

class SongListMapper(fragment: Fragment) : (List<Song>) -> List<Song> {
    override fun invoke(songs: List<Song>) = songs.toList()
}

class SongListObserver(private val fragment: Fragment) : Observer<List<Song>> {
    override fun onChanged(value: List<Song>) {
        (fragment.list()?.adapter as? SongAdapter)?.songs = value
    }
}

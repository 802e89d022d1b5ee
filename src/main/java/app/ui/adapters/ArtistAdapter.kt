/*
 * Shows artists in a RecyclerView with an optional header whose only visible button is sort. When
 * showHeader is true, every artist sits one position lower, so binding subtracts offset before
 * indexing and passes the unshifted index to the listener. Assigning artists redraws the whole
 * list.
 */
package app.ui.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SongListListener
import app.models.Artist
import com.pelnotra.beatboxplayer.R

class ArtistAdapter(private val context: Context?) : RecyclerView.Adapter<RowHolder>() {
    var showHeader = false
    var listener: SongListListener<Artist>? = null
    var spanCount = 1
    var artists: List<Artist> = emptyList()
        set(value) { field = value; notifyDataSetChanged() }
    private val offset get() = if (showHeader) 1 else 0

    override fun getItemCount() = artists.size + offset

    /**
     * View type 0 marks the header; spanSizeLookup uses this to give the header the full row
     * width.
     */
    override fun getItemViewType(position: Int) = if (position < offset) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        if (viewType == 0) return RowHolder(header(parent, intArrayOf(R.id.sort)) { listener?.onSortClick(it) })
        val v = row(parent, R.layout.item_artist)
        // Minimum row height is half a column's width; for example, a parent 1080 px wide with 3
        // spans gives 180 px.
        v.minimumHeight = parent.width / spanCount / 2
        return RowHolder(v)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        if (position < offset) return
        val i = position - offset
        val a = artists[i]
        val v = holder.itemView
        v.findViewById<TextView>(R.id.title).text = a.name
        v.findViewById<TextView>(R.id.subtitle).text =
            (context ?: v.context).getString(R.string.ui_artist_counts, a.songCount, a.albumCount)
        v.setOnClickListener { listener?.onItemClick(it, i, a) }
    }
}

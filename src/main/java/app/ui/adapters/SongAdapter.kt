/*
 * Song list adapter, plus row helpers that both adapters share. The optional header shows play all
 * and shuffle. Rows show title, artist, an optional checkbox and a menu button, and each forwards
 * to the listener with the index into songs. Setting songs or selected redraws every row, so each
 * checkbox is re-read from the selected id set.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SongListListener
import app.models.Song
import com.pelnotra.beatboxplayer.R

class SongAdapter : RecyclerView.Adapter<RowHolder>() {
    var showHeader = false
    var isSelectable = false
    var listener: SongListListener<Song>? = null
    var selected: Set<Long> = emptySet()
        set(value) { field = value; notifyDataSetChanged() }
    var songs: List<Song> = emptyList()
        set(value) { field = value; notifyDataSetChanged() }
    private val offset get() = if (showHeader) 1 else 0

    override fun getItemCount() = songs.size + offset

    override fun getItemViewType(position: Int) = if (position < offset) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(
        if (viewType == 0) header(parent, intArrayOf(R.id.play_all, R.id.shuffle)) {
            // Both header buttons share one listener, so the clicked view's id decides between
            // shuffle and play all.
            if (it.id == R.id.shuffle) listener?.onShuffleClick(it) else listener?.onPlayAllClick(it)
        } else row(parent, R.layout.item_song)
    )

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // Header rows have nothing to bind.
        if (position < offset) return
        val i = position - offset
        val s = songs[i]
        val v = holder.itemView
        v.findViewById<TextView>(R.id.title).text = s.title
        v.findViewById<TextView>(R.id.subtitle).text = s.artist
        v.findViewById<CheckBox>(R.id.check).apply {
            visibility = if (isSelectable) View.VISIBLE else View.GONE
            // Check state comes from song ids, not positions, so it follows a song if the list is
            // reordered.
            isChecked = s.id in selected
        }
        v.findViewById<View>(R.id.menu).setOnClickListener { listener?.showItemMenu(it, i, s, songs) }
        v.setOnClickListener { listener?.onItemClick(it, i, s) }
        // Returning true consumes the long press, so no normal click follows it.
        v.setOnLongClickListener { listener?.onItemLongClick(it, i, s); true }
    }
}

class RowHolder(view: View) : RecyclerView.ViewHolder(view)

/**
 * Inflates without attaching, because RecyclerView attaches the view itself.
 */
internal fun row(parent: ViewGroup, layout: Int): View = LayoutInflater.from(parent.context).inflate(layout, parent, false)

/**
 * Shows only the buttons listed in shown; for example, intArrayOf(R.id.sort) hides play all and
 * shuffle. Every button gets the same click listener, so the listener must check the view id
 * whenever more than one button is shown.
 */
internal fun header(parent: ViewGroup, shown: IntArray, click: View.OnClickListener): View {
    val v = row(parent, R.layout.item_header)
    for (b in intArrayOf(R.id.sort, R.id.play_all, R.id.shuffle)) {
        val button = v.findViewById<View>(b)
        button.visibility = if (b in shown) View.VISIBLE else View.GONE
        button.setOnClickListener(click)
    }
    return v
}

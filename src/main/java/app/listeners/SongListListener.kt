/*
 * Callbacks for list rows and header buttons. Only onItemClick must be implemented, and it takes
 * the base ListItem so one handler can serve lists of mixed types.
 */
package app.listeners

import android.view.View
import app.models.ListItem

interface SongListListener<T> {
    fun onItemClick(view: View, position: Int, item: ListItem)
    fun showItemMenu(view: View, position: Int, item: T, itemList: List<T>) {}
    fun onItemLongClick(view: View, position: Int, item: T) {}
    fun onShuffleClick(view: View?) {}
    fun onSortClick(view: View?) {}
    fun onPlayAllClick(view: View?) {}
}

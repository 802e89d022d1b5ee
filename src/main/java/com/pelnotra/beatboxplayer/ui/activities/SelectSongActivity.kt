/*
 * Lets the user pick songs from the whole library and save them as a new playlist. A tap toggles a
 * song in an insertion-ordered set, and the set's ids go to the adapter to mark the selection.
 * Done creates the playlist and returns RESULT_OK.
 */
package com.pelnotra.beatboxplayer.ui.activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SongListListener
import app.models.ListItem
import app.models.Song
import app.ui.adapters.SongAdapter
import app.utils.linear
import com.pelnotra.beatboxplayer.R
import com.pelnotra.beatboxplayer.database.PlaylistRepository
import com.pelnotra.beatboxplayer.ui.activities.base.BaseActivity
import org.koin.android.ext.android.get

class SelectSongActivity : BaseActivity(), SongListListener<Song> {
    /**
     * LinkedHashSet keeps tap order, which becomes the playlist order.
     */
    private val picked = LinkedHashSet<Song>()
    private val adapter = SongAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_song)
        adapter.showHeader = false
        adapter.isSelectable = true
        adapter.listener = this
        adapter.songs = get<app.data.SongRepository>().getSongs()
        findViewById<RecyclerView>(R.id.list).linear(adapter)
        findViewById<View>(R.id.done).setOnClickListener {
            // With nothing picked, Done does nothing and the screen stays open.
            if (picked.isNotEmpty()) {
                get<PlaylistRepository>().createPlaylist(
                    intent.getStringExtra("play_list_detail") ?: getString(R.string.playlist), picked.toList()
                )
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onItemClick(view: View, position: Int, item: ListItem) {
        val song = item as Song
        // remove returns false when the song is absent, so one call toggles.
        if (!picked.remove(song)) picked.add(song)
        adapter.selected = picked.mapTo(HashSet()) { it.id }
    }
}

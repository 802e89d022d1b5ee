/*
 * Search screen: each text change calls SearchViewModel.search, and the searchResults observer
 * fills the song list and a text block of album titles and artist names. Tapping a song plays it
 * through the shared PlaybackController as a one-song queue titled Search.
 */
package com.pelnotra.beatboxplayer.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SongListListener
import app.models.ListItem
import app.models.Song
import app.ui.adapters.SongAdapter
import app.utils.linear
import app.viewmodels.PlaybackController
import app.viewmodels.SearchResults
import app.viewmodels.SearchViewModel
import com.pelnotra.beatboxplayer.R
import org.koin.android.ext.android.get

class SearchFragment : Fragment(R.layout.fragment_search), SongListListener<Song> {
    private val adapter = SongAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter.showHeader = false
        adapter.listener = this
        view.findViewById<RecyclerView>(R.id.list).linear(adapter)
        val query = view.findViewById<EditText>(R.id.query)
        val other = view.findViewById<TextView>(R.id.results_other)
        val model = get<SearchViewModel>()
        model.searchResults.observe(viewLifecycleOwner) { found ->
            val shown = found.takeUnless { query.text.isBlank() } ?: SearchResults()
            adapter.songs = shown.songs
            // Album titles first, then artist names, one per line.
            other.text = (shown.albums.map { it.title } + shown.artists.map { it.name }).joinToString("\n")
        }
        // A null editable becomes an empty string, which search treats as blank.
        query.doAfterTextChanged { model.search(it?.toString().orEmpty()) }
    }

    override fun onItemClick(view: View, position: Int, item: ListItem) {
        val song = item as Song
        get<PlaybackController>().play(
            song.mediaId(),
            bundleOf("queue_info_key" to longArrayOf(song.id), "song_list_name" to "Search", "seek_to_pos" to 0)
        )
    }
}

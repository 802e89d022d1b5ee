package app.viewmodels

import androidx.lifecycle.LiveData
import app.model.Playlist
import app.model.Song
import app.repository.PlaylistRepository
import app.viewmodels.base.BaseViewModel
import j.a.m0
import kotlinx.coroutines.withContext

class PlaylistViewModel(private val repository: PlaylistRepository) : BaseViewModel(m0.a()) {
    private val playlists = p.q.m<List<Playlist>>()
    private val songs = p.q.m<List<Song>>()
    fun getPlaylists(): LiveData<List<Playlist>> {
        // Each call starts a fresh load but returns the same holder at once; the holder gets the
        // list when loading finishes.
        launch {
            val loaded = withContext(m0.b_3) { repository.getPlaylists() }
            playlists.k(loaded)
        }
        return playlists
    }

    fun getSongs(id: Long): LiveData<List<Song>> {
        launch {
            // Every id shares one holder, so whichever load finishes last sets it.
            val loaded = withContext(m0.b_3) { repository.getPlaylistSongs(id) }
            songs.k(loaded)
        }
        return songs
    }

    fun createPlaylist(name: String, songs: List<Song>): Long {
        return repository.createPlaylist(name, songs)
    }
}

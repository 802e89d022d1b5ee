/*
 * Loads playlists, and the songs of one playlist, into LiveData holders that observers read. The
 * repository reads run on the IO dispatcher, and each result is then set back in a coroutine
 * started by launch from the base class, which is given the main dispatcher. Each getter returns
 * its holder at once, before the load finishes.
 */
package app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.models.Playlist
import app.models.Song
import com.pelnotra.beatboxplayer.database.PlaylistRepository
import app.viewmodels.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class PlaylistViewModel(val repository: PlaylistRepository) : BaseViewModel(Dispatchers.Main) {
    private val playlists = MutableLiveData<List<Playlist>>()
    private val songs = MutableLiveData<List<Song>>()
    private var songsLoad: Job? = null
    /**
     * Each call starts a new load without cancelling earlier ones, so the load that finishes last
     * sets the value.
     */
    fun getPlaylists(): LiveData<List<Playlist>> {
        launch {
            val loaded = withContext(Dispatchers.IO) { repository.getPlaylists() }
            playlists.value = loaded
        }
        // Observers see the previous value, or none, until the launched load sets it.
        return playlists
    }

    fun getSongs(id: Long): LiveData<List<Song>> {
        songsLoad?.cancel()
        songsLoad = launch {
            // Every id shares one holder, so a new call cancels the load still running.
            val loaded = withContext(Dispatchers.IO) { repository.getPlaylistSongs(id) }
            songs.value = loaded
        }
        return songs
    }

    /**
     * Calls the repository directly on the caller's thread, with no dispatcher switch.
     */
    fun createPlaylist(name: String, songs: List<Song>): Long {
        return repository.createPlaylist(name, songs)
    }
}

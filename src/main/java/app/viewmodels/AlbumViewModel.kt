/*
 * Loads albums, and the songs of one album, from AlbumRepository on Dispatchers.IO and publishes
 * them through LiveData. Each call launches a coroutine and returns the LiveData at once, so
 * observers get data only when the load finishes.
 */
package app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodels.base.BaseViewModel
import app.data.AlbumRepository
import app.models.Album
import app.models.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class AlbumViewModel(private val repository: AlbumRepository) : BaseViewModel(Dispatchers.Main) {

    private val albums = MutableLiveData<List<Album>>()
    fun getAlbums(): LiveData<List<Album>> {
        launch {
            this@AlbumViewModel.albums.value = withContext(Dispatchers.IO) {
                repository.getAlbums()
            }
        }
        return albums
    }

    private val songs = MutableLiveData<List<Song>>()
    private var songsLoad: Job? = null
    fun loadSongsByAlbum(albumId: Long): LiveData<List<Song>> {
        // Cancelling the earlier load stops a slower request for another album from overwriting
        // these songs.
        songsLoad?.cancel()
        songsLoad = launch {
            this@AlbumViewModel.songs.value = withContext(Dispatchers.IO) {
                repository.getSongsByAlbum(albumId)
            }
        }
        return songs
    }
}

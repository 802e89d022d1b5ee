/*
 * Connects the UI to FavoriteRepository. Add, delete and lookup calls run directly on the caller's
 * thread. The favorites list and a favorite's songs are loaded on Dispatchers.IO and published
 * through LiveData, which each loader returns before the data arrives.
 */
package app.viewmodels

import android.database.sqlite.SQLiteException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodels.base.BaseViewModel
import app.data.FavoriteRepository
import app.models.Favorite
import app.models.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoriteViewModel(val repository: FavoriteRepository) : BaseViewModel(Dispatchers.Main) {

    fun addFavorite(favorite: Favorite): Int = repository.addFavorite(favorite)

    fun deleteFavorites(ids: LongArray): Int = repository.deleteFavorites(ids)

    fun isFavorite(id: Long): Boolean = repository.isFavorite(id)

    private val favorites = MutableLiveData<List<Favorite>>()
    fun getFavorites(): LiveData<List<Favorite>> {
        launch {
           this@FavoriteViewModel.favorites.value = withContext(Dispatchers.IO) {
                // Database errors fall back to an empty list
                try {
                    // Only SQLiteException and IllegalStateException are caught here; any other
                    // exception escapes withContext and fails the coroutine.
                    return@withContext repository.getFavorites()
                } catch (exception: SQLiteException) {
                } catch (exception: IllegalStateException) {
                }
                return@withContext listOf<Favorite>()
            }
        }
        return favorites
    }

    private val songs = MutableLiveData<List<Song>>()
    /**
     * Each call starts a new load into the same LiveData, so whichever load finishes last sets the
     * value.
     */
    fun loadFavoriteSongs(favoriteId: Long): LiveData<List<Song>> {
        launch {
            this@FavoriteViewModel.songs.value = withContext(Dispatchers.IO) {
               repository.getSongsByFavorite(favoriteId)
            }
        }
        return songs
    }
}

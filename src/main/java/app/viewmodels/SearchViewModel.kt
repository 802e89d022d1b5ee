/*
 * Runs a search over songs, albums and artists as three coroutines on the main dispatcher and
 * publishes the shared results holder through searchResults.
 */
package app.viewmodels

import androidx.lifecycle.MutableLiveData
import app.data.AlbumRepository
import app.data.ArtistRepository
import app.models.Album
import app.models.Artist
import app.models.Song
import app.viewmodels.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * A mutable holder; one instance is reused and republished across searches.
 */
class SearchResults(
    var songs: List<Song> = emptyList(),
    var albums: List<Album> = emptyList(),
    var artists: List<Artist> = emptyList()
)

class SearchViewModel(
    val albumRepository: AlbumRepository,
    val artistRepository: ArtistRepository,
    val songRepository: app.data.SongRepository
) : BaseViewModel(Dispatchers.Main) {
    val results = SearchResults()
    val searchResults = MutableLiveData<SearchResults>()

    fun search(query: String) {
        // Cancels searches still running for the previous query, so their results cannot land
        // after the new query starts.
        coroutineContext.cancelChildren()
        // A blank query clears all three lists and publishes at once instead of searching.
        if (query.isBlank()) {
            results.songs = emptyList()
            results.albums = emptyList()
            results.artists = emptyList()
            searchResults.value = results
            return
        }
        launch { searchSongs(query) }
        launch { searchAlbums(query) }
        launch { searchArtists(query) }
    }
}

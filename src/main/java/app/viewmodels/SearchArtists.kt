/*
 * Searches artists on the IO dispatcher, then stores them in results and sets searchResults to
 * that same object.
 */
package app.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchArtists(query: String) {
    val artists = withContext(Dispatchers.IO) {
        artistRepository.search(query, 10).toList()
    }
    searchResults.setValue(results.also {
        it.artists = artists
    })
}

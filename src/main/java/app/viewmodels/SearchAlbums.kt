/*
 * Searches albums off the main thread, then stores the list in results and republishes that object
 * through searchResults.
 */
package app.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchAlbums(query: String) {
    val albums = withContext(Dispatchers.IO) {
        albumRepository.search(query, 10).toList()
    }
    searchResults.setValue(results.also {
        it.albums = albums
    })
}

/*
 * Searches songs on the IO dispatcher; setValue needs the caller's coroutine to resume on the main
 * thread.
 */
package app.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchSongs(query: String) {
    val songs = withContext(Dispatchers.IO) {
        songRepository.search(query, 10).toList()
    }
    searchResults.setValue(results.also {
        it.songs = songs
    })
}

package app.viewmodels

import j.a.m0
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchSongs(query: String) {
    val songs = withContext(m0.b_3) {
        r.l.a.k(songRepository.search(query, 10))
    }
    // Changes only the songs in the shared results, keeping other categories, then republishes.
    searchResults.k(results.also {
        it.songs = songs
    })
}

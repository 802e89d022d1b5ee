package app.viewmodels

import j.a.m0
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchArtists(query: String) {
    val artists = withContext(m0.b_3) {
        r.l.a.k(artistRepository.search(query, 10))
    }
    // Changes only the artists in the shared results, keeping other categories, then republishes.
    searchResults.k(results.also {
        it.artists = artists
    })
}

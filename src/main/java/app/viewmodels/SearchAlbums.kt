package app.viewmodels

import j.a.m0
import kotlinx.coroutines.withContext

internal suspend fun SearchViewModel.searchAlbums(query: String) {
    val albums = withContext(m0.b_3) {
        r.l.a.k(albumRepository.search(query, 10))
    }
    // Changes only the albums in the shared results, keeping other categories, then republishes.
    searchResults.k(results.also {
        it.albums = albums
    })
}

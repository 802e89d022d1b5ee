/*
 * Robolectric tests for artist sorting, search, and playlist and favorite storage, run against the
 * Koin singletons.
 */
package app

import android.database.DatabaseUtils
import app.viewmodels.*
import com.pelnotra.beatboxplayer.database.LibraryDatabase
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Host
import java.io.File

/**
 * Fetches a registered instance by type from the global Koin context.
 */
inline fun <reified T : Any> g(): T = org.koin.core.context.GlobalContext.get().get()
/**
 * Polls up to 150 times, 20 ms apart, idling the host between tries, and fails after about 3
 * seconds.
 */
fun w(c: () -> Boolean) {
    repeat(150) { if (c()) return; Thread.sleep(20); Host.idle() }
    fail()
}

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @Test fun sort() {
        Host.start()
        val o = g<app.data.OptionsRepository>(); val v = g<ArtistViewModel>()
        // Each sort key maps to a regex over the first letters of the artist names, where .
        // matches any letter.
        mapOf("artist" to "LOV", "artist DESC" to "VOL", "numsongs" to "OLV", "number_of_albums" to "..L").forEach { (k, e) ->
            o.artistSortOrder = k
            w { v.artists.value?.joinToString("") { it.name.take(1) }?.matches(Regex(e)) == true }
        }
    }

    @Test fun search() {
        val f = File.createTempFile("lib", null)
        // Twelve rows whose title, artist and album are T1 to T12.
        f.writeText("_id,title,artist,album,artist_id,album_id\n" + (1..12).joinToString("\n") { "$it,T$it,T$it,T$it,$it,$it" })
        stubs.MediaStoreProvider.install(f.path)
        val v = g<SearchViewModel>()
        v.search("t")
        // Expects exactly 10 songs, 10 albums and 10 artists for the query t.
        w { v.searchResults.value?.run { listOf(songs, albums, artists).all { it.size == 10 } } == true }
    }

    @Test fun lists() {
        Host.start(); Host.openMain()
        val s = g<SongRepository>().repository; val p = g<PlaylistViewModel>(); val r = p.repository
        val (a, b, c) = s.getSongsById(longArrayOf(1, 2, 3))
        // A blank name is rejected with -1.
        assertEquals(-1L, p.createPlaylist(" ", listOf(a)))
        // The repeated a is skipped, so the playlist holds a, b, c.
        val id = p.createPlaylist("P", listOf(a, b, a, c))
        // c is already present, so nothing is added.
        assertEquals(0, r.addSongsToPlaylist(id, listOf(c)))
        r.updateItemPosition(id, 1)
        // After song 1 is removed, the two songs left are renumbered 0 and 1.
        assertEquals("0,1", DatabaseUtils.stringForQuery(g<LibraryDatabase>().readableDatabase, "SELECT group_concat(position) FROM playlist_songs", null))
        val f = g<FavoriteViewModel>().repository
        assertEquals(2, f.addSongs(-7440, listOf(a, b)))
        assertEquals(0, f.addSongs(-7440, listOf(a)))
        assertEquals(1, s.deleteSongs(longArrayOf(1)))
        assertEquals(1, f.removeSong(0, 1))
        assertEquals(listOf(7, 1), listOf(s.getSongs().size, f.getFavorites()[0].songCount))
    }
}

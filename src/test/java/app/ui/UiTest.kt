/*
 * Robolectric UI tests that open the main activity through the test host and drive it by clicks,
 * popup menus, dialogs and snackbars. They then check the list, the playback queue, and stored
 * playlists and favorites. The short helpers wrap lookups: r waits for a list row, mn opens a
 * row's popup menu and taps an entry, d and bt reach into the newest showing dialog, and sb reads
 * the last child of the content view. Most helpers idle the main looper after a click, so
 * assertions see its effects.
 */
package app.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.view.allViews
import com.pelnotra.beatboxplayer.R
import org.junit.Assert.assertEquals as eq
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Host
import stubs.Host.idle
import stubs.Host.texts

@RunWith(RobolectricTestRunner::class)
class UiTest {
    lateinit var m: com.pelnotra.beatboxplayer.ui.activities.base.BaseActivity
    inline fun <reified T : Any> k(): T = org.koin.core.context.GlobalContext.get().get()
    /**
     * Idles first on each of up to 250 tries, 20 ms apart, and throws if the condition never
     * holds.
     */
    fun w(c: () -> Boolean) { repeat(250) { idle(); if (c()) return; Thread.sleep(20) }; error("") }
    fun View.c() { performClick(); idle() }
    fun v(id: Int): View = m.findViewById(id)
    fun c(id: Int) = v(id).c()
    /**
     * Opens the main screen and waits until its list shows 4 items.
     */
    fun o() { Host.start(); m = Host.openMain(); w { n(4) } }
    fun l() = m.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
    fun g() = l().layoutManager as androidx.recyclerview.widget.GridLayoutManager
    /**
     * Waits for the row to be bound, since findViewHolderForAdapterPosition returns null until
     * layout.
     */
    fun r(i: Int): View { var x: View? = null; w { x = l().findViewHolderForAdapterPosition(i)?.itemView; x != null }; return x!! }
    /**
     * True only with the expected count and no pending adapter updates, so the list has settled.
     */
    fun n(i: Int) = l().run { adapter?.itemCount == i && !hasPendingAdapterUpdates() }
    /**
     * Texts of the content view's last child, where the snackbar checks expect it.
     */
    fun sb() = texts(m.findViewById<android.view.ViewGroup>(android.R.id.content).run { getChildAt(childCount - 1) }).joinToString()
    fun hd(id: Int) = r(0).findViewById<View>(id).c()
    /**
     * Null when no dialog is showing.
     */
    fun dv() = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
    inline fun <reified T> d() = dv()!!.allViews.filterIsInstance<T>().toList()
    fun bt(i: Int) = d<Button>()[i].c()
    fun ed() = d<EditText>()[0]
    fun pc() = k<app.viewmodels.PlaybackController>()
    fun np() = pc().nowPlaying.value?.title
    /**
     * Clicks the menu button of row i, then item j in the newest popup window's list.
     */
    fun mn(i: Int, j: Int) { r(i).findViewById<View>(R.id.menu).c(); shadowOf(m.application).latestPopupWindow.contentView.findViewById<android.widget.ListView>(R.id.power_menu_listView).performItemClick(null, j, 0); idle() }
    fun songs() = k<app.data.SongRepository>().getSongs()
    fun pr() = k<com.pelnotra.beatboxplayer.database.PlaylistRepository>()
    fun ids(id: Long) = "${pr().getPlaylistSongs(id).map { it.id }}"
    fun fav() = k<app.data.FavoriteRepository>()
    fun q() = "${pc().queue}"
    /**
     * The numbers are positions in the full song list, not song ids.
     */
    fun mk(t: String, vararg i: Int) = pr().createPlaylist(t, i.map { songs()[it] })
    fun ps(i: Int) { c(R.id.playlists); w { n(i) } }
    fun f() = m.supportFragmentManager.fragments[0]
    /**
     * Opens main and taps the second row to reach a song list.
     */
    fun det() { o(); r(1).c() }
    /**
     * Retries opening the add entry of row 2's menu until a dialog shows, then taps button b.
     */
    fun add(b: Int) { w { mn(2, 1); dv() != null }; bt(b) }
    @Test fun grid() {
        // Span count 2 in portrait with a full-width header at position 0; landscape gives 5.
        o(); val s = g().spanSizeLookup; eq("2 2 1", "${g().spanCount} ${s.getSpanSize(0)} ${s.getSpanSize(1)}")
        eq("[Lumen Harbor, 3 songs · 2 albums]", "${texts(r(1))}"); org.robolectric.RuntimeEnvironment.setQualifiers("+land"); m = Host.openMain(); eq(5, g().spanCount)
    }
    @Test fun sort() {
        o(); var p = 0
        for ((i, e) in listOf(1 to "V4O1L3", 2 to "O1L3V4", 3 to "L3", 0 to "L3O1V4")) {
            // The previous choice carries a check mark; after a choice the list must end with the
            // expected letters and the dialog must close.
            hd(R.id.sort); eq('✓', d<Button>()[p].text[0]); p = i; bt(i); w { texts(l()).joinToString("") { it.take(1) }.endsWith(e) }; eq(null, dv())
        }
    }
    /**
     * Tapping the artist and then a song plays it with the queue [1, 3, 2].
     */
    @Test fun artistTap() { o(); r(1).c(); r(2).c(); eq("Paper Comets", np()); eq("[1, 3, 2]", q()) }
    @Test fun playlists() {
        o(); mk("Road"); ps(2); eq("[Favourites, Road]", "${texts(l())}"); r(0).c(); eq("PlaylistDetailFragment2", f().javaClass.simpleName)
        // The third row opens the second created playlist, id 2.
        mk("Jazz"); m.onBackPressed(); w { n(3) }; r(2).c(); eq(2L, f().arguments!!.getLong("play_list_detail"))
    }
    @Test fun search() {
        o(); m.search(l()); idle(); val q = v(R.id.query) as EditText; val t = v(R.id.results_other)
        // The query me matches one song and one album or artist name per line.
        q.setText("me"); w { n(1) && texts(t) == listOf("Glass Meridian\nLumen Harbor") }; r(0).c(); eq("Paper Comets", np())
        // Clearing the query empties both the text and the list at once.
        q.setText(""); idle(); eq("[]", "${texts(t)}"); eq(true, n(0))
    }
    @Test fun play() { det(); mn(2, 0); eq("Paper Comets", np()); eq("[1, 3, 2]", q()) }
    @Test fun addSong() {
        // Adding the same song twice reports that it is already there, with a Retry action.
        mk("Road"); det(); val e = "The song is already there"; val a = "Song added"; add(0); eq(a, sb()); add(0); eq("$e, Retry", sb())
        // After song 2 leaves favorite -7440, Retry succeeds.
        fav().removeSongs(-7440, longArrayOf(2)); c(R.id.snackbar_action); eq(a, sb()); add(1); eq(a, sb()); add(1); eq(e, sb())
    }
    @Test fun newPlaylist() {
        // A name that is taken is rejected with a Retry snackbar.
        mk("Road"); det(); add(2); eq("Playlist 002", "${ed().text}"); ed().setText("Road"); bt(1); eq("A playlist with that name exists, Retry", sb())
        // Retry reopens the dialog with the rejected name, and a new name creates playlist 2
        // holding song 2.
        c(R.id.snackbar_action); eq("Road", "${ed().text}"); ed().setText("Mix"); bt(1); eq("Playlist created", sb()); eq("[2]", ids(2))
    }
    @Test fun share() {
        det(); mn(2, 2); val i = shadowOf(m).nextStartedActivity.extras!![Intent.EXTRA_INTENT] as Intent
        eq("${Intent.ACTION_SEND} audio/* content://media/external/audio/media/2", "${i.action} ${i.type} ${i.extras!![Intent.EXTRA_STREAM]}")
    }
    @Test fun delete() {
        // Deleting a song that is in a favorite asks for confirmation by its title.
        det(); fav().addSongs(-7440, songs().take(1)); r(0).c(); mn(0, 3); eq("Delete Amber Tide from the device?", texts(dv()!!)[1]); bt(0)
        // The deleted song is dropped from the queue and the favorite, and playback moves on;
        // deleting again fails with Retry.
        eq("Song deleted", sb()); eq("Night Orchard", np()); eq("[3, 2]", q()); eq(0, fav().getFavorites()[0].songCount); mn(0, 3); bt(0); eq("The song could not be deleted, Retry", sb())
    }
    @Test fun playlist() {
        o(); mk("Road", 5, 0, 6); mk("Nil"); ps(3); r(2).c(); hd(R.id.play_all); eq(null, np()); m.onBackPressed(); r(1).c(); w { n(4) }
        // Shuffle queues the playlist's three songs in any order.
        hd(R.id.shuffle); eq(setOf(1L, 2, 3), pc().queue.toSet()); r(2).c(); eq("Amber Tide", np()); eq("[3, 1, 2]", q()); hd(R.id.play_all); eq("Night Orchard", np())
    }
    @Test fun remove() {
        // Removing the second row of playlist 1 leaves songs 1 and 4.
        o(); mk("Road", 0, 1, 2); fav().addSongs(-7440, songs().take(2)); ps(2); r(1).c(); mn(2, 2); w { n(3) }; eq("[1, 4]", ids(1))
        m.onBackPressed(); r(0).c(); mn(1, 2); w { n(2) }; eq("Blue Fathom", texts(r(1))[0])
    }
    @Test fun select() {
        o(); ps(1); c(R.id.new_playlist); bt(1); val i = shadowOf(m).nextStartedActivity; eq("Playlist 001", i.getStringExtra("play_list_detail"))
        val b = org.robolectric.Robolectric.buildActivity(com.pelnotra.beatboxplayer.ui.activities.SelectSongActivity::class.java, i)
        // Tapping row 1 and then row 0 stores them in tap order, as [8, 1].
        m = b.setup().get(); r(1).c(); r(0).c(); c(R.id.done); eq(-1, shadowOf(m).resultCode); eq("[8, 1]", ids(1))
        // After a recreation, leaving without Done adds no playlist, so the count stays at the one
        // created above.
        m = b.recreate().get(); r(1).c(); m.back(l()); eq(1, pr().playlistCount())
    }
}

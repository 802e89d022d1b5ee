/*
 * Drives the app's screens under Robolectric and checks what they start, log and store. Tests
 * build HomeActivity through a and h, or MainActivity through Host.openMain, then work its views,
 * permission results, ads, databases, theme or menu. k reads singletons from the global Koin
 * context, so the test and the activities share the same databases and options.
 */
package com.pelnotra.beatboxplayer
import android.app.Activity
import android.view.View
import app.data.OptionsRepository
import com.google.android.gms.ads.*
import com.pelnotra.beatboxplayer.database.*
import com.pelnotra.beatboxplayer.ui.activities.*
import com.pelnotra.beatboxplayer.ui.fragments.SearchFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog.getLogsForTag as log
import stubs.*
@RunWith(RobolectricTestRunner::class)
class AppTest {
    inline fun <reified T : Activity> a() = Robolectric.buildActivity(T::class.java).setup()
    fun h() = a<HomeActivity>().get()
    inline fun <reified T : Any> k() = GlobalContext.get().get<T>()
    fun nx(x: Activity) = shadowOf(x).nextStartedActivity
    // Reduces the started component to its simple class name, so comparisons read "MainActivity";
    // it throws when nothing was started.
    fun cls(x: Activity) = nx(x).component!!.className.substringAfterLast('.')
    fun srv() = log("ServerResponse")
    @Test fun starts() = assertTrue(h().findViewById<View>(R.id.banner_ads) is AdView && GlobalContext.getOrNull() != null)
    @Test fun startButton() {
        val h = h(); val s = shadowOf(h); val b = h.findViewById<View>(R.id.ivStart); val q = s.lastRequestedPermission
        // Building HomeActivity has already asked for both permissions under code 7444, so a Start
        // click before any answer must ask again and start nothing.
        assertEquals(7444, q.requestCode); assertEquals(2, q.requestedPermissions.size); b.performClick()
        assertNotSame(q, s.lastRequestedPermission); assertNull(nx(h)?.component)
        // A result of 0 is PERMISSION_GRANTED, so the next Start click opens MainActivity.
        h.onRequestPermissionsResult(7444, arrayOf(""), intArrayOf(0)); b.performClick()
        assertEquals("MainActivity", cls(h)); assertTrue("n't loaded" in log("TAG").last().msg)
        // -1 is PERMISSION_DENIED, so one refusal among the results is enough to clear
        // permissionsGranted.
        h.onRequestPermissionsResult(7444, arrayOf(""), intArrayOf(0, -1)); assertFalse(h.permissionsGranted)
        var n = 0; val l = h.interstitialAd.adListener
        // Closing the ad through the old listener must call loadAd on whatever interstitialAd
        // holds now, so the counting replacement ends at 1.
        h.interstitialAd = object : InterstitialAd(h) { override fun loadAd(r: AdRequest) { n++ } }
        l.onAdClosed(); assertEquals(1, n)
    }
    @Test fun database() {
        val l = k<LibraryDatabase>(); val s = k<StateDatabase>(); h(); h()
        assertEquals("${R.string.favorites}", l.getById(-7440).title)
        l.writableDatabase.execSQL("DROP TABLE favorites"); s.writableDatabase.execSQL("DROP TABLE playback_state"); h()
        assertEquals(-1, l.getById(-7440).id); assertFalse(s.query(-1))
    }
    @Test fun theme() {
        val o = k<OptionsRepository>()
        mapOf("light_theme" to R.style.AppTheme_Light, "dark_theme" to R.style.AppTheme_Dark, "x" to R.style.AppTheme_Auto)
            .forEach { (t, r) -> o.theme = t; assertEquals(r, h().themeResId) }
        val c = a<HomeActivity>(); a<SettingsActivity>().get().findViewById<View>(R.id.dark_theme).performClick()
        assertEquals("dark_theme", o.theme); c.pause().resume()
        assertTrue(cls(c.get()) == "HomeActivity" && c.get().isFinishing)
    }
    @Test fun menu() {
        Host.start(); val m = Host.openMain(); val v = m.window.decorView; val p = m.powerMenu; val c = m.menuItemListener
        m.menu(v); assertTrue(p.isShowing)
        m.onBackPressed(); assertFalse(p.isShowing || m.isFinishing)
        m.menu(v); c.onItemClick(1, null); assertFalse(p.isShowing); assertEquals("SettingsActivity", cls(m))
        c.onItemClick(0, null); Host.idle(); assertTrue(m.getString(R.string.no_eq) in Host.texts(v))
        val i = android.content.Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL")
        shadowOf(m.packageManager).addResolveInfoForIntent(i, m.packageManager.resolveActivity(m.intent, 0))
        c.onItemClick(0, null); assertEquals(i.action, nx(m).action)
        m.search(v); Host.idle(); assertTrue(m.supportFragmentManager.fragments[0] is SearchFragment)
        m.back(v); m.back(v); assertTrue(m.isFinishing)
    }
    fun srv(f: String?, e: String) {
        MediaServer.run { if (f == null) stop() else start(f) }; h()
        // Waits up to 200 rounds of 20 ms, about four seconds, for the first ServerResponse line,
        // running main-looper tasks between tries; once a line exists, the remaining rounds do
        // nothing.
        repeat(200) { if (srv().isEmpty()) { Thread.sleep(20); Host.idle() } }
        MediaServer.stop(); assertEquals(e, srv().getOrNull(0)?.msg)
    }
    @Test fun loads() = srv("stubs/data/serverfile.json", "loaded 3 items")
    @Test fun unreadable() = srv("pom.xml", "unreadable answer")
    @Test fun refused() = srv(null, "request failed")
}

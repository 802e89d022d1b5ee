/*
 * Main screen: it loads an interstitial ad, gives the playback controller its binding, hosts
 * fragments and shows a now-playing line. That line is rebuilt from two sources, the controller's
 * nowPlaying song and SongDetailViewModel's position, both observed with this activity as owner.
 * onStart and onStop bind and unbind the detail view model.
 */
package com.pelnotra.beatboxplayer.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.databinding.ActivityMainBinding
import app.ui.fragments.ArtistFragment
import app.ui.fragments.LyricFragment
import app.ui.fragments.PlaylistsFragment
import app.utils.supportFragmentTransaction
import app.viewmodels.PlaybackController
import app.viewmodels.SongDetailViewModel
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.pelnotra.beatboxplayer.R
import com.pelnotra.beatboxplayer.ui.activities.base.BaseActivity
import org.koin.android.ext.android.inject
import shared.media.app.ui.listeners.InterstitialAdListener

class MainActivity : BaseActivity() {
    private val controller: PlaybackController by inject()
    private val songDetail: SongDetailViewModel by inject()
    /**
     * Last position received, in milliseconds, kept so a song change can redraw with it.
     */
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        interstitialAd = InterstitialAd(this).apply {
            adUnitId = getString(R.string.admob_interstitial_id)
            loadAd(AdRequest.Builder().build())
            adListener = InterstitialAdListener(this@MainActivity)
        }
        // Must run before anything calls controller.binding(), which throws while mainBinding is
        // null.
        controller.mainBinding = ActivityMainBinding(findViewById(R.id.main_container))
        if (savedInstanceState == null)
            // Only on first creation; after a recreation the fragment manager restores the
            // existing fragment.
            supportFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, ArtistFragment()).commit()
        findViewById<View>(R.id.playlists).setOnClickListener {
            supportFragmentTransaction(R.id.nav_host_fragment, PlaylistsFragment(), "playlists", true)
        }
        val nowPlaying = findViewById<TextView>(R.id.now_playing)
        nowPlaying.setOnClickListener {
            // Lyrics open only while a song is loaded.
            if (controller.nowPlaying.value != null)
                supportFragmentTransaction(R.id.nav_host_fragment, LyricFragment(), "lyrics", true)
        }
        val show = {
            nowPlaying.text = controller.nowPlaying.value?.let {
                // Minutes and seconds from milliseconds; e.g. 65000 gives 1 and 5. A null song
                // sets the text to null.
                getString(R.string.now_playing, it.title, position / 60000, position / 1000 % 60)
            }
        }
        controller.nowPlaying.observe(this) { show() }
        songDetail.position.observe(this) { position = it; show() }
    }

    override fun onStart() {
        super.onStart()
        songDetail.bind()
    }

    override fun onStop() {
        songDetail.unbind()
        super.onStop()
    }
}

/*
 * Loads a fresh interstitial ad on the activity each time one is closed, so the next one is ready.
 */
package shared.media.app.ui.listeners

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.pelnotra.beatboxplayer.ui.activities.base.BaseActivity

class InterstitialAdListener(private val activity: BaseActivity) : AdListener() {
    override fun onAdClosed() {
        activity.mInterstitialAd.loadAd(AdRequest.Builder().build())
    }
}

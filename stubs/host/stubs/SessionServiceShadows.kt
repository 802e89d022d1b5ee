// Stand-in for the phone's media session service: delivers a controller's transport controls to its session's callback and shows it the session's state and metadata.
package stubs

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.shadows.ShadowTransportControls
import org.robolectric.util.ReflectionHelpers
import java.lang.ref.WeakReference

object SessionService {
    fun install(durationMs: Int = 180_000) =
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(durationMs, 0) }
}

@Implements(MediaSession::class)
class SessionShadow : ShadowMediaSession() {
    @field:RealObject
    private lateinit var session: MediaSession
    private var callback: MediaSession.Callback? = null

    /**
     * The handler is ignored, so forwarded controls run the callback at once on the calling
     * thread, whereas Android posts them to that handler.
     */
    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        this.callback = callback
        sessions.removeAll { it.get().let { s -> s == null || s === this } }
        sessions += WeakReference(this)
    }

    @Implementation
    protected fun setPlaybackState(state: PlaybackState?) =
        Shadow.extract<ShadowMediaController>(session.controller).executeOnPlaybackStateChanged(state)

    @Implementation
    protected fun setMetadata(metadata: MediaMetadata?) =
        Shadow.extract<ShadowMediaController>(session.controller).executeOnMetadataChanged(metadata)

    companion object {
        private val sessions = mutableListOf<WeakReference<SessionShadow>>()

        fun callbackOf(controller: MediaController) = sessions.mapNotNull { it.get() }
            .lastOrNull { it.session.sessionToken === controller.sessionToken }?.callback
    }
}

@Implements(MediaController.TransportControls::class)
class TransportControlsShadow : ShadowTransportControls() {
    @field:RealObject
    private lateinit var controls: MediaController.TransportControls

    private fun callback() = SessionShadow.callbackOf(ReflectionHelpers.getField(controls, "this\$0"))

    @Implementation
    protected fun playFromMediaId(mediaId: String?, extras: Bundle?) {
        callback()?.onPlayFromMediaId(mediaId, extras)
    }

    @Implementation
    override fun skipToNext() {
        super.skipToNext()
        callback()?.onSkipToNext()
    }

    @Implementation
    override fun sendCustomAction(action: String, args: Bundle?) {
        super.sendCustomAction(action, args)
        callback()?.onCustomAction(action, args)
    }
}

/*
 * Owns a platform MediaSession and a MediaPlayer, and turns session callbacks into playback of
 * songs looked up by id. Callers use play(), which sends playFromMediaId through the session's own
 * transport controls. The session callback, run on the main looper, sets queue and hands an index
 * to playAt. playAt is the one place that loads the player, sets index, publishes metadata and
 * playback state, and updates nowPlaying. Completion and skip both call it with index + 1, and
 * index stays -1 whenever nothing is loaded.
 */
package app.viewmodels

import android.content.Context
import android.media.MediaMetadata
import android.media.MediaPlayer
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.databinding.ActivityMainBinding
import app.models.Song

class PlaybackController(private val context: Context) {
    private val session = MediaSession(context, "beatbox")
    private val player = MediaPlayer()
    private val songs = app.data.SongRepository(context)
    /**
     * Position in queue of the loaded song, or -1 when none; only playAt sets it to a valid value.
     */
    private var index = -1
    val controller: MediaController = session.controller
    val nowPlaying = MutableLiveData<Song?>()
    var mainBinding: ActivityMainBinding? = null
    var queue: List<Long> = emptyList()
        private set

    init {
        // Advancing past the last entry makes playAt find no song, so playback stops instead of
        // wrapping.
        player.setOnCompletionListener { playAt(index + 1, 0) }
        session.setCallback(object : MediaSession.Callback() {
            override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
                val id = mediaId?.toLongOrNull() ?: return
                // Without a queue in the extras, the queue becomes just the requested id.
                queue = extras?.getLongArray("queue_info_key")?.toList() ?: listOf(id)
                session.setQueueTitle(extras?.getString("song_list_name"))
                // An id missing from the queue gives indexOf -1, which coerceAtLeast(0) turns into
                // the first entry; e.g. queue [1,2,3,4] with id 2 starts at index 1.
                playAt(queue.indexOf(id).coerceAtLeast(0), extras?.getInt("seek_to_pos") ?: 0)
            }

            override fun onSkipToNext() = playAt(index + 1, 0)

            override fun onCustomAction(action: String, extras: Bundle?) {
                when (action) {
                    "action_play_all_shuffled" -> {
                        // A missing array returns before touching the queue, so the current queue
                        // and playback stay as they were.
                        queue = extras?.getLongArray("queue_info_key")?.toList()?.shuffled() ?: return
                        playAt(0, 0)
                    }
                    "action_remove_song" -> {
                        val i = queue.indexOf(extras?.getLong("song_key") ?: return)
                        if (i < 0) return
                        queue = queue.filterIndexed { j, _ -> j != i }
                        // Removing an entry at or before the current one shifts it left, so index
                        // drops by one to stay on the same song; e.g. [1,2,3,4] at index 1, remove
                        // 1, gives [2,3,4] at index 0.
                        if (i <= index) index--
                    }
                }
            }
        }, Handler(Looper.getMainLooper()))
        session.isActive = true
        // Publishes a defined state before anything plays.
        setState(PlaybackState.STATE_NONE, 0)
    }

    fun transportControls(): MediaController.TransportControls? = controller.transportControls

    /**
     * Throws while mainBinding is null; MainActivity sets it in onCreate.
     */
    fun binding(): ActivityMainBinding = mainBinding!!

    fun play(mediaIdOrUri: String, bundle: Bundle) {
        // Accepts a numeric id or a URI whose last path segment is the id; a segment that is not
        // numeric is dropped later by toLongOrNull in the callback.
        val id = mediaIdOrUri.toLongOrNull()?.toString() ?: Uri.parse(mediaIdOrUri).lastPathSegment ?: return
        transportControls()?.playFromMediaId(id, bundle)
    }

    private fun playAt(i: Int, position: Int) {
        // An out-of-range index and an id the repository doesn't return both give null.
        val song = queue.getOrNull(i)?.let { songs.getSongsById(longArrayOf(it)).firstOrNull() }
        // Reset and clear index first, so a missing song leaves the controller stopped.
        player.reset()
        index = -1
        if (song != null) {
            player.setDataSource(context, Uri.parse(song.uri))
            player.prepare()
            player.seekTo(position)
            player.start()
            // index is set only after start, so the state below reports playing only for a loaded
            // song.
            index = i
            session.setMetadata(
                MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, song.mediaId())
                    .putString(MediaMetadata.METADATA_KEY_TITLE, song.title)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, song.artist)
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, song.duration)
                    .build()
            )
        }
        // A stopped state always reports position 0.
        setState(if (index < 0) PlaybackState.STATE_STOPPED else PlaybackState.STATE_PLAYING, if (index < 0) 0 else position)
        // nowPlaying is null whenever nothing is loaded.
        nowPlaying.value = song?.takeIf { index >= 0 }
    }

    private fun setState(state: Int, position: Int) =
        session.setPlaybackState(PlaybackState.Builder().setState(state, position.toLong(), 1f).build())
}

/*
 * Robolectric tests that drive the shared PlaybackController through its transport controls and
 * check the main screen's now-playing text and the lyrics screen.
 */
package app

import android.media.MediaPlayer
import android.os.SystemClock
import android.widget.TextView
import androidx.core.os.bundleOf
import app.models.Song
import app.viewmodels.*
import com.pelnotra.beatboxplayer.R
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers.getField
import stubs.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * Lets playback time pass, then runs pending main-looper work.
     */
    private fun tick() { SystemClock.sleep(300); Host.idle() }

    @Test fun play() {
        Host.start(); val m = Host.openMain()
        val c = g<PlaybackController>(); val t = c.transportControls()!!
        val n = m.findViewById<TextView>(R.id.now_playing)
        // Queue 1 to 4, starting at song 2 at 5000 ms, so the text shows 0:05.
        c.play("2", bundleOf("queue_info_key" to longArrayOf(1, 2, 3, 4), "seek_to_pos" to 5000)); tick()
        assertTrue(getField<MediaPlayer>(c, "player").isPlaying)
        assertEquals("Paper Comets 0:05", "${n.text}")
        t.sendCustomAction("action_remove_song", bundleOf("song_key" to 1L))
        // Song 1 was before the current song, so it leaves the queue and the index shifts with it.
        assertEquals(listOf(2L, 3L, 4L), c.queue)
        t.skipToNext(); tick()
        assertEquals("Night Orchard 0:00", "${n.text}")
        // Plays song 4 with a 9000 ms seek after unbinding the detail view model; the expected
        // text stays at 0:00.
        g<SongDetailViewModel>().unbind(); c.play("4", bundleOf("seek_to_pos" to 9000)); tick()
        assertEquals("Copper Rain 0:00", "${n.text}")
        val ids = (1L..8).toList()
        // A shuffle can return the original order, so it is tried up to twice until the queue
        // differs.
        assertTrue((1..2).any { t.sendCustomAction("action_play_all_shuffled", bundleOf("queue_info_key" to ids.toLongArray())); c.queue != ids })
        assertEquals(ids, c.queue.sorted())
        // Shuffled play always starts at index 0.
        assertEquals(c.queue[0], c.nowPlaying.value!!.id)
    }

    @Test fun lyrics() {
        Host.start(); val m = Host.openMain(); val c = g<PlaybackController>()
        val f = File.createTempFile("lyr", ".mp3")
        // Writes a fixed repeating byte pattern as the audio file.
        f.writeBytes(ByteArray(8340) { byteArrayOf(-1, -5, -112, 100).getOrElse(it % 417) { 0 } })
        // Sets nowPlaying directly, without the player, so the lyrics screen can open.
        c.nowPlaying.value = Song(9, "", "", "", 0, 0, 0, f.path)
        m.findViewById<TextView>(R.id.now_playing).performClick(); Host.idle()
        val l = m.findViewById<TextView>(R.id.lyric)
        w { "${l.text}" == m.getString(R.string.no_lyrics) }
        AudioFileIO.read(f).apply { tagOrCreateAndSetDefault.setField(FieldKey.LYRICS, "la") }.commit()
        // Reassigning the same value runs the observers again, so the lyrics are read again from
        // the changed file.
        c.nowPlaying.value = c.nowPlaying.value
        w { "${l.text}" == "la" }
    }
}

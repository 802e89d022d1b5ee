/*
 * Exposes the controller's now-playing song as read-only LiveData.
 */
package app.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.models.Song

class PlaybackViewModel(controller: PlaybackController) : ViewModel() {
    val nowPlaying: LiveData<Song?> = controller.nowPlaying
}

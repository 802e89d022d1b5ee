package app.viewmodels

import kotlinx.coroutines.delay

internal suspend fun SongDetailViewModel.tickTime() {
    delay(100)
    // Polls every 100 ms until state is "state_canceled"; position is pushed only while
    // "state_bound".
    while (true) {
        if (mediaController.value != null) {
            // A connected controller is expected to have a playback state
            val position = mediaController.value?.playbackState!!.position
            if (state == "state_bound") {
                updatePosition(position.toInt())
            }
            if (state == "state_canceled") return
        }
        delay(100)
    }
}

/*
 * Gives a screen the platform MediaController and a position LiveData, and records in a state
 * string whether a screen is bound.
 */
package app.viewmodels

import android.media.session.MediaController
import androidx.lifecycle.MutableLiveData
import app.viewmodels.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SongDetailViewModel(private val controller: PlaybackController) : BaseViewModel(Dispatchers.Main) {
    val mediaController = MutableLiveData<MediaController?>()
    var state = "state_canceled"
    val position = MutableLiveData<Int>()
    private var ticker: Job? = null

    fun updatePosition(p: Int) {
        position.value = p
    }

    fun bind() {
        state = "state_bound"
        mediaController.value = controller.controller
        // Starts a ticker only when none is active, so repeated bind calls don't stack tickers.
        if (ticker?.isActive != true) ticker = launch { tickTime() }
    }

    fun unbind() {
        // Only the state string changes here; the ticker job keeps running.
        state = "state_canceled"
    }
}

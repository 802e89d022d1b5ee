/*
 * Holds the lyric text that LyricFragment observes and displays.
 */
package app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LyricViewModel : ViewModel() {
    val lyric = MutableLiveData<String>()
}

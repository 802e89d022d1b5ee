/*
 * Keeps the artist list in LiveData, querying on the IO dispatcher and publishing on the main one.
 * It loads once on creation and again whenever the artistSortOrder preference changes, because
 * ArtistRepository reads the order on every query. The preference listener is unregistered in
 * onCleared.
 */
package app.viewmodels

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.ArtistRepository
import app.data.OptionsRepository
import app.models.Artist
import app.viewmodels.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArtistViewModel(private val repo: ArtistRepository, private val options: OptionsRepository) :
    BaseViewModel(Dispatchers.Main) {
    private val data = MutableLiveData<List<Artist>>()
    val artists: LiveData<List<Artist>> = data
    /**
     * Kept in a field because SharedPreferences holds its listeners weakly, so an unreferenced
     * lambda could be collected and stop firing.
     */
    private val sortListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "artistSortOrder") load()
    }

    init {
        options.prefs.registerOnSharedPreferenceChangeListener(sortListener)
        load()
    }

    private fun load() {
        // Each change starts a new load; if loads overlap, the one that finishes last sets the
        // value.
        launch { data.value = withContext(Dispatchers.IO) { repo.getArtists() } }
    }

    override fun onCleared() {
        options.prefs.unregisterOnSharedPreferenceChangeListener(sortListener)
        super.onCleared()
    }
}

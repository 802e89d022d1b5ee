/*
 * A view model that holds the data-layer song repository as repository.
 */
package app.viewmodels

import app.viewmodels.base.BaseViewModel
import kotlinx.coroutines.Dispatchers

class SongRepository(val repository: app.data.SongRepository) : BaseViewModel(Dispatchers.Main)

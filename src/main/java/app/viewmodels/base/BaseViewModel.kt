/*
 * A base view model that is its own coroutine scope on the given dispatcher and is cancelled when
 * the view model is cleared.
 */
package app.viewmodels.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch as start

abstract class BaseViewModel(dispatcher: CoroutineDispatcher) : ViewModel(), CoroutineScope {
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope.
     */
    override val coroutineContext = SupervisorJob() + dispatcher

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = start(block = block)

    /**
     * Cancels every coroutine started through launch.
     */
    override fun onCleared() = cancel()
}

/*
 * Adapts a Kotlin lambda to a LiveData Observer by forwarding each value to it.
 */
package app.livedata

import androidx.lifecycle.Observer

class ObserverWrapper<T>(private val listener: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) = listener(value)
}

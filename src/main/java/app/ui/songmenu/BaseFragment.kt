/*
 * Gives fragments lazy access to OptionsRepository, resolved through Koin on first use.
 */
package app.ui.songmenu

import androidx.fragment.app.Fragment
import app.data.OptionsRepository
import org.koin.android.ext.android.inject

abstract class BaseFragment : Fragment() {
    val appPreferences: OptionsRepository by inject()
}

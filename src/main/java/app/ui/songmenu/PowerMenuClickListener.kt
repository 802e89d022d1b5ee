/*
 * Any click on the attached view closes the fragment's power menu.
 */
package app.ui.songmenu

import android.view.View

class PowerMenuClickListener(private val fragment: SongMenuFragment<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.dismissPowerMenu()
    }
}

/*
 * Shows the theme choice as a radio group backed by OptionsRepository and recreates the activity
 * when the choice changes.
 */
package com.pelnotra.beatboxplayer.ui.activities

import android.os.Bundle
import android.widget.RadioGroup
import app.data.OptionsRepository
import com.pelnotra.beatboxplayer.R
import com.pelnotra.beatboxplayer.ui.activities.base.BaseActivity
import org.koin.android.ext.android.get

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val options = get<OptionsRepository>()
        val themes = mapOf(R.id.light_theme to "light_theme", R.id.dark_theme to "dark_theme", R.id.auto to "auto")
        val group = findViewById<RadioGroup>(R.id.theme)
        // A stored value outside the map shows auto as selected.
        group.check(themes.entries.firstOrNull { it.value == options.theme }?.key ?: R.id.auto)
        group.setOnCheckedChangeListener { _, id ->
            val theme = themes.getValue(id)
            // Recreates only on an actual change of theme.
            if (theme != options.theme) {
                options.theme = theme
                recreate()
            }
        }
    }
}

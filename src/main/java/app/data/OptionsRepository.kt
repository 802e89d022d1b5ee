/*
 * Stores the theme and artist sort choices in a private preferences file. Unset values read as
 * "auto" and "artist". Writes use apply, so they are asynchronous. prefs is public so that
 * listeners can watch for changes.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences

class OptionsRepository(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("options", Context.MODE_PRIVATE)

    var theme: String
        get() = prefs.getString("theme", null) ?: "auto"
        set(value) = prefs.edit().putString("theme", value).apply()

    var artistSortOrder: String
        get() = prefs.getString("artistSortOrder", null) ?: "artist"
        set(value) = prefs.edit().putString("artistSortOrder", value).apply()
}

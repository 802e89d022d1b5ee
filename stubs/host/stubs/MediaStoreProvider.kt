// Stand-in for the device's MediaStore audio provider: songs from a data file in SQLite, albums and artists derived from them.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private val db: SQLiteDatabase = SQLiteDatabase.create(null)

    override fun onCreate(): Boolean {
        db.execSQL("CREATE TABLE songs(_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, year INTEGER, duration INTEGER, artist_id INTEGER, album_id INTEGER, _data TEXT)")
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, MIN(year) AS minyear, COUNT(*) AS numsongs FROM songs GROUP BY album_id")
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks, COUNT(DISTINCT album_id) AS number_of_albums FROM songs GROUP BY artist_id")
        return true
    }

    /**
     * Only the three collection paths resolve; an item URI such as /external/audio/media/5 throws
     * here, while MediaStore answers it.
     */
    private fun table(uri: Uri) = when (uri.path) {
        "/external/audio/media" -> "songs"
        "/external/audio/albums" -> "albums"
        "/external/audio/artists" -> "artists"
        else -> throw IllegalArgumentException("Unknown URI $uri")
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        db.query(table(uri), projection, selection, args, null, null, sortOrder)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = db.delete(table(uri), selection, args)

    /**
     * Stores nothing and returns null, unlike MediaStore, which adds the row and returns its URI.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        fun install(file: String = "stubs/data/songs.csv") {
            val provider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
            val lines = File(file).readLines().filter { it.isNotBlank() }
            val columns = lines.first().split(",")
            for (line in lines.drop(1)) {
                val values = ContentValues()
                columns.zip(line.split(",")).forEach { (c, v) -> values.put(c, v.trim()) }
                values.put("_data", "/sdcard/Music/${values.getAsString("_id")}.mp3")
                provider.db.insert("songs", null, values)
            }
        }
    }
}

/*
 * A Volley listener that parses a JSON array of objects with id, title and url into DataModel
 * items and appends them to the given list.
 */
package shared.media.app.ui.listeners

import android.app.Activity
import android.util.Log
import com.android.volley.Response
import com.pelnotra.beatboxplayer.ui.activities.DataModel
import org.json.JSONArray
import org.json.JSONException

class ServerResponseListener(
    @Suppress("UNUSED_PARAMETER") activity: Activity,
    private val list: MutableList<DataModel>
) : Response.Listener<String> {
    override fun onResponse(response: String) {
        // Every item is parsed before any is added, so malformed JSON leaves the list unchanged.
        val items = try {
            val array = JSONArray(response)
            List(array.length()) {
                val o = array.getJSONObject(it)
                DataModel(o.getLong("id"), o.getString("title"), o.getString("url"))
            }
        } catch (e: JSONException) {
            Log.w("ServerResponse", "unreadable answer", e)
            // Leaves onResponse, skipping both the add and the info log.
            return
        }
        list.addAll(items)
        Log.i("ServerResponse", "loaded ${items.size} items")
    }
}

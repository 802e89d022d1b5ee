/*
 * A Volley error listener that only logs the failure as a warning; callers get no other signal.
 */
package shared.media.app.ui.listeners

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

object ServerErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.w("ServerResponse", "request failed", error)
    }
}

/*
 * Copies each Bundle entry into a new JSONObject under the same key. It skips any entry for which
 * JSONObject.put throws JSONException.
 */
package no.peldero.nyheter.core.analytics

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

object AnalyticsUtils {

    fun toJson(bundle: Bundle): JSONObject {
        val o = JSONObject()
        for (key in bundle.keySet()) {
            try {
                o.put(key, bundle.get(key))
            } catch (e: JSONException) {
                // ignore
            }
        }
        return o
    }
}

package no.peldero.nyheter.core.analytics

import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

object AnalyticsUtils {

    fun Bundle.toJson(): JSONObject {
        val o = JSONObject()
        for (key in keySet()) {
            try {
                // A value JSONObject rejects, such as a non-finite double, is skipped so one bad
                // entry does not drop the whole bundle.
                o.put(key, get(key))
            } catch (e: JSONException) {
                // ignore
            }
        }
        return o
    }
}

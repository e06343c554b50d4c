/*
 * Holds analytics settings; the tracking flag persists in the private "Analytics" shared
 * preferences through SharedPrefsFlag.
 */
package no.peldero.nyheter.analytics

import android.content.Context
import no.peldero.nyheter.NyheterApp
import no.peldero.nyheter.helpers.SharedPrefsFlag

object AnalyticsSettings {

    /**
     * Resolved once, on first access, from the application instance.
     */
    private val analyticsPreferences = NyheterApp.getInstance().getSharedPreferences("Analytics", Context.MODE_PRIVATE)!!

    var isTrackingEnabled: Boolean by SharedPrefsFlag(analyticsPreferences)


    fun shouldTrack(): Boolean {
        return true
    }
}

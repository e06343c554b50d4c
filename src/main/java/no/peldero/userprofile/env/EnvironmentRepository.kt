/*
 * Saves the chosen backend base URL in the private "Env" preferences. It also maps that URL back
 * to a label from a fixed table of known endpoints, using "Custom" for any other URL.
 */
package no.peldero.userprofile.env

import android.content.Context
import android.content.SharedPreferences

import no.peldero.nyheter.NyheterApp

object EnvironmentRepository {

    /**
     * Scans endpoints in insertion order, so a stored dev URL gives "Dev" and nothing stored gives
     * "Prod". A URL that matches no entry gives "Custom".
     */
    @JvmStatic
    val key: String
        get() = endpoints.filter { it.value == endpointUrl }.keys.firstOrNull() ?: "Custom"

    const val ENDPOINT_KEY = "ENDPOINT_URL"

    const val ENV_PROD = "https://prod.newsapp.example/"
    const val ENV_STAGE = "https://staging.newsapp.example/"
    const val ENV_DEV = "https://dev.newsapp.example/"
    const val ENV_KUB = "https://kube.newsapp.example/"
    const val ENV_COURSES = "https://courses.newsapp.example/"

    /**
     * Must stay declared before endpoints, because the "Custom" entry of that map reads
     * endpointUrl through this field while the object initializes.
     */
    private val pref: SharedPreferences =
        NyheterApp.getInstance().getSharedPreferences("Env", Context.MODE_PRIVATE)

    @JvmStatic
    val endpoints = mapOf(
        "Prod" to ENV_PROD,
        "Staging" to ENV_STAGE,
        "Dev" to ENV_DEV,
        "Courses" to ENV_COURSES,
        "Kub" to ENV_KUB,
        "Custom" to endpointUrl
    )

    // The stored endpoint, or the production one while none is stored.
    @JvmStatic
    var endpointUrl: String
        get() = pref.getString(ENDPOINT_KEY, null) ?: ENV_PROD
        set(value) {
            pref.edit().putString(ENDPOINT_KEY, value).commit()
        }
}

/*
 * Sent keeps, per library, each call the shadows intercept: Firebase events and user properties,
 * Amplitude events and property objects, and Crashlytics exceptions. When a test lists these
 * shadow classes in its Config, their @Implementation methods run in place of the library methods
 * with the same signature, so nothing is sent anywhere.
 */
package no.peldero.analytics

import android.os.Bundle
import com.amplitude.api.AmplitudeClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric shadows that keep what the app hands to Firebase, Amplitude and Crashlytics instead of sending it. */
object Sent {
    val firebase = mutableListOf<Pair<String, Bundle?>>()
    val firebaseProperties = mutableListOf<Pair<String, String?>>()
    val amplitude = mutableListOf<Pair<String, JSONObject?>>()
    val amplitudeProperties = mutableListOf<JSONObject>()
    val crashes = mutableListOf<Throwable>()
    /**
     * Empties all five lists. Tests must call it first, because the object outlives each test.
     */
    fun clear() = listOf(firebase, firebaseProperties, amplitude, amplitudeProperties, crashes).forEach { it.clear() }
}

@Implements(FirebaseAnalytics::class)
class FirebaseAnalyticsRecorder {
    @Implementation fun logEvent(name: String, params: Bundle?) { Sent.firebase += name to params }
    @Implementation fun setUserProperty(name: String, value: String?) { Sent.firebaseProperties += name to value }
}

@Implements(AmplitudeClient::class)
class AmplitudeRecorder {
    @Implementation fun logEvent(type: String, properties: JSONObject?) { Sent.amplitude += type to properties }
    @Implementation fun setUserProperties(properties: JSONObject) { Sent.amplitudeProperties += properties }
}

@Implements(FirebaseCrashlytics::class)
class CrashlyticsRecorder {
    @Implementation fun recordException(t: Throwable) { Sent.crashes += t }
}

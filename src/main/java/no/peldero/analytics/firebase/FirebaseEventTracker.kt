/*
 * Forwards analytics events, screens and user properties to Firebase Analytics. Events and screens
 * are logged under their event type value, with a bundle whose values are cut to 100 characters.
 * User properties are set from a name-value pair.
 */
package no.peldero.analytics.firebase

import android.app.Application
import android.os.Bundle

import androidx.core.os.bundleOf

import com.google.firebase.analytics.FirebaseAnalytics

import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import no.peldero.nyheter.core.analytics.tracker.AnalyticsEventTracker

class FirebaseEventTracker(
    context: Application
) : AnalyticsEventTracker {
    /**
     * Kept as a Lazy and read through value, so the Firebase instance is only fetched on the first
     * tracked call.
     */
    private val firebaseAnalytics = lazy { FirebaseAnalytics.getInstance(context) }

    override fun onEvent(event: AnalyticsEvent) {
        firebaseAnalytics.value.logEvent(
            event.eventType.value,
            event.asBundle.truncate()
        )
    }

    override fun onScreen(screen: AnalyticsScreen) {
        firebaseAnalytics.value.logEvent(
            screen.eventType.value,
            screen.asBundle.truncate()
        )
    }

    override fun onUserProperty(property: AnalyticsProperty) {
        val asPair = property.asPair
        firebaseAnalytics.value.setUserProperty(asPair.first, asPair.second)
    }

    // Copies string values into a new bundle, cut to at most 100 characters each
    private fun Bundle.truncate(): Bundle =
        bundleOf().apply {
            // Non-string values read back as null here; a 150-character value keeps its first 100.
            this@truncate.keySet().forEach { key -> putString(key, this@truncate.getString(key)?.take(100)) }
        }
}

package no.peldero.nyheter.core.analytics.model.base

import android.os.Bundle
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import org.json.JSONObject

/**
 * An analytics event identified by eventType, with its parameters exposed as both a Bundle and
 * JSON.
 */
interface AnalyticsEvent {
    val eventType: AnalyticsConstants.EventType
    val asBundle: Bundle
    val asJson: JSONObject
}

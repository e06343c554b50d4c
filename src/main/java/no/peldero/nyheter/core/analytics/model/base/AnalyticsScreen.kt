/*
 * Describes a tracked screen: its event type and its data as Bundle and JSON.
 */
package no.peldero.nyheter.core.analytics.model.base

import android.os.Bundle
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import org.json.JSONObject

interface AnalyticsScreen {
    val eventType: AnalyticsConstants.EventType
    val asBundle: Bundle
    val asJson: JSONObject
}

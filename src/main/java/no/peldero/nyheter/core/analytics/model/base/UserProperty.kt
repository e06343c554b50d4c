/*
 * Keeps one user property with its value and gives both as a key/value pair or as a one-entry JSON
 * object, each keyed by the constant's value.
 */
package no.peldero.nyheter.core.analytics.model.base

import no.peldero.nyheter.core.analytics.AnalyticsConstants
import org.json.JSONObject

/**
 * One user property, named by the constant's value.
 */
data class UserProperty(val property: AnalyticsConstants.UserProperty, val value: String) : AnalyticsProperty {

    override val asPair: Pair<String, String>
        get() = property.value to value

    override val asJson: JSONObject
        get() = JSONObject().put(property.value, value)
}

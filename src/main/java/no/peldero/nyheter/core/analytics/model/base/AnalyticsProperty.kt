/*
 * Lets one analytics property be read as a string pair or as JSON.
 */
package no.peldero.nyheter.core.analytics.model.base

import org.json.JSONObject

interface AnalyticsProperty {
    val asPair: Pair<String, String>
    val asJson: JSONObject
}

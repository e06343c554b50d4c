/*
 * Records a screen view under the screen's name. Each read of asBundle builds a new Bundle with a
 * single entry.
 */
package no.peldero.nyheter.core.analytics.model.events

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import org.json.JSONObject

data class ScreenView(val screenName: String) : AnalyticsScreen {
    override val eventType = AnalyticsConstants.EventType.ScreenView

    override val asBundle: Bundle
        get() = bundleOf("name" to screenName)

    /**
     * Converts asBundle to JSON, so both forms carry the same name entry.
     */
    override val asJson: JSONObject
        get() = AnalyticsUtils.toJson(asBundle)
}

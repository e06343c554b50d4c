/*
 * Records an ad click as an analytics event whose only payload is the banner id, stored under the
 * key banner_id.
 */
package no.peldero.nyheter.core.analytics.model.events.menuAndFeed

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event triggered when users click on an ad
 */
data class AdsBannerClicked(val bannerId: String): AnalyticsEvent{
    override fun getEventType(): AnalyticsConstants.EventType = AnalyticsConstants.EventType.AdsBannerClicked
    override fun getAsBundle(): Bundle = bundleOf(
        "banner_id" to bannerId
    )

    /**
     * Derived from getAsBundle, so the JSON and the Bundle always carry the same keys and values.
     */
    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}

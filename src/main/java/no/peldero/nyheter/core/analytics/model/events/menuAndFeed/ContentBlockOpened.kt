package no.peldero.nyheter.core.analytics.model.events.menuAndFeed

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Event triggered when a user opens a content block. Items in the content block will not
 * be opened with this event.
 */
data class ContentBlockOpened(val name: String) : AnalyticsEvent {
    override fun getEventType(): AnalyticsConstants.EventType = AnalyticsConstants.EventType.ContentBlockOpened
    /**
     * Only the block's name is sent. Opening an item inside the block is not reported through this
     * event.
     */
    override fun getAsBundle(): Bundle = bundleOf(
        "name" to name
    )

    /**
     * JSON comes from the same bundle, so both forms carry exactly the single "name" key.
     */
    override fun getAsJson(): JSONObject = AnalyticsUtils.toJson(getAsBundle())
}

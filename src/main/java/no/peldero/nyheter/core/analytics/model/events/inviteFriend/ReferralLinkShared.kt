/*
 * Reports that the referral link was shared and records which channel it went through. The JSON
 * form is converted from the Bundle that getAsBundle builds.
 */
package no.peldero.nyheter.core.analytics.model.events.inviteFriend

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

data class ReferralLinkShared(val channel: AnalyticsConstants.ReferralLinkChannel) : AnalyticsEvent {
    override fun getEventType() = AnalyticsConstants.EventType.ReferralLinkShared

    /**
     * Stores the channel's value property, not the channel object, under the key channel.
     */
    override fun getAsBundle(): Bundle =
        bundleOf(
            "channel" to channel.value
        )

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}

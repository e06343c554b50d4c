/*
 * Reports that the referral link was copied. It has no parameters, so only its event type sets it
 * apart.
 */
package no.peldero.nyheter.core.analytics.model.events.inviteFriend

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

class ReferralLinkCopied : AnalyticsEvent {
    override fun getEventType() = AnalyticsConstants.EventType.ReferralLinkCopied

    /**
     * Returns an empty Bundle, not null, so getAsJson always gets a Bundle to convert.
     */
    override fun getAsBundle(): Bundle =
        bundleOf()

    override fun getAsJson(): JSONObject =
        AnalyticsUtils.toJson(asBundle)
}

package no.peldero.nyheter.core.analytics.model.events.inviteFriend

import android.os.Bundle
import androidx.core.os.bundleOf
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsUtils
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import org.json.JSONObject

/**
 * Parameterless event sent when the referral link is copied.
 */
class ReferralLinkCopied : AnalyticsEvent {
    override val eventType = AnalyticsConstants.EventType.ReferralLinkCopied

    /**
     * Empty Bundle; copying has no channel, unlike sharing.
     */
    override val asBundle: Bundle
        get() = bundleOf()

    override val asJson: JSONObject
        get() = AnalyticsUtils.toJson(asBundle)
}

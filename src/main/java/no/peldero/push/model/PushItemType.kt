/*
 * Lists the push notification kinds, each with its wire string. fromValue turns a string into a
 * constant, and the extension maps each constant to an analytics notification type.
 */
package no.peldero.push.model

import no.peldero.nyheter.core.analytics.AnalyticsConstants

enum class PushItemType(val value: String) {

    Editorial("editorial"),
    Calendar("calendar"),
    Community("community"),
    CityPulse("city_pulse"),
    FluxLoop("fluxloop"),
    AutomatedRSS("automated_rss");

    companion object {
        /**
         * This compares value, not name, so "city_pulse" gives CityPulse while "CityPulse" gives
         * null, as do null and unknown strings.
         */
        fun fromValue(value: String?): PushItemType? {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            return null
        }

        fun PushItemType.toPushNotificationType(): AnalyticsConstants.PushNotificationType {
            // The when is exhaustive, so a new constant fails to compile until it gets a branch.
            return when (this) {
                Editorial -> AnalyticsConstants.PushNotificationType.Manual
                Calendar -> AnalyticsConstants.PushNotificationType.NewEvent
                Community -> AnalyticsConstants.PushNotificationType.CommunityNewArticle
                CityPulse -> AnalyticsConstants.PushNotificationType.CityPulse
                FluxLoop -> AnalyticsConstants.PushNotificationType.FluxLoop
                AutomatedRSS -> AnalyticsConstants.PushNotificationType.AutomatedRSS
            }
        }
    }
}

/*
 * Groups the string identifiers used in analytics into nested enums, one for each kind: event
 * types, screen names, user properties, event contexts, push notification types, feed suggestion
 * types, referral link channels, permission types and City Pulse widget types. Each constant
 * carries its identifier in value. Renaming a constant leaves the string unchanged, while editing
 * value changes it. Only CityPulseWidgetType can turn a string back into a constant.
 */
package no.peldero.nyheter.core.analytics

object AnalyticsConstants {

    /**
     * Constants under the City Pulse comment have values that start with cp_, and those under
     * Permissions start with permission_. The lowercase snake_case values are the identifiers, not
     * the constant names.
     */
    enum class EventType(val value: String) {
        ScreenView("screen_viewed"),
        PushNotificationsEnabled("push_notifications_enabled"),
        PushNotificationsDisabled("push_notifications_disabled"),
        BluetoothServicesEnabled("bluetooth_services_enabled"),
        BluetoothServicesDisabled("bluetooth_services_disabled"),
        PushNotificationsOpened("push_notification_opened"),
        PrivacyDashboardOpened("privacy_dashboard_opened"),
        PrivacyPoliciesOpened("privacy_policies_opened"),
        RateAppClicked("rate_app_clicked"),
        CityPulseWidgetClicked("cp_widget_clicked"),
        SectionVisited("section_visited"),
        ContentBlockOpened("content_block_opened"),
        EventOpened("event_opened"),
        LocalOfferOpened("local_offer_opened"),
        ArticleOpened("article_opened"),
        AdsBannerClicked("ads_banner_clicked"),
        FeedSuggestionPresented("feed_suggestion_presented"),
        FeedSuggestionOpened("feed_suggestion_opened"),
        FeedSuggestionDismissed("feed_suggestion_dismissed"),
        ReferralLinkCopied("referral_link_copied"),
        ReferralLinkShared("referral_link_shared"),
        InterestSelected("interest_selected"),
        InterestDeselected("interest_deselected"),
        DistrictSelected("district_selected"),
        DistrictDeselected("district_deselected"),
        AssociationSelected("association_selected"),
        AssociationDeselected("association_deselected"),
        EventOrganizerSelected("event_organizer_selected"),
        EventOrganizerDeselected("event_organizer_deselected"),
        // City Pulse
        CityPulseSkiTrackClicked("cp_ski_track_clicked"),
        CityPulseSnowPlowingDistrictMapClicked("cp_sp_district_map_clicked"),
        CityPulseSnowPlowingMapClicked("cp_sp_map_clicked"),
        CityPulseWaterTemperatureMapClicked("cp_wt_map_clicked"),
        // Permissions
        PermissionPreAuthPresented("permission_preauth_presented"),
        PermissionPreAuthConfirmed("permission_preauth_confirmed"),
        PermissionPreAuthDismissed("permission_preauth_dismissed"),
        PermissionGranted("permission_granted")
    }

    /**
     * Some values repeat across enums, such as user_profile in EventContext and invite_friend in
     * FeedSuggestionType, so a value alone does not show which enum produced it.
     */
    enum class ScreenName(val value: String) {
        UserProfile("user_profile"),
        DistrictsSelector("districts_selector"),
        InterestsSelector("interests_selector"),
        AssociationsSelector("associations_selector"),
        OrganizersSelector("organizers_selector"),
        PushNotificationSettings("push_notification_settings"),
        InviteFriends("invite_friend"),
        OnboardingWelcome("onboarding_welcome"),
        OnboardingDistricts("onboarding_districts"),
        OnboardingInterests("onboarding_interests"),
        OnboardingAssociations("onboarding_associations"),
        OnboardingOrganizers("onboarding_organizers"),
        OnboardingPushNotifications("onboarding_push_notifications"),
        // City Pulse
        CityPulseWaterTemperatureMap("cp_water_temp_map"),
        CityPulseSnowPlowingMap("cp_snowplowing_map"),
        DataPrivacySettings("data_privacy_settings"),
        Unknown("unknown"),
    }

    enum class UserProperty(val value: String) {
        DistrictsFollowing("districts_following"),
        InterestsFollowing("interests_following"),
        AssociationsFollowing("associations_following"),
        OrganizersFollowing("organizers_following"),
        ReferralCounter("referral_counter"),
        UTMCampaign("utm_campaign"),
        UTMSource("utm_source"),
        UTMMedium("utm_medium"),
        Environment("environment")
    }

    /**
     * Profile and UserProfile are separate entries with the distinct values profile and
     * user_profile.
     */
    enum class EventContext(val value: String) {
        UserProfile("user_profile"),
        Onboarding("onboarding"),
        Feed("feed"),
        Profile("profile"),
    }

    /**
     * The value city_pulse used by CityPulse here also appears in FeedSuggestionType and as the
     * serialized name of MenuItemType.CITY_PULSE.
     */
    enum class PushNotificationType(val value: String) {
        Manual("manual"),
        AutomatedRSS("automated_rss"),
        CommunityNewArticle("community_new_article"),
        CityPulse("city_pulse"),
        FluxLoop("fluxloop"),
        NewEvent("new_event"),
        UpcomingEvent("upcoming_event"),
        EventChanged("event_changed")
    }

    enum class FeedSuggestionType(val value: String) {
        Districts("districts"),
        Interests("interests"),
        CityPulse("city_pulse"),
        Associations("associations"),
        EventOrganizers("event_organizers"),
        InviteFriend("invite_friend")
    }

    enum class ReferralLinkChannel(val value: String) {
        FacebookMessenger("fb_messenger"),
        WhatsApp("whatsapp"),
        SMS("sms"),
        Email("email"),
        SystemDialog("system_dialog")
    }

    enum class PermissionType(val value: String) {
        Location("location")
    }

    /**
     * Unlike the other enums, its constant list ends with a semicolon so that it can declare a
     * companion object holding the reverse lookup.
     */
    enum class CityPulseWidgetType(val value: String) {
        WaterTemperature("water_temperature"),
        SnowPlow("snowplow"),
        SkiTrack("ski_track"),
        SeaLevel("sea_level"),
        Alerts("alerts");

        companion object {
            /**
             * Returns the City Pulse widget type whose lowercased value equals the given string.
             * Returns null otherwise.
             */
            fun fromValue(value: String?) = values().firstOrNull {
                // Compares the input, unchanged, against each lowercased value in declaration
                // order and returns the first match. water_temperature gives WaterTemperature,
                // Water_Temperature gives null because the input is not lowercased, and null or an
                // unknown string gives null. Every value is already lowercase, so lowercase()
                // alters none of them.
                value == it.value.lowercase()
            }
        }
    }
}

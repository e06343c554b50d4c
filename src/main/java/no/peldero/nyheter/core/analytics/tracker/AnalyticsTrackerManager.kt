/*
 * Turns app-level tracking calls into analytics model objects and hands each one to every tracker
 * registered in AnalyticsConfig.activeTrackers. Each public method builds a screen view, an event
 * or a user property from its arguments, then passes it to one of three private dispatchers that
 * call onScreen, onEvent or onUserProperty on each tracker. The class keeps no state of its own.
 * The tracker collection is read again on every dispatch, so a change to the configuration applies
 * from the next call on. Some builders pass constant objects straight into events, while the
 * private extension helpers pass only a constant's value property.
 */
package no.peldero.nyheter.core.analytics.tracker

import no.peldero.nyheter.core.analytics.AnalyticsConfig
import no.peldero.nyheter.core.analytics.AnalyticsConstants
import no.peldero.nyheter.core.analytics.AnalyticsConstants.CityPulseWidgetType
import no.peldero.nyheter.core.analytics.AnalyticsConstants.EventContext
import no.peldero.nyheter.core.analytics.AnalyticsConstants.FeedSuggestionType
import no.peldero.nyheter.core.analytics.AnalyticsConstants.PermissionType
import no.peldero.nyheter.core.analytics.AnalyticsConstants.PushNotificationType
import no.peldero.nyheter.core.analytics.AnalyticsConstants.ReferralLinkChannel
import no.peldero.nyheter.core.analytics.AnalyticsConstants.ScreenName
import no.peldero.nyheter.core.analytics.model.base.AnalyticsEvent
import no.peldero.nyheter.core.analytics.model.base.AnalyticsProperty
import no.peldero.nyheter.core.analytics.model.base.AnalyticsScreen
import no.peldero.nyheter.core.analytics.model.base.UserProperty
import no.peldero.nyheter.core.analytics.model.events.ScreenView
import no.peldero.nyheter.core.analytics.model.events.cityPulse.CityPulseSkiTrackClicked
import no.peldero.nyheter.core.analytics.model.events.cityPulse.CityPulseSnowPlowingDistrictMapClicked
import no.peldero.nyheter.core.analytics.model.events.cityPulse.CityPulseSnowPlowingMapClicked
import no.peldero.nyheter.core.analytics.model.events.cityPulse.CityPulseWaterTemperatureMapClicked
import no.peldero.nyheter.core.analytics.model.events.inviteFriend.ReferralLinkCopied
import no.peldero.nyheter.core.analytics.model.events.inviteFriend.ReferralLinkShared
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.AdsBannerClicked
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.ArticleOpened
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.CityPulseWidgetClicked
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.ContentBlockOpened
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.EventOpened
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.LocalOfferOpened
import no.peldero.nyheter.core.analytics.model.events.menuAndFeed.SectionVisited
import no.peldero.nyheter.core.analytics.model.events.permission.PermissionGranted
import no.peldero.nyheter.core.analytics.model.events.permission.PermissionPreAuthConfirmed
import no.peldero.nyheter.core.analytics.model.events.permission.PermissionPreAuthDismissed
import no.peldero.nyheter.core.analytics.model.events.permission.PermissionPreAuthPresented
import no.peldero.nyheter.core.analytics.model.events.personalization.AssociationDeselected
import no.peldero.nyheter.core.analytics.model.events.personalization.AssociationSelected
import no.peldero.nyheter.core.analytics.model.events.personalization.DistrictDeselected
import no.peldero.nyheter.core.analytics.model.events.personalization.DistrictSelected
import no.peldero.nyheter.core.analytics.model.events.personalization.EventOrganizerDeselected
import no.peldero.nyheter.core.analytics.model.events.personalization.EventOrganizerSelected
import no.peldero.nyheter.core.analytics.model.events.personalization.InterestDeselected
import no.peldero.nyheter.core.analytics.model.events.personalization.InterestSelected
import no.peldero.nyheter.core.analytics.model.events.push.PushNotificationDisabled
import no.peldero.nyheter.core.analytics.model.events.push.PushNotificationEnabled
import no.peldero.nyheter.core.analytics.model.events.push.PushNotificationOpened
import no.peldero.nyheter.core.analytics.model.events.suggestions.FeedSuggestionDismissed
import no.peldero.nyheter.core.analytics.model.events.suggestions.FeedSuggestionOpened
import no.peldero.nyheter.core.analytics.model.events.suggestions.FeedSuggestionPresented
import no.peldero.nyheter.core.analytics.model.events.userProfile.BluetoothServicesDisabled
import no.peldero.nyheter.core.analytics.model.events.userProfile.BluetoothServicesEnabled
import no.peldero.nyheter.core.analytics.model.events.userProfile.PrivacyDashboardOpened
import no.peldero.nyheter.core.analytics.model.events.userProfile.PrivacyPoliciesOpened
import no.peldero.nyheter.core.analytics.model.events.userProfile.RateAppClicked

/**
 * Holds no fields, so separate instances behave the same, and nothing has to be called before the
 * tracking methods.
 */
class AnalyticsTrackerManager {

    /**
     * The argument is a ScreenView, not a ScreenName, so this call resolves to the private
     * AnalyticsScreen overload rather than recursing. That means screens reach trackers through
     * onScreen, not onEvent.
     */
    fun trackScreen(screen: ScreenName) = trackScreen(screen.toScreenViewEvent())

    /**
     * Push enable and disable events get context.value through the helpers below, whereas the
     * selection and deselection methods further down pass the EventContext object itself.
     */
    fun trackPushNotificationsEnabled(context: EventContext) = trackEvent(context.toPushNotificationEnabledEvent())

    fun trackPushNotificationsDisabled(context: EventContext) = trackEvent(context.toPushNotificationDisabledEvent())

    /**
     * Only the type's value property reaches PushNotificationOpened, not the PushNotificationType
     * object.
     */
    fun trackPushNotificationsOpened(type: PushNotificationType) = trackEvent(type.toPushNotificationOpenedEvent())

    fun trackPrivacyDashboardOpened() = trackEvent(PrivacyDashboardOpened())

    fun trackPrivacyPoliciesOpened() = trackEvent(PrivacyPoliciesOpened())

    fun trackBluetoothServicesEnabled() = trackEvent(BluetoothServicesEnabled())

    fun trackBluetoothServicesDisabled() = trackEvent(BluetoothServicesDisabled())

    fun trackRateAppClicked() = trackEvent(RateAppClicked())

    /**
     * A null type is passed on unchanged. This method does no null check, so handling of the
     * missing type depends on CityPulseWidgetClicked.
     */
    fun trackCityPulseWidgetClicked(widgetName: String, type: CityPulseWidgetType?) =
        trackEvent(CityPulseWidgetClicked(widgetName = widgetName, type = type))

    fun trackSectionVisited(name: String) = trackEvent(SectionVisited(name))

    fun trackContentBlockOpened(name: String) = trackEvent(ContentBlockOpened(name))

    /**
     * The arguments are passed by position, so the order type, title, url must match
     * ArticleOpened's constructor. Three strings in the wrong order would still compile and would
     * report swapped fields.
     */
    fun trackArticleOpened(type: String, title: String, url: String) = trackEvent(ArticleOpened(type, title, url))

    fun trackEventOpened(title: String, url: String) = trackEvent(EventOpened(title, url))

    /**
     * Also positional: url, widgetName, customerName must stay in the constructor's order, because
     * a mix-up between these strings would compile silently.
     */
    fun trackLocalOfferOpened(url: String, widgetName: String, customerName: String) =
        trackEvent(LocalOfferOpened(url, widgetName, customerName))

    fun trackAdsBannerClicked(bannerId: String) = trackEvent(AdsBannerClicked(bannerId))

    fun trackFeedSuggestionPresented(type: FeedSuggestionType) = trackEvent(FeedSuggestionPresented(type))

    fun trackFeedSuggestionOpened(type: FeedSuggestionType) = trackEvent(FeedSuggestionOpened(type))

    fun trackFeedSuggestionDismissed(type: FeedSuggestionType) = trackEvent(FeedSuggestionDismissed(type))

    fun trackReferralLinkCopied() = trackEvent(ReferralLinkCopied())

    fun trackReferralLinkShared(channel: ReferralLinkChannel) = trackEvent(ReferralLinkShared(channel))

    fun trackInterestSelected(context: EventContext) = trackEvent(InterestSelected(context))

    fun trackInterestDeselected(context: EventContext) = trackEvent(InterestDeselected(context))

    fun trackDistrictSelected(context: EventContext) = trackEvent(DistrictSelected(context))

    fun trackDistrictDeselected(context: EventContext) = trackEvent(DistrictDeselected(context))

    fun trackAssociationSelected(context: EventContext) = trackEvent(AssociationSelected(context))

    fun trackAssociationDeselected(context: EventContext) = trackEvent(AssociationDeselected(context))

    fun trackEventOrganizerSelected(context: EventContext) = trackEvent(EventOrganizerSelected(context))

    fun trackEventOrganizerDeselected(context: EventContext) = trackEvent(EventOrganizerDeselected(context))

    fun trackCityPulseSkiTrackClicked(name: String) = trackEvent(CityPulseSkiTrackClicked(name))

    fun trackCityPulseSnowPlowingDistrictMapClicked(name: String) =
        trackEvent(CityPulseSnowPlowingDistrictMapClicked(name))

    fun trackCityPulseSnowPlowingMapClicked() = trackEvent(CityPulseSnowPlowingMapClicked())

    fun trackCityPulseWaterTemperatureMapClicked() = trackEvent(CityPulseWaterTemperatureMapClicked())

    /**
     * The four permission methods use named arguments, so reordering the event's constructor
     * parameters would not mix up type and context.
     */
    fun trackPermissionPreAuthPresented(type: PermissionType, context: EventContext) =
        trackEvent(PermissionPreAuthPresented(type = type, context = context))

    fun trackPermissionPreAuthConfirmed(type: PermissionType, context: EventContext) =
        trackEvent(PermissionPreAuthConfirmed(type = type, context = context))

    fun trackPermissionPreAuthDismissed(type: PermissionType, context: EventContext) =
        trackEvent(PermissionPreAuthDismissed(type = type, context = context))

    fun trackPermissionGranted(type: PermissionType, context: EventContext) =
        trackEvent(PermissionGranted(type = type, context = context))

    /**
     * The parameter is the AnalyticsConstants key, qualified because the imported name
     * UserProperty refers to the model class built here. The result goes through onUserProperty,
     * not onEvent.
     */
    fun trackUserProperty(property: AnalyticsConstants.UserProperty, value: String) = trackProperty(
        UserProperty(
            property = property,
            value = value
        )
    )

    /**
     * With an empty tracker collection the screen is dropped with no error. There is no try/catch,
     * so an exception from one tracker stops the loop and any trackers after it in iteration order
     * miss the screen.
     */
    private fun trackScreen(screen: AnalyticsScreen) {
        AnalyticsConfig.activeTrackers.forEach { it.onScreen(screen) }
    }

    /**
     * All event methods funnel through here, and each tracker gets the same event instance. As
     * with screens, an empty collection drops the event, and a throwing tracker stops delivery to
     * the rest.
     */
    private fun trackEvent(event: AnalyticsEvent) {
        AnalyticsConfig.activeTrackers.forEach { it.onEvent(event) }
    }

    /**
     * User properties follow the same fan-out and failure rules as screens and events, but arrive
     * through onUserProperty.
     */
    private fun trackProperty(property: AnalyticsProperty) {
        AnalyticsConfig.activeTrackers.forEach { it.onUserProperty(property) }
    }

    /**
     * Only the constant's value property is stored in the ScreenView, not the ScreenName object.
     */
    private fun ScreenName.toScreenViewEvent() = ScreenView(screenName = value)

    /**
     * Enabled and disabled push events are built the same way and differ only in the event class,
     * so both store context.value rather than the EventContext.
     */
    private fun EventContext.toPushNotificationEnabledEvent() = PushNotificationEnabled(context = value)

    private fun EventContext.toPushNotificationDisabledEvent() = PushNotificationDisabled(context = value)

    /**
     * The helper is private to this class, so the open event can be built only through
     * trackPushNotificationsOpened.
     */
    private fun PushNotificationType.toPushNotificationOpenedEvent() = PushNotificationOpened(type = value)
}

package no.peldero.nyheter.core;

import com.google.gson.annotations.SerializedName;

/**
 * Enum of types used by app.
 */

public enum FeedItemType {

    @SerializedName("external")
    EXTERNAL, // Types of News Feeds

    @SerializedName("group")
    GROUP,

    @SerializedName("calendar")
    CALENDAR,

    @SerializedName("community")
    COMMUNITY,

    SOCIAL_SEPARATOR, // Used as a separator in main menu

    INTERESTS, // Types used in Onboarding sections
    DISTRICTS,
    ORGANISERS,

    ASSOCIATIONS, // Associations

    REFERRAL,

    @SerializedName("ads")
    ADS,

    @SerializedName("city_pulse")
    CITY_PULSE, // Special section for City Pulse News Feed

    @SerializedName("city_pulse_extended")
    CITY_PULSE_WIDGET, // Header widget with some content for City Pulse related News Feed

    @SerializedName("alerts")
    ALERTS,

    CITY_PULSE_WIDGET_ROW, // Used for grouping of City Pulse widgets in recycler view

    @SerializedName("water_temperature")
    WATER_TEMPERATURE, // City Pulse widget for Water Temperature

    @SerializedName("snowplow")
    SNOWPLOW, // City Pulse widget for Snowplows

    @SerializedName("sea_level")
    SEA_LEVEL, // City Pulse widget for Sea Level

    @SerializedName("footer")
    FOOTER, // City Pulse widget group footer, same for all types of widget rows

    /**
     * The JSON name differs from the constant name, so renaming the constant does not affect
     * parsing.
     */
    @SerializedName("deals_widget")
    LOCAL_OFFERS_GROUP,

    LOCAL_OFFER,

    LOADING,

    TRY_AGAIN;

    public String getCapitalizedName() {
        // For example, CITY_PULSE becomes "City_pulse"; only the first character is upper-cased
        // and underscores are kept.
        String lowName = toString().toLowerCase();
        return Character.toUpperCase(lowName.charAt(0)) + lowName.substring(1);
    }
}

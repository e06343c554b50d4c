/*
 * Display styles of feed items; Gson maps regular, card and featured.
 */
package no.peldero.nyheter.core;

import com.google.gson.annotations.SerializedName;

public enum FeedItemView {

    @SerializedName("regular")
    REGULAR,

    @SerializedName("card")
    CARD,

    @SerializedName("featured")
    FEATURED,

    ONBOARDING_QUESTION,

    READ_MORE
}

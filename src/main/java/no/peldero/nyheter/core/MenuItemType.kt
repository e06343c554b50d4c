/*
 * Lists the kinds of menu item; Gson reads and writes each constant by its lowercase serialized
 * name.
 */
package no.peldero.nyheter.core

import com.google.gson.annotations.SerializedName

enum class MenuItemType {
    @SerializedName("pager")
    PAGER,
    @SerializedName("feed")
    FEED,
    @SerializedName("group")
    GROUP,
    @SerializedName("url")
    URL,
    @SerializedName("city_pulse")
    CITY_PULSE;
}

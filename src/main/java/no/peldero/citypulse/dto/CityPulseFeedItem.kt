/*
 * Represents a feed item with an optional message, a side menu entry read from the JSON key
 * menu_item, and a category. It extends FeedItem, serves as a widget title source, and makes clone
 * public by handing it to the superclass.
 */
package no.peldero.citypulse.dto

import com.google.gson.annotations.SerializedName

import no.peldero.cityPulseWidget.CityPulseWidgetTitle
import no.peldero.nyheter.pojo.FeedItem
import no.peldero.nyheter.pojo.SideMenuItem

data class CityPulseFeedItem(
        val id: Long,
        val uuid: String,
        val message: String?,

        @SerializedName("menu_item")
        val menuItem: SideMenuItem,
        val category: Category
): FeedItem(), CityPulseWidgetTitle {

    // The dashboard the widget opens is titled after this item's menu entry.
    override val cityPulseWidgetTitle: String get() = menuItem.name

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}

package no.peldero.cityPulseWidget

import com.google.gson.JsonArray
import no.peldero.nyheter.pojo.FeedItem

/**
 * One city pulse widget tile from the feed (alerts, water_temperature, sea_level, snowplow).
 * message may hold "[key]" placeholders filled from message_tags; value is null when there is none.
 */
class CityPulseWidgetNode(
    val title: String? = null,
    val message: String = "",
    val messageTags: JsonArray = JsonArray(),
    val value: String? = null,
    val valueMeasurement: String? = null,
    val icon: String? = null
) : FeedItem() {

    /**
     * Shallow copy via FeedItem.clone: the copy shares the same messageTags JsonArray, so changing
     * it changes both.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()
}

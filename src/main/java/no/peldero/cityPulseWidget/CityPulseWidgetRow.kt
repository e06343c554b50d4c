package no.peldero.cityPulseWidget

import no.peldero.nyheter.core.FeedItemType
import no.peldero.nyheter.pojo.FeedItem

/**
 * Two widget tiles shown side by side; second is null when the row has one tile.
 */
class CityPulseWidgetRow(val first: CityPulseWidgetNode, val second: CityPulseWidgetNode?) : FeedItem() {

    init {
        // Every row gets this type when built; setType can still change it later.
        type = FeedItemType.CITY_PULSE_WIDGET_ROW
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()
}

package no.peldero.nyheter.pojo

import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * A calendar event in the feed; sent to CalendarActivity as the "CALENDAR_ITEM" extra.
 */
@Parcelize
class CalendarItem(
    val id: Long = 0,
    val uuid: String? = null,
    val title: String = "",
    val link: String = "",
    val image: String? = null,
    val occurrenceDate: Date? = null,
    val organizerName: String? = null,
    val organizerId: Long = 0
) : FeedItem() {

    /**
     * False whenever this uuid is null, so two items without uuids never match; id is not
     * compared.
     */
    fun equalsUuid(other: CalendarItem): Boolean = uuid != null && uuid == other.uuid

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()
}

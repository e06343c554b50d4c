/*
 * Feed entry that points to a deals widget by id and host. Only those two values are parceled. The
 * init block sets the inherited type on every construction, including in createFromParcel, so a
 * restored item gets LOCAL_OFFERS_GROUP back without the type being written.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import no.peldero.nyheter.core.FeedItemType

data class DealsFeedItem(
    @SerializedName("widget_id")
    val widgetId: Long,
    val host: String
) : FeedItem(), Parcelable {

    init {
        type = FeedItemType.LOCAL_OFFERS_GROUP
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(widgetId)
        parcel.writeString(host)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealsFeedItem> = object : Parcelable.Creator<DealsFeedItem> {
            override fun createFromParcel(parcel: Parcel) =
                DealsFeedItem(parcel.readLong(), parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<DealsFeedItem>(size)
        }
    }
}

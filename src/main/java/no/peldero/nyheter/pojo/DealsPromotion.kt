/*
 * Models a promoted offer shown in the feed, filled from JSON by Gson through the serialized names
 * and passed between Android components as a Parcelable. The init block tags every instance as a
 * local-offer feed item. writeToParcel and CREATOR must handle the same fields in the same order,
 * with the customer and category flattened inline between the ids and the image.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import no.peldero.nyheter.core.FeedItemType

data class DealsPromotion(
        val id: Long,
        @SerializedName("external_id") val externalId: String,
        val title: String? = null,
        val description: String? = null,
        val message: String? = null,
        val link: String,
        @SerializedName("published_at") val publishedAt: String?,
        @SerializedName("source_id") val sourceId: Long,
        @SerializedName("customer_id") val customerId: Long,
        val customer: Customer,
        val category: PromotionCategory,
        val image: String,
        @Transient var color: Int,
        @Transient var widgetName: String? = null
) : FeedItem(), Parcelable {

    init {
        type = FeedItemType.LOCAL_OFFER
    }

    /**
     * Exposes clone publicly and delegates to the superclass implementation.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(externalId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(message)
        parcel.writeString(link)
        parcel.writeString(publishedAt)
        parcel.writeLong(sourceId)
        parcel.writeLong(customerId)
        // Customer and category are written inline without a class tag, so createFromParcel must
        // read them back with their own CREATORs at exactly this position.
        customer.writeToParcel(parcel, flags)
        category.writeToParcel(parcel, flags)
        parcel.writeString(image)
        parcel.writeInt(color)
        parcel.writeString(widgetName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DealsPromotion> {
            // The non-null fields are read with !!, which holds for parcels built by
            // writeToParcel, since those fields are never written as null.
            override fun createFromParcel(parcel: Parcel) = DealsPromotion(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    Customer.CREATOR.createFromParcel(parcel),
                    PromotionCategory.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<DealsPromotion?> = arrayOfNulls(size)
        }
    }
}

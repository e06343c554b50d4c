/*
 * Describes a feed's source with five optional strings and passes it through an Android Parcel,
 * writing and reading the fields in one fixed order.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class FeedSource(
        val name: String? = null,
        val favicon: String? = null,
        val image: String? = null,
        val url: String? = null,
        val type: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(favicon)
        dest.writeString(image)
        dest.writeString(url)
        dest.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedSource> {
            // There is no !! here, so a null written by writeString comes back as null, and every
            // field, including a defaulted one, survives the round trip.
            override fun createFromParcel(source: Parcel): FeedSource = FeedSource(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            )

            override fun newArray(size: Int): Array<FeedSource?> = arrayOfNulls(size)
        }
    }
}

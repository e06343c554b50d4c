/*
 * Pairs an image URL with its Thumb and writes both into one Parcel, with the Thumb's fields
 * following the URL.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Image(val url: String, val thumb: Thumb) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)

        thumb.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            // parcelableCreator gets Thumb's CREATOR, which reads on from where the URL ended,
            // matching the inline write.
            override fun createFromParcel(source: Parcel) = Image(
                    source.readString()!!,
                    parcelableCreator<Thumb>().createFromParcel(source)
            )

            override fun newArray(size: Int) = arrayOfNulls<Image>(size)
        }
    }
}

/*
 * Carries a picture's full and thumbnail image sources, mapped from JSON by Gson and parcelled as
 * three strings.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Dimensions(
        val src: String,
        @SerializedName("thumb_src") val thumbSrc: String,
        @SerializedName("retina_thumb_src") val retinaThumbSrc: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(src)
        parcel.writeString(thumbSrc)
        parcel.writeString(retinaThumbSrc)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Dimensions> {
            // Reads the three strings in the order writeToParcel writes them; none can be written
            // as null, so !! holds for such parcels.
            override fun createFromParcel(parcel: Parcel) = Dimensions(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )

            override fun newArray(size: Int): Array<Dimensions?> = arrayOfNulls(size)
        }
    }
}

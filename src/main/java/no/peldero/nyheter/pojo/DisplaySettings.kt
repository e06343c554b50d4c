/*
 * Holds a display theme (id, name, two colours, logo URL and logo type) that Gson fills from
 * snake_case JSON keys and that Android can pass through a Parcel. writeToParcel and CREATOR must
 * keep the same field order, because a Parcel stores values without names.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DisplaySettings(
        val id: Long,
        val name: String,
        @SerializedName("main_color") val mainColor: String,
        @SerializedName("background_color") val backgroundColor: String,
        @SerializedName("logo_url") val logoUrl: String,
        @SerializedName("logo_type") val logoType: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(mainColor)
        dest.writeString(backgroundColor)
        dest.writeString(logoUrl)
        dest.writeString(logoType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplaySettings> {
            // Reads the fields back in the order they were written; each !! throws a
            // NullPointerException if a string slot held null.
            override fun createFromParcel(source: Parcel) = DisplaySettings(
                    source.readLong(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<DisplaySettings>(size)
        }
    }
}

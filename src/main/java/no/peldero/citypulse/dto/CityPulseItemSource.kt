package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * JSON key iconUrl maps onto icon; the parcel holds only this one string.
 */
data class CityPulseItemSource(
        @SerializedName("iconUrl")
        val icon: String
) : Parcelable {

    override fun describeContents(): Int =
        0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(icon)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CityPulseItemSource> {

            // The string read back goes into the non-null icon field, so a null written here fails
            // the read.
            override fun createFromParcel(source: Parcel): CityPulseItemSource =
                    CityPulseItemSource (source.readString()!!)

            override fun newArray(size: Int): Array<CityPulseItemSource?> =
                    arrayOfNulls(size)
        }
    }
}

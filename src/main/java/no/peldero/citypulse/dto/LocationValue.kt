/*
 * Geographic point with an optional name; the JSON keys lat and long map to latitude and
 * longitude. Each coordinate is parcelled as a presence flag plus a double, so a missing
 * coordinate stays null after unparcelling rather than becoming 0.0.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LocationValue(
        @field:SerializedName("lat")
        val latitude: Double? = null,
        @field:SerializedName("long")
        val longitude: Double? = null,
        val name: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationValue> {
            override fun createFromParcel(parcel: Parcel): LocationValue {
                // The read order latitude, longitude, name mirrors writeToParcel. For example, 1,
                // 59.9, 0, then the name gives latitude 59.9 and longitude null.
                return LocationValue(
                        latitude = parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                        longitude = parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                        name = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LocationValue?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (latitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }
        if (longitude == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        }
        // The name is written last and may be null.
        parcel.writeString(name)
    }
}

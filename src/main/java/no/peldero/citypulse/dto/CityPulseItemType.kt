/*
 * Enum of item kinds, each with a wire string; fromValue maps a wire string back to a constant,
 * while parcelling stores the constant name instead.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

enum class CityPulseItemType(@field:SerializedName("type") val value: String) : Parcelable {
    WaterTemperature("water_temperature"),
    SnowPlow("snowplow"),
    SkiTrack("ski_track"),
    SeaLevel("sea_level"),
    Text("text");

    companion object {
        /**
         * Linear search over all constants: "snowplow" gives SnowPlow, and null or an unknown
         * string gives null.
         */
        fun fromValue(value: String?): CityPulseItemType? {
            return values().find {
                it.value == value
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CityPulseItemType> {
            override fun createFromParcel(parcel: Parcel): CityPulseItemType {
                // Reads the constant name written by writeToParcel, so a null or unknown name
                // throws here.
                return CityPulseItemType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CityPulseItemType?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}

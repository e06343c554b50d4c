/*
 * One forecast reading for a point in time. It is parcelled field by field in a fixed order. Each
 * nullable Int or Boolean is written as a presence flag followed by its value, strings are written
 * directly, and the time is written as a Serializable Date. The JSON time field is read through
 * StringDateTypeAdapter.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter

import java.util.Date

import no.peldero.nyheter.json.StringDateTypeAdapter

data class DateForecast(
    val value: Int? = null,
    val measureUnit: String? = null,
    val flag: String? = null,
    @field:JsonAdapter(StringDateTypeAdapter::class)
    val time: Date? = null,
    val message: String? = null,
    val dangerTideLevel: Boolean? = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DateForecast> {

            override fun createFromParcel(parcel: Parcel): DateForecast {
                // The reads must match writeToParcel's order exactly. A 0 flag means null and no
                // value follows; for example, flag 1 then 42 gives value = 42.
                return DateForecast(
                        value = if (parcel.readInt() == 0) null else parcel.readInt(),
                        measureUnit = parcel.readString(),
                        flag = parcel.readString(),
                        time = parcel.readSerializable() as Date?,
                        message = parcel.readString(),
                        dangerTideLevel = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<DateForecast?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(value)
        }
        parcel.writeString(measureUnit)
        parcel.writeString(flag)
        parcel.writeSerializable(time)
        parcel.writeString(message)
        // Null survives a parcel round trip even though the constructor default is false.
        if (dangerTideLevel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as 1 or 0 after the presence flag, so true becomes 1, 1.
            parcel.writeInt(if (dangerTideLevel) 1 else 0)
        }
    }
}

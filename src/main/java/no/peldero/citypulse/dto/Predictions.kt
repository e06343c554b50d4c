/*
 * Holds a forecast payload (an update time, a description and two string-keyed maps) and copies it
 * into and out of an Android Parcel. writeToParcel and createFromParcel must read and write the
 * same values in the same order. The order is the date, the description, the tab map and then the
 * per-date forecast lists. Each map is preceded by a presence flag and a size, so the reader knows
 * how many entries to consume.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import java.util.Date
import no.peldero.nyheter.json.StringDateTypeAdapter

data class Predictions(
    @JsonAdapter(StringDateTypeAdapter::class) val lastUpdateAt: Date? = null,
    val description: String? = null,
    val byDateTabs: Map<String, TabInfo>? = null,
    val byDate: Map<String, List<DateForecast>>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeSerializable accepts a null Date, and readSerializable returns it as null, which
        // the reader casts to Date?.
        out.writeSerializable(lastUpdateAt)
        out.writeString(description)

        // A null map writes only 0, while a present map writes 1 and then its size. So an empty
        // map writes 1, 0 and is read back as empty rather than null.
        byDateTabs?.let {
            out.writeInt(1)
            out.writeInt(it.size)

            it.entries.forEach { entry ->
                out.writeString(entry.key)
                entry.value.writeToParcel(out, flags)
            }
        } ?: out.writeInt(0)

        byDate?.let {
            out.writeInt(1)
            out.writeInt(it.size)

            it.entries.forEach { entry ->
                out.writeString(entry.key)
                // Each list is prefixed with its own length. For example, two keys holding 3 and 1
                // forecasts write 1, 2, key, 3, three records, key, 1, one record.
                val forecasts = entry.value
                out.writeInt(forecasts.size)
                forecasts.forEach { it.writeToParcel(out, flags) }
            }
        } ?: out.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<Predictions> {
        override fun createFromParcel(parcel: Parcel): Predictions {
            val updatedAt = parcel.readSerializable() as Date?
            val description = parcel.readString()

            val byDateTabs = if (parcel.readInt() == 0) null
            else {
                val size = parcel.readInt()
                // LinkedHashMap keeps entries in the order they were written to the parcel.
                val obj = LinkedHashMap<String, TabInfo>(size)

                repeat(size) {
                    obj.put(parcel.readString()!!, TabInfo.CREATOR.createFromParcel(parcel))
                }

                obj
            }

            // Same flag-and-size layout as the tab map above, with an extra count read per key.
            val byDate = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val obj = LinkedHashMap<String, List<DateForecast>>(size)

                repeat(size) {
                    val key = parcel.readString()!!
                    val forecastSize = parcel.readInt()
                    val forecasts = ArrayList<DateForecast>(forecastSize)

                    repeat(forecastSize) {
                        forecasts.add(DateForecast.CREATOR.createFromParcel(parcel))
                    }

                    obj.put(key, forecasts)
                }

                obj
            } else null

            return Predictions(updatedAt, description, byDateTabs, byDate)
        }

        override fun newArray(size: Int) = arrayOfNulls<Predictions?>(size)
    }
}

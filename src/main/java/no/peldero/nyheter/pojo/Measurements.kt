/*
 * Carries viewed and clicked ids plus a spot_time map of Long keys to Long values, and packs them
 * into a Parcel as three count-prefixed blocks that are read back in the same order.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Measurements(
        val viewed: List<Long>,
        val clicked: List<Long>,
        @SerializedName("spot_time") val spotTime: Map<Long, Long>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Layout example: viewed [5, 9] writes int 2, long 5, long 9, and each map entry writes
        // its key and then its value.
        with(dest) {
            // Viewed
            writeInt(viewed.size)
            for (viewId in viewed) {
                writeLong(viewId)
            }
            // Clicked
            writeInt(clicked.size)
            for (clickId in clicked) {
                writeLong(clickId)
            }
            // Spot time
            writeInt(spotTime.size)
            for ((key, value) in spotTime) {
                writeLong(key)
                writeLong(value)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Measurements> {
            override fun createFromParcel(source: Parcel): Measurements {
                // A count of 0 gives the empty range 1..0, so no longs are read and the list is
                // empty.
                val viewed = (1..source.readInt()).map { source.readLong() }.toList()
                val clicked = (1..source.readInt()).map { source.readLong() }.toList()
                // Pair arguments are evaluated left to right, so the key is read before its value.
                val spotTime = (1..source.readInt()).map { Pair(source.readLong(), source.readLong()) }.toMap()

                return Measurements(
                        viewed,
                        clicked,
                        spotTime
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Measurements>(size)
        }
    }
}

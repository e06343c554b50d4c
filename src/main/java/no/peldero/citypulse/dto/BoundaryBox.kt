/*
 * Carries a map boundary as two lists of doubles, ne and sw, and moves it through an Android
 * Parcel. Each list is written as its size followed by its values, and CREATOR reads them back in
 * that same order, so the two methods must change together.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

data class BoundaryBox(
        val ne: List<Double>,
        val sw: List<Double>
) : Parcelable {

    override fun describeContents() =
            0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ne.size)
        for (number in ne)
            dest.writeDouble(number)
        dest.writeInt(sw.size)
        for (number in sw)
            dest.writeDouble(number)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BoundaryBox> {

            override fun createFromParcel(source: Parcel): BoundaryBox {
                val neSize = source.readInt()
                val ne = ArrayList<Double>(neSize)
                // A size of zero makes 0..-1 an empty range, so an empty list reads back without
                // reading any doubles.
                for (i in 0..neSize - 1)
                    ne.add(source.readDouble())
                val swSize = source.readInt()
                val sw = ArrayList<Double>(swSize)
                for (i in 0..swSize - 1)
                    sw.add(source.readDouble())
                return BoundaryBox(ne, sw)
            }

            override fun newArray(size: Int) =
                    arrayOfNulls<BoundaryBox>(size)
        }
    }
}

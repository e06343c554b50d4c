/*
 * Holds a widget's promotion ids, a signature and already loaded promotions, and flattens them
 * into a Parcel as count-prefixed lists that CREATOR reads back in the same order.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class DealsWidgetStream(
        val ids: List<Long> = emptyList(),
        val signature: String,
        val preloaded: MutableList<DealsPromotion> = ArrayList()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each list is written as its size followed by its items; for example, ids [5, 9] become
        // 2, 5, 9.
        parcel.writeInt(ids.size)
        ids.forEach {
            parcel.writeLong(it)
        }
        parcel.writeString(signature)
        parcel.writeInt(preloaded.size)
        preloaded.forEach {
            // Promotions are nested inline, so the reader calls DealsPromotion's CREATOR directly
            // for each one.
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DealsWidgetStream> {
            override fun createFromParcel(parcel: Parcel): DealsWidgetStream {
                val idCount = parcel.readInt()
                val ids = ArrayList<Long>(idCount)
                // With a count of 0 the range 0..-1 is empty, so nothing is read and the list
                // stays empty.
                for (i in 0..idCount - 1) {
                    ids.add(parcel.readLong())
                }
                val signature = parcel.readString()!!
                val preloadedSize = parcel.readInt()
                val preloaded = ArrayList<DealsPromotion>(preloadedSize)
                for (i in 0..preloadedSize - 1) {
                    preloaded.add(DealsPromotion.CREATOR.createFromParcel(parcel))
                }
                return DealsWidgetStream(ids, signature, preloaded)
            }

            override fun newArray(size: Int) = arrayOfNulls<DealsWidgetStream>(size)
        }
    }
}

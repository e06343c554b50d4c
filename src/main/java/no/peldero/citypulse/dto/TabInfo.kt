/*
 * Carries a tab's optional title and its position, and is Parcelable so it can travel in a Bundle.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

data class TabInfo(val title: String? = null, val position: Int) : Parcelable {

    override fun describeContents() = 0

    /**
     * The title is written before the position, matching the read order in createFromParcel, and a
     * null title comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeInt(position)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabInfo> = object : Parcelable.Creator<TabInfo> {
            override fun createFromParcel(source: Parcel): TabInfo = TabInfo(source.readString(), source.readInt())
            override fun newArray(size: Int): Array<TabInfo?> = arrayOfNulls(size)
        }
    }
}

/*
 * Name and icon pair that can travel in Intents or Bundles as a Parcelable. Both fields may be
 * null.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class Category(
    var name: String? = null,
    var icon: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(icon)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Category> {
        /**
         * Reads name then icon, matching the write order, and null values pass through unchanged.
         */
        override fun createFromParcel(parcel: Parcel) = Category(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }
}

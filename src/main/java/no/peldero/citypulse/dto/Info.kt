/*
 * A title and message with an optional feedback URL, parcelled as three strings in declaration
 * order.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

data class Info(
        val title: String,
        val message: String,
        val feedBackUrl: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Info> {
            override fun createFromParcel(parcel: Parcel): Info {
                // Title and message are non-null, so a null string read from the parcel throws
                // here; feedBackUrl may be null.
                return Info(
                        title = parcel.readString()!!,
                        message = parcel.readString()!!,
                        feedBackUrl = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Info?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(feedBackUrl)
    }
}

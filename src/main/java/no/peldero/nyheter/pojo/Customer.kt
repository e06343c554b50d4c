/*
 * Pairs a customer id with a name and parcels them as a long followed by a string, read back in
 * that same order; a null name on read throws at the !! assertion.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class Customer(
    val id: Long,
    val name: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Customer> = object : Parcelable.Creator<Customer> {
            override fun createFromParcel(parcel: Parcel): Customer {
                return Customer(parcel.readLong(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Customer?> {
                return arrayOfNulls(size)
            }
        }
    }
}

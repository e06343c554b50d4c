/*
 * Carries a referral link and its counter as a Parcelable; CREATOR reads the link and then the
 * counter, the same order writeToParcel uses, and a null link survives the round trip.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class Referral(
    val link: String? = null,
    val counter: Int = 0

) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(link)
    dest.writeInt(counter)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<Referral> = object : Parcelable.Creator<Referral> {
      override fun createFromParcel(source: Parcel) = Referral(source.readString(), source.readInt())

      override fun newArray(size: Int) = arrayOfNulls<Referral>(size)
    }
  }
}

/*
 * Immutable id and title pair for a promotion category, parcelled as a long followed by a string.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class PromotionCategory(val id: Long,
                             val title: String) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeString(title)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<PromotionCategory> = object : Parcelable.Creator<PromotionCategory> {
      // Reads in write order; the !! relies on the title having been written from the non-null
      // property.
      override fun createFromParcel(source: Parcel) = PromotionCategory(source.readLong(), source.readString()!!)

      override fun newArray(size: Int) = arrayOfNulls<PromotionCategory>(size)
    }
  }
}

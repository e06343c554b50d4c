/*
 * Pairs a numeric id with a title and carries it through a Parcel, writing the id as a long and
 * then the title.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class PersonalizationItem(
    var id: Long = 0L,
    var title: String = ""

) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeString(title)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<PersonalizationItem> = object : Parcelable.Creator<PersonalizationItem> {
      // The !! throws if the title read back is null; writeToParcel only ever writes the non-null
      // title property.
      override fun createFromParcel(source: Parcel) = PersonalizationItem(source.readLong(), source.readString()!!)

      override fun newArray(size: Int) = arrayOfNulls<PersonalizationItem>(size)
    }
  }
}

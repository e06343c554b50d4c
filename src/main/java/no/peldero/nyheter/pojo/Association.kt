/*
 * Organisation record that Gson reads from JSON and that Android passes between components as a
 * Parcelable. StringDateTypeAdapter turns the two timestamp strings into Dates. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, because a Parcel stores
 * no field names.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date
import no.peldero.nyheter.json.StringDateTypeAdapter

data class Association(
    var id: Long = 0,
    var name: String,
    var email: String,
    var address: String,
    var image: Image,
    var lat: Double = 0.0,
    @SerializedName(value = "long") var lon: Double = 0.0,
    @SerializedName(value = "parent_id") var parentId: Long = 0,
    @JsonAdapter(StringDateTypeAdapter::class)
    @SerializedName(value = "created_at")
    var createdAt: Date? = null,
    @JsonAdapter(StringDateTypeAdapter::class)
    @SerializedName(value = "updated_at")
    var updatedAt: Date? = null,
    var seo: String,
    @SerializedName(value = "category_id") var categoryId: Long = 0,
    @SerializedName(value = "remote_id") var remoteId: Long = 0,
    @SerializedName(value = "image_url") var imageUrl: String? = null,
    @SerializedName(value = "image_thumb") var imageThumb: String? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(address)
        // The image is written inline here, so createFromParcel must rebuild it through
        // Image.CREATOR at this same position.
        image.writeToParcel(parcel, flags)
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeLong(parentId)
        // Dates are written as Serializable, so a null date is kept and is read back as Date?.
        parcel.writeSerializable(createdAt)
        parcel.writeSerializable(updatedAt)
        parcel.writeString(seo)
        parcel.writeLong(categoryId)
        parcel.writeLong(remoteId)
        parcel.writeString(imageUrl)
        parcel.writeString(imageThumb)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Association> {
        override fun createFromParcel(parcel: Parcel): Association {
            // Arguments follow the constructor order, which matches the write order, so adding a
            // field means changing the constructor, writeToParcel and this call together.
            return Association(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Image.CREATOR.createFromParcel(parcel),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Association?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes one item with a type, a message, dates and several optional nested values, and lets it
 * travel through an Android Parcel. Every nullable non-String field is written as an int flag,
 * either 1 followed by its payload or 0 alone. Strings and Dates carry their own nulls.
 * createFromParcel passes its reads as positional constructor arguments, so their order must match
 * both the constructor and writeToParcel. Adding a field therefore means changing all three in the
 * same position.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date
import no.peldero.nyheter.json.StringDateTypeAdapter

data class SubItem(
        val id: Long,
        val type: String,
        val message: String? = "",
        @JsonAdapter(StringDateTypeAdapter::class) val createdAt: Date? = null,
        @JsonAdapter(StringDateTypeAdapter::class) val expiresAt: Date? = null,
        val value: SubItemValue? = null,
        @SerializedName("img_url") var imgURL: String? = null,
        val location: LocationValue? = null,
        var flag: String? = null,
        var dangerTideLevel: Boolean? = null,
        val forecast: Forecast? = null,
        var max_value: Int? = 0,
        var min_value: Int? = 0,
        val boundary_box: BoundaryBox? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(type)
        // message defaults to an empty string but may still be null, and writeString keeps that
        // null.
        out.writeString(message)
        out.writeSerializable(createdAt)
        out.writeSerializable(expiresAt)

        // Inside let the smart-cast property is used directly, and the nested object writes its
        // own fields right after the flag.
        value?.let {
            out.writeInt(1)
            value.writeToParcel(out, flags)
        } ?: out.writeInt(0)

        out.writeString(imgURL)

        location?.let {
            out.writeInt(1)
            location.writeToParcel(out, flags)
        } ?: out.writeInt(0)

        out.writeString(flag)

        // The Boolean takes two ints: true writes 1, 1, false writes 1, 0, and null writes only 0.
        dangerTideLevel?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)

        forecast?.let {
            out.writeInt(1)
            forecast.writeToParcel(out, flags)
        } ?: out.writeInt(0)

        // Because the default is 0 rather than null, an unset max_value writes 1, 0 and is read
        // back as 0, not null.
        max_value?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        min_value?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        boundary_box?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<SubItem> {
        /**
         * type is non-null in the constructor and is always written, so it is read with !!. Each
         * flagged read consumes the flag before deciding whether to read the payload.
         */
        override fun createFromParcel(parcel: Parcel) = SubItem(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                if (parcel.readInt() == 0) null else SubItemValue.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else LocationValue.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else Forecast.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else BoundaryBox.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int) = arrayOfNulls<SubItem?>(size)
    }
}

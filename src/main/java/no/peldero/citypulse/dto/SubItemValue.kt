/*
 * Holds one sub item's value, its unit, a map URL and two timestamps, as read from JSON and passed
 * between Android components as a Parcelable. Gson fills both dates through StringDateTypeAdapter,
 * and lastActivityAt comes from the "last_activity_at" key.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date
import no.peldero.nyheter.json.StringDateTypeAdapter

/**
 * @param preparedAt date sub item values updated
 * @param value of the sub item values
 * @param unit of the value
 * @param lastActivityAt values updated date
 */
data class SubItemValue(@JsonAdapter(StringDateTypeAdapter::class)
                        val preparedAt: Date?,
                        val map_url: String?,
                        val value: String?,
                        val unit: String?,
                        @JsonAdapter(StringDateTypeAdapter::class)
                        @SerializedName("last_activity_at")
                        val lastActivityAt: Date? = null) : Parcelable {

    override fun describeContents() = 0

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so adding or moving a field means changing both places together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(preparedAt)
        writeString(map_url)
        writeString(value)
        writeString(unit)
        writeSerializable(lastActivityAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubItemValue> = object : Parcelable.Creator<SubItemValue> {
            // The dates go through readSerializable, so a null written by writeSerializable comes
            // back as null.
            override fun createFromParcel(source: Parcel): SubItemValue = SubItemValue(source.readSerializable() as Date?,
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readSerializable() as Date?)
            override fun newArray(size: Int): Array<SubItemValue?> = arrayOfNulls(size)
        }
    }
}

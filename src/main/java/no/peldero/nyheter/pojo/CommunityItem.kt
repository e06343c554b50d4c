/*
 * Holds one community article parsed from JSON, where the @SerializedName keys map the snake_case
 * JSON fields, and passes it between Android components as a Parcelable feed item. writeToParcel
 * writes the plain fields in constructor order, then each optional nested object after a 0/1
 * presence int. CREATOR reads them back in exactly that order, so any field that is added, removed
 * or moved must change on both sides together. getCoverImageCropped picks a display URL from the
 * optional cover image.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlinx.parcelize.parcelableCreator

data class CommunityItem(
    val id: Long,
    val uuid: String,
    @SerializedName("newspaper_id")
    val newspaperId: Int,
    @SerializedName("remote_id")
    val remoteId: String,
    @SerializedName("content_type")
    var contentType: String,
    val title: String,
    val status: String,
    val body: String,
    val url: String,
    @SerializedName("published_at")
    val publishedAt: Date,
    @SerializedName("cover_image")
    val coverImage: CoverImage?,
    val source: Source?,
    val association: Association?
) : FeedItem(), Parcelable {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    // Prefers the 1.75 crop, then the 2.0 crop, then the retina thumbnail
    fun getCoverImageCropped(): String? {
        // Returns null when there is no cover image; with crops {"2.0": u} only, the lookup skips
        // 1.75 and returns u.
        return coverImage?.run {
            cropImgUrls["1.75"] ?: cropImgUrls["2.0"] ?: retinaThumbSrc
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(uuid)
        parcel.writeInt(newspaperId)
        parcel.writeString(remoteId)
        parcel.writeString(contentType)
        parcel.writeString(title)
        parcel.writeString(status)
        parcel.writeString(body)
        parcel.writeString(url)
        // Date is not a primitive parcel type, so it goes through Java serialization and is cast
        // back to Date on read.
        parcel.writeSerializable(publishedAt)

        // Each nullable child is preceded by 0 (absent) or 1 (present), and the reader checks that
        // same int before calling the child's creator, so the flag and the child's fields must
        // stay adjacent.
        if (coverImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            coverImage.writeToParcel(parcel, flags)
        }

        if (source == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            source.writeToParcel(parcel, flags)
        }

        if (association == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            association.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommunityItem> =
            object : Parcelable.Creator<CommunityItem> {
                override fun createFromParcel(parcel: Parcel): CommunityItem {
                    // Arguments are evaluated left to right to match the write order; each !!
                    // throws NullPointerException if a null string was written, since every String
                    // property here is non-null.
                    return CommunityItem(
                        parcel.readLong(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readSerializable() as Date,
                        if (parcel.readInt() == 0) null else CoverImage.CREATOR.createFromParcel(
                            parcel
                        ),
                        if (parcel.readInt() == 0) null else parcelableCreator<Source>().createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Association.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }

                override fun newArray(size: Int): Array<CommunityItem?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

/*
 * Describes a cover image with its source URLs, a map of cropped variants and its dimensions, and
 * parcels it field by field. writeToParcel and createFromParcel must walk the fields in the same
 * order, because the parcel stores no names.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CoverImage(
    val title: String,
    @SerializedName("is_horizontal")
    val isHorizontal: Boolean,
    val src: String,
    @SerializedName("thumb_src")
    val thumbSrc: String,
    @SerializedName("retina_thumb_src")
    val retinaThumbSrc: String,
    @SerializedName("crop_img_urls")
    val cropImgUrls: Map<String, String>,
    val dimensions: Dimensions
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // Booleans travel as ints, 1 for true and 0 for false; on read, any non-zero value counts
        // as true.
        parcel.writeInt(if (isHorizontal) 1 else 0)
        parcel.writeString(src)
        parcel.writeString(thumbSrc)
        parcel.writeString(retinaThumbSrc)
        // The map is flattened to its size followed by alternating keys and values, e.g. {"1.75":
        // a, "2.0": b} becomes 2, "1.75", a, "2.0", b.
        parcel.writeInt(cropImgUrls.size)
        for ((key, value) in cropImgUrls) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        // Dimensions is written inline with no presence flag, so it must be non-null, and it is
        // read back last.
        dimensions.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoverImage> = object : Parcelable.Creator<CoverImage> {
            override fun createFromParcel(parcel: Parcel): CoverImage {
                val title: String = parcel.readString()!!
                val isHorizontal = parcel.readInt() != 0
                val src: String = parcel.readString()!!
                val thumbSrc: String = parcel.readString()!!
                val retinaThumbSrc: String = parcel.readString()!!
                val cropImgUrlsSize = parcel.readInt()
                // LinkedHashMap keeps the pairs in the order they were written; an empty map
                // arrives as size 0, so the loop is skipped.
                val cropImgUrls = LinkedHashMap<String, String>(cropImgUrlsSize)
                for (i in 0 until cropImgUrlsSize) {
                    cropImgUrls[parcel.readString()!!] = parcel.readString()!!
                }

                val dimensions = Dimensions.CREATOR.createFromParcel(parcel)

                return CoverImage(
                    title,
                    isHorizontal,
                    src,
                    thumbSrc,
                    retinaThumbSrc,
                    cropImgUrls,
                    dimensions
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<CoverImage>(size)
        }
    }
}

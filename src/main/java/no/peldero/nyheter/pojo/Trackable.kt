/*
 * Bundles an item's id, kind, URLs and title into a Parcelable so it can be handed between Android
 * components. The companion's factory functions build one from a news item, a side-menu entry or a
 * bare URL. writeToParcel and CREATOR must handle the six nullable strings in the same order,
 * because a Parcel holds values by position, not by name.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable

data class Trackable(
        var uuid: String? = null,
        var type: String? = null,
        var startUrl: String? = null,
        var finishUrl: String? = null,
        var originalUrl: String? = null,
        var title: String? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Strings are written in constructor order; null values are written too, so every field keeps
     * its slot.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(uuid)
            writeString(type)
            writeString(startUrl)
            writeString(finishUrl)
            writeString(originalUrl)
            writeString(title)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Trackable> = object : Parcelable.Creator<Trackable> {
            // Reads back in exactly the write order; swapping a line on either side would silently
            // move one field into another.
            override fun createFromParcel(source: Parcel): Trackable {
                return Trackable(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<Trackable?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Articles are tagged "Article" and start at the item's link, with no finish URL or title.
         */
        @JvmStatic
        fun getInstance(news: NewsItem): Trackable {
            return Trackable(
                    news.uuid,
                    "Article",
                    news.link,
                    null,
                    news.originalUrl,
                    null
            )
        }

        /**
         * Menu entries use one URL as both start and original URL, and the entry's name as the
         * title.
         */
        @JvmStatic
        fun getInstance(sideMenuItem: SideMenuItem): Trackable {
            return Trackable(
                    null,
                    "URL",
                    sideMenuItem.url,
                    null,
                    sideMenuItem.url,
                    sideMenuItem.name
            )
        }

        @JvmStatic
        fun getInstance(url: String): Trackable {
            return Trackable(
                    null,
                    "URL",
                    url,
                    null,
                    url,
                    null
            )
        }
    }
}

/*
 * Holds one news article from the feed, built either by Gson (uuid comes from the JSON "id" key
 * and the transient body is skipped) or by the parcel CREATOR. Identity rests on the uuid alone,
 * and equals and hashCode both go through it. writeToParcel and CREATOR.createFromParcel must stay
 * in step field by field, because a parcel keeps only order, not names. Nullable nested values are
 * preceded by a 1/0 presence int.
 */
package no.peldero.nyheter.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import no.peldero.nyheter.core.AccessType

open class NewsItem @JvmOverloads constructor(@SerializedName("id") var uuid: String? = null,
                                         var title: String? = null,
                                         var description: String? = null,
                                         var link: String? = null,
                                         var image: String? = null,
                                         var publishedAt: Date? = null,
                                         var source: FeedSource? = null,
                                         var categories: List<String>? = null,
                                         var status: String? = null,
                                         var trackPageviewUrl: String? = null,
                                         var trackPageviewData: String? = null,
                                         var commercialLink: String? = null,
                                         var originalUrl: String? = null,
                                         var cover: String? = null,
                                         var contentUrl: String? = null,
                                         var imageDimensions: String? = null,
                                         @SerializedName("content_type") var contentType: String? = null,
                                         @Transient var body: String? = null,
                                         var label: Label? = null,
                                         var kicker: String? = null,
                                         var isPremium: Boolean = false,
                                         var tags: List<String>? = null,
                                         val access: AccessType? = AccessType.FREE) : FeedItem() {

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any {
    return super.clone()
  }

  // Returns false whenever this item's uuid is null, even if the other's is null too, so two items
  // without ids never match; e.g. "a" vs "a" gives true, null vs null gives false.
  fun equalsUuid(news: NewsItem): Boolean {
    return uuid?.let { it == news.uuid } == true
  }

  // Hashes only the uuid to stay consistent with equals; a null uuid hashes to 0.
  override fun hashCode(): Int {
    return uuid?.hashCode() ?: 0
  }

  // Anything that is not a NewsItem, null included, is unequal; all other fields are ignored, so
  // two copies of one article with different titles still count as equal.
  override fun equals(other: Any?): Boolean {
    return (other as? NewsItem)?.let { equalsUuid(it) } ?: false
  }

  // Write order is the read order in CREATOR; adding, removing or moving a field here without the
  // same change there shifts every later value.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(uuid)
    dest.writeString(title)
    dest.writeString(description)
    dest.writeString(link)
    dest.writeString(image)
    dest.writeSerializable(publishedAt)
    // Writes 1 followed by the source's own fields, or just 0 for null; CREATOR reads this flag
    // before deciding whether to parse a FeedSource.
    source?.also {
      dest.writeInt(1)
      it.writeToParcel(dest, flags)
    } ?: run { dest.writeInt(0) }
    dest.writeStringList(categories)
    dest.writeString(status)
    dest.writeString(trackPageviewUrl)
    dest.writeString(trackPageviewData)
    dest.writeString(commercialLink)
    dest.writeString(originalUrl)
    dest.writeString(cover)
    dest.writeString(contentUrl)
    dest.writeString(imageDimensions)
    dest.writeString(contentType)
    // body is parcelled although Gson skips it as transient, so it survives a parcel round trip
    // but not JSON.
    dest.writeString(body)
    dest.writeParcelable(label, flags)
    dest.writeString(kicker)
    // Stored as an int; CREATOR maps any nonzero value back to true.
    dest.writeInt(if (isPremium) 1 else 0)
    dest.writeStringList(tags)
    // The enum travels by name after a 1 flag; a null access writes only 0 and comes back null
    // rather than FREE, and an unknown name throws in AccessType.valueOf.
    access?.also {
      dest.writeInt(1)
      dest.writeString(it.name)
    } ?: run { dest.writeInt(0) }
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<NewsItem> = object : Parcelable.Creator<NewsItem> {
      // Arguments are read positionally into the constructor: five strings, the date, the flagged
      // source, categories, ten strings, the label, kicker, the premium int, tags, then the
      // flagged access.
      override fun createFromParcel(source: Parcel) = NewsItem(source.readString(), source.readString(),
          source.readString(), source.readString(), source.readString(), source.readSerializable() as Date?,
          if (source.readInt() == 0) null else FeedSource.CREATOR.createFromParcel(source), source.createStringArrayList(),
          source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
          source.readString(), source.readString(), source.readString(), source.readString(), source.readString(), source.readParcelable<Label>(NewsItem::class.java.classLoader),
          source.readString(), source.readInt() != 0, source.createStringArrayList(),
          if (source.readInt() == 0) null else AccessType.valueOf(source.readString()!!))

      override fun newArray(size: Int): Array<NewsItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}

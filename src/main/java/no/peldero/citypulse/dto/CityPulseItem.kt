/*
 * Holds an item with its title, type, sources, sub-items, update time and optional map data, read
 * from JSON through Gson annotations and passed between Android components as a Parcel.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep. Each field is written and read
 * in the same order, each nullable nested object is preceded by a 0 or 1 presence flag, and each
 * list is preceded by its size. Adding or reordering a field means changing both methods together,
 * or every later field is misread.
 */
package no.peldero.citypulse.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.util.Date

import no.peldero.nyheter.json.StringDateTypeAdapter

data class CityPulseItem(
        val id: Long,
        val title: String,
        val subtitle: String? = null,
        val position: Long,
        val type: CityPulseItemType?,
        val sources: List<CityPulseItemSource>,
        val info: Info?,
        val icon: String,
        val items: List<SubItem>,

        @JsonAdapter(StringDateTypeAdapter::class)
        val lastUpdatedAt: Date?,

        @SerializedName("map_locations_url")
        val mapLocationsUrl: String? = null,
        @SerializedName("map_boundary_box")
        val mapBoundaryBox: BoundaryBox? = null
) : Parcelable {

    override fun describeContents(): Int =
            0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeLong(position)
        // This int is the presence flag: 0 stands for null, and 1 is followed by the type's own
        // parcel data. createFromParcel checks the same int before it reads anything for the type.
        if (type == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            type.writeToParcel(dest, flags)
        }
        dest.writeInt(sources.size)
        for (source in sources)
            source.writeToParcel(dest, flags)
        if (info == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            info.writeToParcel(dest, flags)
        }
        dest.writeString(icon)
        dest.writeInt(items.size)
        for (item in items)
            item.writeToParcel(dest, flags)
        // The Date travels as a Serializable, which accepts null, so it needs no presence flag.
        dest.writeSerializable(lastUpdatedAt)
        dest.writeString(mapLocationsUrl)
        if (mapBoundaryBox == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            mapBoundaryBox.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CityPulseItem> {

            override fun createFromParcel(source: Parcel): CityPulseItem {
                val id = source.readLong()
                // The !! asserts that title came back non-null, matching the non-null title that
                // writeToParcel wrote.
                val title = source.readString()!!
                val subtitle = source.readString()
                val position = source.readLong()
                val hasType = source.readInt()
                val type = if (hasType == 0) null else CityPulseItemType.CREATOR.createFromParcel(source)
                val sourcesSize = source.readInt()
                val sources = ArrayList<CityPulseItemSource>(sourcesSize)
                // With a sourcesSize of 0, the range 0..-1 is empty, so no sources are read.
                for (j in 0..sourcesSize - 1)
                    sources.add(CityPulseItemSource.CREATOR.createFromParcel(source))
                val hasInfo = source.readInt()
                val info = if (hasInfo == 0) null else Info.CREATOR.createFromParcel(source)
                val icon = source.readString()!!
                val size = source.readInt()
                val items = ArrayList<SubItem>(size)
                for (j in 0..size - 1)
                    items.add(SubItem.CREATOR.createFromParcel(source))
                // The cast turns the deserialized object back into a nullable Date, so a null
                // written by writeToParcel comes back as null.
                val lastUpdatedAt = source.readSerializable() as Date?
                val mapLocationsUrl = source.readString()

                val hasBoundaryBox = source.readInt()
                val mapBoundaryBox = if (hasBoundaryBox == 0)
                    null
                else
                    BoundaryBox.CREATOR.createFromParcel(source)

                return CityPulseItem (id, title, subtitle, position, type, sources, info, icon, items,
                        lastUpdatedAt, mapLocationsUrl, mapBoundaryBox)
            }

            // newArray lets the framework build typed arrays when it reads CityPulseItem arrays
            // from a Parcel.
            override fun newArray(size: Int): Array<CityPulseItem?> =
                    arrayOfNulls(size)
        }
    }
}

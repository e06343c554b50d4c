/*
 * Holds a push notification payload that Gson fills from JSON through the SerializedName keys and
 * that Android passes between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the nine fields in the same order. The nullable type and
 * menuItem each get an int flag before them: 0 means null, and 1 means the value follows.
 */
package no.peldero.push.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

import no.peldero.nyheter.pojo.SideMenuItem

data class PushItem(
    val message: String?,
    val type: PushItemType?,
    val url: String?,
    val title: String?,
    @SerializedName("menu_item")
    val menuItem: SideMenuItem?,
    @SerializedName("menu_item.name")
    val menuItemName: String?,
    @SerializedName("menu_item.url")
    val menuItemUrl: String?,
    @SerializedName("menu_item.type")
    val menuItemType: String?,
    @SerializedName("push_notification_id")
    val pushNotificationId: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.message)
        // Writing only the flag for a null enum avoids calling name on null; on read, a 1 flag
        // leads to valueOf on the stored name.
        if (this.type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(this.type.name)
        }
        parcel.writeString(this.url)
        parcel.writeString(this.title)
        // The SideMenuItem is written inline, right after its flag, and the read side rebuilds it
        // with the parcelableCreator for SideMenuItem.
        if (this.menuItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.menuItem.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.menuItemName)
        parcel.writeString(this.menuItemUrl)
        parcel.writeString(this.menuItemType)
        parcel.writeString(this.pushNotificationId)
    }

    companion object CREATOR : Parcelable.Creator<PushItem> {
        override fun createFromParcel(parcel: Parcel): PushItem {
            // The reads must follow writeToParcel's order exactly, because any mismatch shifts
            // every later read onto the wrong field.
            return PushItem(
                parcel.readString(),
                if (parcel.readInt() == 0) null else PushItemType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcelableCreator<SideMenuItem>().createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PushItem?> {
            return arrayOfNulls(size)
        }
    }

}

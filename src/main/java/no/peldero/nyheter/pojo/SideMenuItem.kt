/*
 * Models one side-menu entry whose optional children form a nested menu tree, passed whole between
 * Android components as a Parcelable.
 */
package no.peldero.nyheter.pojo

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import no.peldero.nyheter.core.MenuItemType

@Parcelize
data class SideMenuItem(
    val name: String,
    val sourceId: Long = 0,
    val type: MenuItemType,
    val url: String? = null,
    var isDefault: Boolean = false,
    val children: Array<SideMenuItem>? = arrayOf()
) : Parcelable {

    // Children are compared by content, not by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SideMenuItem) return false
        if (name != other.name) return false
        if (sourceId != other.sourceId) return false
        if (type != other.type) return false
        if (url != other.url) return false
        // isDefault is mutable but takes part in equals and hashCode, so changing it while the
        // item is stored in a HashSet or used as a HashMap key loses the entry.
        if (isDefault != other.isDefault) return false
        // Null and empty children count as different; contentEquals calls each child's equals, so
        // the comparison recurses down the whole tree.
        if (children != null) {
            if (other.children == null) return false
            if (!children.contentEquals(other.children)) return false
        } else if (other.children != null) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + sourceId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + isDefault.hashCode()
        // Null children hash to 121 while an empty array hashes to 1, so hashCode agrees with
        // equals treating the two as different.
        result = 31 * result + (children?.contentHashCode() ?: 121)
        return result
    }
}

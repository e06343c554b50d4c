package no.peldero.nyheter.network.responses

import no.peldero.nyheter.pojo.SideMenuItem

/**
 * Data object with main and top menu arrays
 */
data class MenuData(val mainMenu: Array<SideMenuItem> = arrayOf(), val topMenu: Array<SideMenuItem> = arrayOf()) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MenuData

        // Data class equality would compare arrays by reference, so two menus with identical items
        // would differ without these checks.
        if (!mainMenu.contentEquals(other.mainMenu)) return false
        if (!topMenu.contentEquals(other.topMenu)) return false

        return true
    }

    override fun hashCode(): Int {
        // Must match equals, so it hashes array contents combined with the usual factor of 31.
        return mainMenu.contentHashCode() * 31 + topMenu.contentHashCode()
    }
}

/*
 * Holds the side menu's entries in an array, which is empty when none are given.
 */
package no.peldero.nyheter.pojo

data class SideMenu(
    val items: Array<SideMenuItem> = emptyArray()
)

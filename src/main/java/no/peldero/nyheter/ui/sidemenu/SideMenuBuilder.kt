/*
 * Contract for turning a SideMenu, its default item and a click listener into the side menu.
 */
package no.peldero.nyheter.ui.sidemenu

import no.peldero.nyheter.pojo.SideMenu
import no.peldero.nyheter.pojo.SideMenuItem

interface SideMenuBuilder {
    fun build(defaultMenuItem: SideMenuItem?, menu: SideMenu, menuItemClickListener: MenuItemClickListener, openByDefault: SideMenuItem?)

    fun getMenu(): SideMenu?
}

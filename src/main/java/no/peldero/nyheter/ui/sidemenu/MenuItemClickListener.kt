/*
 * Callback that hands the tapped view and its side-menu item to whoever owns the menu.
 */
package no.peldero.nyheter.ui.sidemenu

import android.view.View

import no.peldero.nyheter.pojo.SideMenuItem

interface MenuItemClickListener {
    fun onClick(view: View, sideMenuItem: SideMenuItem)
}

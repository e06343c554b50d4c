/*
 * Contract for items that can be given an EllipsizedGroup.
 */
package no.peldero.citypulse.ui.items

interface EllipsableItem {

    fun setEllipsableGroup(group: EllipsizedGroup)

}

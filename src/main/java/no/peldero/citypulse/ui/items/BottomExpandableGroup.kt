/*
 * Wraps a group as the expandable item of EllipsizedGroup, always passing 6 as the third argument.
 */
package no.peldero.citypulse.ui.items

import com.xwray.groupie.Group

open class BottomExpandableGroup(
    val expandableItem: Group,
    isExpanded: Boolean = false
) : EllipsizedGroup(expandableItem, isExpanded, 6)

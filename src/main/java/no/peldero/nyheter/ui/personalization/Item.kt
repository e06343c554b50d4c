/*
 * Pairs a personalization item with its changeable selection state.
 */
package no.peldero.nyheter.ui.personalization

import no.peldero.nyheter.pojo.PersonalizationItem

data class Item(val data: PersonalizationItem, var isSelected: Boolean)

/*
 * States a personalization screen moves through: loading, loaded items or failure.
 */
package no.peldero.nyheter.ui.personalization

sealed class State {
    data class Data(val items: List<Item> = emptyList()) : State()
    object Progress : State()
    object Error : State()
}

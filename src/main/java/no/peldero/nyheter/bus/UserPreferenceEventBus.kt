/*
 * Lazily created single bus instance whose events carry no payload.
 */
package no.peldero.nyheter.bus

@Deprecated("get rid of EventBus")
class UserPreferenceEventBus private constructor() : RxEventBus<Void?>() {

    companion object {
        val instance: RxEventBus<Void?> by lazy { UserPreferenceEventBus() }
    }
}

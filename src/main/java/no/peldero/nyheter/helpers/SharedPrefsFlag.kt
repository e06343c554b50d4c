package no.peldero.nyheter.helpers

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A Boolean kept in the given preferences under the property's name; true until first written.
 */
class SharedPrefsFlag(private val prefs: SharedPreferences) : ReadWriteProperty<Any?, Boolean> {

    /**
     * Keyed by the property's name, so renaming the delegated property reads true again. The value
     * is written with apply(), in the background.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = prefs.getBoolean(property.name, true)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        prefs.edit().putBoolean(property.name, value).apply()
    }
}

/*
 * Holds process-wide mutable state in one singleton: tokens, user agent, device data, auth helper,
 * components manager, beacon service and an activity flag. Every property except isActivityActive
 * is @JvmStatic, so Java can call it as a static. initDebugTools does nothing.
 */
package no.peldero.nyheter.core

import android.content.Context
import kotlin.jvm.JvmStatic
import no.peldero.nyheter.auth.AuthHelper
import no.peldero.nyheter.di.ComponentsManager
import no.peldero.nyheter.di.CoreComponentsManager
import no.peldero.nyheter.feature.beaconservice.BeaconService
import no.peldero.nyheter.feature.beaconservice.NoOpBeaconService
import no.peldero.nyheter.pojo.Device

object NyheterCore {
    @JvmStatic
    fun initDebugTools(appContext: Context) {}

    @JvmStatic
    var newspaperToken: String? = null

    @JvmStatic
    var appUserAgent: String? = null

    @JvmStatic
    var componentsManager: ComponentsManager = CoreComponentsManager()

    @JvmStatic
    var authHelper: AuthHelper? = null

    @JvmStatic
    var device: Device? = null

    @JvmStatic
    var deviceId: String? = null

    var isActivityActive: Boolean = false

    @JvmStatic
    var beaconService: BeaconService = NoOpBeaconService

    fun setActivityIsActive(activityIsActive: Boolean) {
        this.isActivityActive = activityIsActive
    }
}

/*
 * Contract for a beacon service that can be started and stopped, declares the runtime permissions
 * it needs, and checks whether a Context has been granted them.
 */
package no.peldero.nyheter.feature.beaconservice

import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.core.content.ContextCompat

interface BeaconService {

    val isStarted: Boolean

    val permissions: Array<String>

    val permissionsRequestId: Int

    val dashboardUrl: String?

    fun start()

    fun stop()

    /**
     * True only when every listed permission is granted. An empty permissions array gives true,
     * because all() over no elements is true.
     */
    fun hasAllPermissions(context: Context): Boolean {
        return permissions.all { permission ->
            context.isPermissionGranted(permission)
        }
    }

    fun setMessagingId(messagingId: String?)

    private fun Context.isPermissionGranted(permission: String): Boolean {
        return when (ContextCompat.checkSelfPermission(this, permission)) {
            PERMISSION_GRANTED -> true
            else -> false
        }
    }

}

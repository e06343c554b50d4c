package no.peldero

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import net.hartington.R
import no.peldero.nyheter.features.fluxloop.ConsentDialog

/**
 * This class helps handling permissions depending if the app is using both 'while running in
 * foreground' and 'all the time' permissions or not
 *
 * The onPermissionsResult block code will be triggered when:
 *
 * App < Android 10 -> Only after the user manually enabled permission or requested permissions
 *
 * App >= Android 10 -> Only after the user went through the whole 'permission flow' in the following order:
 *          1. FineLocation permission
 *          2. BackgroundLocation permission
 *          3. Display settings dialog
 * If the background permission dialog was already displayed once, the settings dialog is shown
 * instead of requesting permissions again
 */

class LocationPermissionHelper(
    private val activity: FragmentActivity,
    private val onPermissionsResult: ((Boolean) -> Unit)? = null
) {

    private val foregroundPermission = Manifest.permission.ACCESS_FINE_LOCATION
    private val backgroundPermission = Manifest.permission.ACCESS_BACKGROUND_LOCATION
    /**
     * API 29 asks for fine and background location together in one request; other levels ask only
     * for fine location.
     */
    private val legacyPermissions = when (Build.VERSION.SDK_INT) {
        Build.VERSION_CODES.Q -> arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        else -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    //Since there is no callback from the app settings screen we store this boolean when opening it to retrieve the onPermissionsResult execution
    var resultScreenTriggered = false

    companion object {
        /**
         * Request code for geolocation requests coming from web content
         */
        const val IN_WEB_GEOLOCATION_REQUEST: Int = 1000

        /**
         * Raised when needing to grant foreground permissions
         */
        const val PINCH_FOREGROUND_REQUEST = 1002

        /**
         * Raised when needing to grant background permissions
         */
        const val PINCH_BACKGROUND_REQUEST = 1003

        /**
         * Raised when needing to grant all permissions in one (SDK version <= 29)
         */
        const val PINCH_LEGACY_REQUEST = 1001

        /**
         * Raised when the settings screen finished processing
         */
        const val APP_SETTINGS_ACTIVITY_RESULT = 2000

        /**
         * SharedPreferences file and keys for the dialog state; all flags default to false and
         * nothing here ever resets them.
         */
        const val PERMISSIONS_PREFERENCES_KEY = "permission_preferences"
        const val PERMISSIONS_DIALOG_RATIONALE_KEY = "dialog_rationale"
        const val PERMISSIONS_DIALOG_SETTINGS_KEY = "should_show_settings_dialog"
        const val PERMISSIONS_DIALOG_BACKGROUND_LOCATION_DISPLAYED_KEY =
            "background_location_permission_dialog_displayed"

        const val SETTINGS_DIALOG_TAG = "settings"
    }

    val hasAllPermissions: Boolean
        get() {
            return when {
                // Below API 23 permissions are granted at install, so everything counts as
                // granted.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ->
                    hasForegroundPermission && hasBackgroundPermission
                Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> hasLegacyPermissions
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> hasLegacyPermissions
                else -> true
            }
        }

    val hasForegroundPermission: Boolean
        get() = checkSinglePermission(activity, foregroundPermission)

    private val hasBackgroundPermission: Boolean
        get() = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true -> checkSinglePermission(activity, backgroundPermission)
            else -> true
        }

    private val hasLegacyPermissions: Boolean
        get() = legacyPermissions.all { checkSinglePermission(activity, it) }

    /***
     * Method that fires the foreground request
     */
    fun requestForegroundPermission(locationRequestCode: Int) {
        activity.requestPermissions(
            arrayOf(foregroundPermission),
            locationRequestCode
        )
    }

    /***
     * Method that fires the background request
     */
    fun requestBackgroundPermission(locationRequestCode: Int) {
        activity.requestPermissions(
            arrayOf(backgroundPermission),
            locationRequestCode
        )
    }

    /***
     * Method that fires the request for all permissions (<= API 29)
     */
    fun requestLegacyPermission(locationRequestCode: Int) {
        activity.requestPermissions(
            legacyPermissions,
            locationRequestCode
        )
    }

    private fun checkSinglePermission(context: Context, permission: String): Boolean {
        val res = ContextCompat.checkSelfPermission(context, permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True if any legacy permission can still show a rationale, meaning the user was not told
     * never to ask again.
     */
    private val shouldShowLegacyPermissionsRationale: Boolean
        get() = legacyPermissions.any { activity.shouldShowRequestPermissionRationale(it) }

    private val shouldShowForegroundPermissionRationale: Boolean
        get() = activity.shouldShowRequestPermissionRationale(foregroundPermission)

    private val shouldShowBackgroundPermissionRationale: Boolean
        get() = activity.shouldShowRequestPermissionRationale(backgroundPermission)

    /**
     * Starts the permissions flow.
     */
    fun requestPermissions() {
        // Once the background request has been refused with a rationale still possible, every
        // later call shows the settings dialog instead of asking again.
        if (backgroundLocationPermissionDialogWasDisplayedOnce) {
            permissionNotGrantedDialog()
            return
        }

        when {
            // Above API 29 fine location must be granted before background can be requested, so
            // only one request is sent per call. Its result comes back through
            // processRequestPermissionResult.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.Q -> {
                if (!hasForegroundPermission) {
                    requestForegroundPermission(PINCH_FOREGROUND_REQUEST)
                } else if (!hasBackgroundPermission) {
                    requestBackgroundPermission(PINCH_BACKGROUND_REQUEST)
                }
            }
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q -> requestLegacyPermission(PINCH_LEGACY_REQUEST)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> requestLegacyPermission(PINCH_LEGACY_REQUEST)
        }
    }

    /**
     * Must be called from the activity's permission result callback with the request code that was
     * used.
     */
    fun processRequestPermissionResult(requestCode: Int) {
        when (requestCode) {
            //Legacy mode
            PINCH_LEGACY_REQUEST -> when {
                // Order matters: after a denial with rationale possible, the flag is set. A later
                // hard denial first sets the settings flag, and the one after that opens the
                // dialog.
                hasLegacyPermissions -> onPermissionsResult?.invoke(true)
                //If the system should show an option for the user to deny the action permanently
                shouldShowLegacyPermissionsRationale -> {
                    // The user did not choose to never be asked again, remember the rationale state
                    setRationaleTriggered()
                    onPermissionsResult?.invoke(false)
                }
                //Permissions not granted and settings dialog needs to be triggered
                rationaleWasTriggered && !shouldShowSettingsDialog -> {
                    onPermissionsResult?.invoke(false)
                    setShouldShowSettingsDialog()
                }
                //Settings dialog triggered, redirect the user to app setting screen
                rationaleWasTriggered && shouldShowSettingsDialog -> {
                    permissionNotGrantedDialog()
                }
                else -> onPermissionsResult?.invoke(false)
            }
            //Foreground
            PINCH_FOREGROUND_REQUEST -> {
                when {
                    // Calling requestPermissions again goes on to the background request.
                    hasForegroundPermission -> {
                        //Try to fire the whole flow again in order to launch the background dialog
                        requestPermissions()
                    }
                    //If the system should show an option for the user to deny the action permanently
                    shouldShowForegroundPermissionRationale -> {
                        // The user did not choose to never be asked again, remember the rationale state
                        setRationaleTriggered()
                        onPermissionsResult?.invoke(false)
                    }
                    //Permissions not granted and settings dialog needs to be triggered
                    rationaleWasTriggered && !shouldShowSettingsDialog -> {
                        onPermissionsResult?.invoke(false)
                        setShouldShowSettingsDialog()
                    }
                    //Settings dialog triggered, redirect the user to app setting screen
                    rationaleWasTriggered && shouldShowSettingsDialog -> {
                        permissionNotGrantedDialog()
                    }
                    else -> onPermissionsResult?.invoke(false)
                }
            }
            //Background
            PINCH_BACKGROUND_REQUEST -> {
                if (hasBackgroundPermission) {
                    //Trigger the location flow
                    onPermissionsResult?.invoke(true)
                } else {
                    onPermissionsResult?.invoke(false)

                    // The flag is set only while a rationale can still be shown. If the denial is
                    // permanent, the next flow asks again.
                    if (shouldShowBackgroundPermissionRationale) {
                        setBackgroundLocationPermissionDialogWasDisplayedOnce()
                    }
                }
            }
        }
    }

    /**
     * Shows the dialog that leads the user to the app settings screen
     */
    private fun permissionNotGrantedDialog() {
        // The positive button opens the app settings. The negative button reports false through
        // the callback.
        val dialog = ConsentDialog.newInstance(
            R.string.location__permission_rationale_dialog__title,
            R.string.location__permission_rationale_dialog__message,
            R.string.location__permission_rationale_dialog__button_positive,
            R.string.location__permission_rationale_dialog__button_negative,
            {
                openSettingsScreen()
            },
            {
                onPermissionsResult?.invoke(false)
            }
        )
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()
        // Any dialog already showing under the same tag is removed in the same transaction, so
        // only one stays visible.
        val prevDialog = fm.findFragmentByTag(SETTINGS_DIALOG_TAG)

        if (prevDialog != null) {
            transaction.remove(prevDialog)
        }

        transaction.addToBackStack(null)
        // Not cancelable, so it closes only through one of its two buttons.
        dialog.isCancelable = false
        dialog.show(transaction, SETTINGS_DIALOG_TAG)
    }

    private fun openSettingsScreen() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.parse("package:${activity.packageName}")
        intent.data = uri
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

        // The flag is set after the launch so the result handler can tell this settings visit from
        // other activity results.
        activity.startActivityForResult(intent, APP_SETTINGS_ACTIVITY_RESULT)
        resultScreenTriggered = true
    }

    /**
     * Processes the result of openSettingsScreen
     */
    fun processAppSettingsActivityResult(onPermissionsResult: (Boolean) -> Unit) {
        if (resultScreenTriggered) {
            resultScreenTriggered = false
            onPermissionsResult(hasAllPermissions)
        }
    }

    /**
     * Handles the state of the settings dialog visualization
     */
    private fun setShouldShowSettingsDialog() {
        val sharedPref = activity.getSharedPreferences(
            PERMISSIONS_PREFERENCES_KEY,
            Context.MODE_PRIVATE
        )

        with(sharedPref.edit()) {
            putBoolean(PERMISSIONS_DIALOG_SETTINGS_KEY, true)
            apply()
        }
    }

    /**
     * Handles the state of the rationale dialog visualization
     */
    private fun setRationaleTriggered() {
        val sharedPref = activity.getSharedPreferences(
            PERMISSIONS_PREFERENCES_KEY,
            Context.MODE_PRIVATE
        )

        with(sharedPref.edit()) {
            putBoolean(PERMISSIONS_DIALOG_RATIONALE_KEY, true)
            apply()
        }
    }

    //Getters for the permissions dialogs states variables

    private val shouldShowSettingsDialog
        get(): Boolean {
            val sharedPref = activity.getSharedPreferences(
                PERMISSIONS_PREFERENCES_KEY,
                Context.MODE_PRIVATE
            )
            return sharedPref.getBoolean(PERMISSIONS_DIALOG_SETTINGS_KEY, false)
        }

    private val rationaleWasTriggered
        get(): Boolean {
            val sharedPref = activity.getSharedPreferences(
                PERMISSIONS_PREFERENCES_KEY,
                Context.MODE_PRIVATE
            )
            return sharedPref.getBoolean(PERMISSIONS_DIALOG_RATIONALE_KEY, false)
        }

    /**
     * Remembers that the background location permission was denied while a rationale could
     * still be shown; later calls to requestPermissions show the settings dialog instead
     */

    private fun setBackgroundLocationPermissionDialogWasDisplayedOnce() {
        val sharedPref = activity.getSharedPreferences(
            PERMISSIONS_PREFERENCES_KEY,
            Context.MODE_PRIVATE
        )

        with(sharedPref.edit()) {
            putBoolean(PERMISSIONS_DIALOG_BACKGROUND_LOCATION_DISPLAYED_KEY, true)
            apply()
        }
    }

    private val backgroundLocationPermissionDialogWasDisplayedOnce
        get(): Boolean {
            val sharedPref = activity.getSharedPreferences(
                PERMISSIONS_PREFERENCES_KEY,
                Context.MODE_PRIVATE
            )
            return sharedPref.getBoolean(
                PERMISSIONS_DIALOG_BACKGROUND_LOCATION_DISPLAYED_KEY,
                false
            )
        }
}

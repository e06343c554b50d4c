/*
 * Registers this device for push notifications. It fetches the Firebase Messaging token
 * asynchronously, stores it on the shared NyheterCore.device and sends that device to the backend
 * through INetworkApi.putDevice. Failures to get the token and failures to upload are only logged.
 */
package no.peldero.nyheter.helpers

import android.annotation.SuppressLint
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import no.peldero.nyheter.core.NyheterCore
import no.peldero.nyheter.network.INetworkApi

class ProfileHelper(private val networkApi: INetworkApi) {

    private val TAG = ProfileHelper::class.java.simpleName

    @SuppressLint("CheckResult")
    fun registerDeviceForPushNotifications() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FIR", "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }

            val token = task.result
            Log.d("FIR", "register device with token")

            // Runs inside the completion callback, so the upload starts only after a token has
            // arrived.
            registerDeviceForPushNotifications(token)
        }
    }

    @SuppressLint("CheckResult")
    fun registerDeviceForPushNotifications(token: String?) {
        val device = NyheterCore.device
        // When device is null the token is not stored, and null is passed to putDevice.
        device?.token = token
        networkApi.putDevice(device)
            .subscribe({
            }, { e ->
                Log.e(TAG, "device registration failed", e)
            })
    }

}

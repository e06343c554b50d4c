package no.peldero.push

import android.content.Context

/**
 * The PushNotificationHelper is the interface for handling the notification once we have
 * the data received (see [FirebaseMessagingService]).
 */
interface PushNotificationHelper {
    /**
     * This method handles the passed [data] from the notification.
     */
    fun handleReceivedMessage(context: Context, data: Map<String, String>)
}

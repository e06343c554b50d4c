package no.peldero.push

import com.google.firebase.messaging.RemoteMessage
import no.peldero.nyheter.helpers.ProfileHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The FirebaseMessagingService is the Firebase service that receives push messages and
 * token updates.
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService(), KoinComponent {

    /**
     * Dependencies
     */
    private val pushNotificationHelper: PushNotificationHelper by inject()
    /**
     * Used only in onNewToken, to register the device again after the token changes.
     */
    private val mProfileHelper: ProfileHelper by inject()

    /**
     * Passes the data payload of a received message on to the [PushNotificationHelper].
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only the data payload is passed on. Notification fields of the message are not read
        // here, so the helper must build everything it shows from these key/value pairs.
        pushNotificationHelper.handleReceivedMessage(this, remoteMessage.data)
    }

    /**
     * This method is called by firebase when a new token is issued.
     * The device is then registered for push notifications again.
     *
     * @param token The new Firebase Cloud Messaging token string.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        mProfileHelper.registerDeviceForPushNotifications(token)
    }

}

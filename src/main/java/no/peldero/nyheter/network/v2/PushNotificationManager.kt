package no.peldero.nyheter.network.v2

import no.peldero.base.retryWithTimeouts
import no.peldero.nyheter.network.responses.RequestParcel
import no.peldero.nyheter.pojo.PushNotificationViews

class PushNotificationManager(private val pushNotificationService: PushNotificationService) {

    /**
     * Wraps the id in a RequestParcel once, so every retry posts the same request body.
     */
    suspend fun postPushNotificationViews(pushNotificationId: String) =
        RequestParcel(PushNotificationViews(pushNotificationId)).let { request ->
            retryWithTimeouts {
                // Returns the Retrofit Response; HTTP error statuses come back as values, not
                // exceptions.
                pushNotificationService.postPushNotificationViews(request)
            }
        }
}

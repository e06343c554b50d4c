/*
 * Declares the Retrofit POST that sends a RequestParcel to the push notification views endpoint,
 * returning the raw response.
 */
package no.peldero.nyheter.network.v2

import no.peldero.nyheter.network.responses.RequestParcel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface PushNotificationService {

    @POST("api/v2/push_notification_views")
    suspend fun postPushNotificationViews(@Body body: RequestParcel): Response<ResponseBody>
}

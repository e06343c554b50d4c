/*
 * Posts a push-notification view through PushNotificationService under retryWithTimeouts; infix
 * extensions chain success, error and failure handlers on a nullable Retrofit Response.
 */
package no.peldero.nyheter.network.v2

import no.peldero.base.retryWithTimeouts
import no.peldero.nyheter.network.responses.RequestParcel
import no.peldero.nyheter.pojo.PushNotificationViews
import okhttp3.ResponseBody
import retrofit2.Response

class PushNotificationManager(private val pushNotificationService: PushNotificationService) {

    suspend fun postPushNotificationViews(pushNotificationId: String) =
        RequestParcel(PushNotificationViews(pushNotificationId)).let { request ->
            retryWithTimeouts {
                pushNotificationService.postPushNotificationViews(request)
            }
        }
}

/**
 * Runs action on the body only for a successful response with a non-null body.
 */
infix fun <T> Response<T>?.onResult(action: T.() -> Unit) = this?.apply { if (body() != null && isSuccessful) body()!!.action() }
infix fun <T> Response<T>?.onError(action: ResponseBody.() -> Unit) = this?.apply { errorBody()?.action() }
/**
 * Fires on null, unsuccessful or bodyless responses, the complement of onResult; returns the
 * response for chaining.
 */
infix fun <T> Response<T>?.onFailed(action: () -> Unit): Response<T>? {
    if (this == null || body() == null || !isSuccessful) action()
    return this
}

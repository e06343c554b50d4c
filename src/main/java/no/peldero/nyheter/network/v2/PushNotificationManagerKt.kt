@file:JvmName("PushNotificationManagerKt")

package no.peldero.nyheter.network.v2

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Runs only for a successful response with a non-null body; returns null for a null receiver.
 */
infix fun <T> Response<T>?.onResult(action: T.() -> Unit) = this?.apply { if (body() != null && isSuccessful) body()!!.action() }
infix fun <T> Response<T>?.onError(action: ResponseBody.() -> Unit) = this?.apply { errorBody()?.action() }
/**
 * Runs whenever onResult would not: null response, null body or unsuccessful status.
 */
infix fun <T> Response<T>?.onFailed(action: () -> Unit): Response<T>? {
    if (this == null || body() == null || !isSuccessful) action()
    return this
}

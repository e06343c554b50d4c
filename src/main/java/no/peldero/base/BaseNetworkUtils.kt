package no.peldero.base

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import retrofit2.HttpException

/**
 * Timeouts double each step: 5000, 10000 and 20000 milliseconds.
 */
val FIRST_TIMEOUT = TimeUnit.SECONDS.toMillis(5)
val SECOND_TIMEOUT = FIRST_TIMEOUT * 2
val THIRD_TIMEOUT = SECOND_TIMEOUT * 2

val TIMEOUTS = longArrayOf(FIRST_TIMEOUT, SECOND_TIMEOUT, THIRD_TIMEOUT)

/**
 * Retries network request for each given timeout period if [TimeoutCancellationException]s were thrown:
 * runs request for first timeout, if [TimeoutCancellationException] was thrown runs request for second timeout,
 * if exception was thrown again runs request for third timeout.
 *
 * @param [timeouts] timeouts to retry with
 * @param [request] network call to retry
 *
 * @throws [TimeoutCancellationException] in case request didn't finish for all specified times
 */
suspend fun <T> retryWithTimeouts(
    timeouts: LongArray = TIMEOUTS,
    request: suspend () -> T
): T {
    var lastError: TimeoutCancellationException? = null

    timeouts.forEach { timeout ->
        try {
            // Returning here leaves the loop on the first attempt that finishes in time.
            return withTimeout(timeout) {
                request()
            }
        } catch (error: TimeoutCancellationException) {
            // Only timeouts are retried; any other exception from the request propagates at once.
            lastError = error
        }
    }


    // With an empty timeouts array no attempt runs and this throws a NullPointerException instead.
    throw lastError!!
}

/**
 * Wraps safe call result for api request in wrapper
 *
 * @param [dispatcher] dispatcher to run api request on
 * @param [apiCall] api request to make
 *
 * @return [ResultWrapper.Success] in case call was successful with given result and [ResultWrapper.NetworkError] in
 * case of [IOException] or [ResultWrapper.GenericError] in case of [HttpException] or any not expected error occurred
 */
suspend fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> T
): ResultWrapper<T> {
    return withContext(dispatcher) {
        try {
            // Every throwable, including coroutine cancellation, is turned into a result rather
            // than rethrown.
            ResultWrapper.Success(apiCall.invoke())
        } catch (throwable: Throwable) {
            when (throwable) {
                is IOException -> ResultWrapper.NetworkError
                is HttpException -> ResultWrapper.GenericError(throwable.code(), throwable.message())
                else -> ResultWrapper.GenericError(null, null)
            }
        }
    }
}

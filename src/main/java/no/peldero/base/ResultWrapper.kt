package no.peldero.base

/**
 * Outcome of an API call made through safeApiCall.
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()

    /**
     * Both fields default to null when the failure has no HTTP code or message.
     */
    data class GenericError(val code: Int? = null, val error: String? = null) : ResultWrapper<Nothing>()

    object NetworkError : ResultWrapper<Nothing>()
}

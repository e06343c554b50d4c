package no.peldero.nyheter.network.responses

/**
 * Response envelope with the payload under "data".
 */
data class NetResponse<T>(val data: T?)

package no.peldero.nyheter.network.responses

/**
 * Request body envelope: the API expects the payload under "data".
 */
data class RequestParcel(val data: Any)

package no.peldero.nyheter.pojo

/**
 * The device registered with the API (PUT api/v2/device); token is the push token.
 */
data class Device(var token: String? = null)

package no.peldero.nyheter.network.responses

/**
 * Holds changed model related error message
 */
data class ErrorMessage(var message: String = "", var attribute: String? = null)

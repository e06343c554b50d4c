package no.peldero.nyheter.network.responses

/**
 * Response object containing generic 'data' and 'source' parameters
 */
data class MenuResponse(var data: MenuData, var source: String)

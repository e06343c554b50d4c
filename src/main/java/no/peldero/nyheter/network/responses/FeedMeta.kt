package no.peldero.nyheter.network.responses

/**
 * Additional feed meta data
 */
data class FeedMeta(val nextUrl: String?)

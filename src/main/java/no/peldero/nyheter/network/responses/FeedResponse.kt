package no.peldero.nyheter.network.responses

import no.peldero.nyheter.pojo.FeedItem

/**
 * Response with feed item array
 */
data class FeedResponse(var data: MutableList<FeedItem> = mutableListOf(),
                        var meta: FeedMeta? = null,
                        var exception: Exception? = null)

/*
 * Declares the source that fetches one feed page by URL, returning a ResultWrapper.
 */
package no.peldero.feed

import no.peldero.base.ResultWrapper
import no.peldero.nyheter.network.responses.FeedResponse

interface FeedRepository {
    suspend fun getNewsFeed(url: String): ResultWrapper<FeedResponse>
}

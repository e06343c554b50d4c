/*
 * Fetches a feed from a URL through FeedService on the given dispatcher, parses the response body
 * stream with FeedParser and returns the result wrapped by safeApiCall.
 */
package no.peldero.feed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import no.peldero.base.ResultWrapper
import no.peldero.base.safeApiCall
import no.peldero.nyheter.helpers.FeedParser
import no.peldero.nyheter.network.responses.FeedResponse

class FeedRepositoryImpl(
    private val feedService: FeedService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : FeedRepository {

    override suspend fun getNewsFeed(url: String): ResultWrapper<FeedResponse> {
        return safeApiCall(dispatcher) {
            // A missing body or a null parse result reaches the throw inside the safeApiCall block
            // rather than being returned as null.
            feedService.getNewsFeed(url)
                .body()
                ?.byteStream()
                ?.let { FeedParser().parseFeed(it) }
                ?: throw IllegalStateException() // handle general error
        }
    }
}

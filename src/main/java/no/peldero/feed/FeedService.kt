/*
 * Retrofit interface that sends a GET to a full URL given at call time and returns the raw,
 * unparsed response.
 */
package no.peldero.feed

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface FeedService {

    @GET
    suspend fun getNewsFeed(@Url url: String): Response<ResponseBody>
}

package no.peldero.citypulse.api

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import no.peldero.citypulse.dto.CityPulseItem
import no.peldero.citypulse.dto.CityPulseResponse
import no.peldero.citypulse.dto.SnowPlowedTracks
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class CityPulseProvider(
    private val gson: Gson,
    private val httpClient: OkHttpClient
) {

    /**
     * Get city pulse items from url.
     * @param url [String] Url for pulse resource
     * @return List<[CityPulseItem]>
     * @throws [Exception]: Cancelled | Net exceptions | Json process exception
     */
    suspend fun fetchItems(url: String?): List<CityPulseItem> {
        // A null url throws IllegalArgumentException before any request is built.
        val url = requireNotNull(url) { "Broken url" }
        val request = Request.Builder()
            .url(url)
            .method(method = "GET", null)
            .build()
        return gson.fromJson(executeCall(request).asString(), CityPulseResponse::class.java).categories
    }

    /**
     * Get map segments from url.
     * @param url [String] Url for map segments resource
     * @return List < List <[LatLng]> >
     * @throws [Exception]: Cancelled | Net exceptions | Json process exception
     */
    suspend fun fetchMapSegments(url: String?): List<List<LatLng>> {
        // A null url fails here with NullPointerException, not the IllegalArgumentException from
        // requireNotNull.
        return parseMapSegments(fetchMapSegmentsString(url!!))
    }

    private suspend fun fetchMapSegmentsString(url: String?): String {
        val url = requireNotNull(url) { "Broken url" }
        val request = Request.Builder()
            .url(url)
            .method(method = "GET", null)
            .build()
        return executeCall(request).asString()
    }

    // Points are stored as [longitude, latitude]
    private fun parseMapSegments(json: String): List<List<LatLng>> {
        return gson.fromJson(json, SnowPlowedTracks::class.java).locations.map {
            // Each pair is [longitude, latitude], so [10.7, 59.9] becomes LatLng(59.9, 10.7);
            // shorter arrays throw.
            it.map { lonLat -> LatLng(lonLat[1], lonLat[0]) }
        }
    }

    /**
     * This is not cancellable, so the enqueued call keeps running after the coroutine is
     * cancelled.
     */
    private suspend fun executeCall(request: Request): ByteArray = suspendCoroutine { continuation ->
        FirebasePerfOkHttpClient.enqueue(
            httpClient.newCall(request),
            object : Callback {
                // Only transport failures arrive here and are rethrown from the suspended caller.
                override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
                // An error status, or a body that fails while being read, is rethrown from the
                // suspended caller; a missing body yields empty bytes, so Gson sees an empty string.
                override fun onResponse(call: Call, response: Response) = continuation.resumeWith(runCatching {
                    response.use { if (!it.isSuccessful) throw IOException("HTTP ${it.code}"); it.body?.bytes() ?: byteArrayOf() }
                })
            }
        )
    }

    /**
     * Bodies are always decoded as UTF-8, whatever charset the response declares.
     */
    private fun ByteArray.asString(): String = String(this, Charsets.UTF_8)
}

/*
 * Runs CityPulseProvider against StandInApi.shared and against a single-use MockWebServer. The
 * first two tests check that the pulse response parses into typed categories with nested
 * sub-items, forecasts and boundary boxes, and that map tracks come back as lists of LatLng. The
 * rest check that a failed load, an error status or a dropped connection ends in an exception.
 * failureOf runs a fetch on another thread with a ten-second limit, so a hanging read fails the
 * test instead of blocking it.
 */
package no.peldero.citypulse

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import no.peldero.citypulse.api.CityPulseProvider
import no.peldero.citypulse.dto.CityPulseItemType
import no.peldero.nyheter.json.GsonBuilderConfiguration
import no.peldero.standin.StandInApi
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CityPulseProviderTest {
    /**
     * JUnit builds a new instance for each test, so reset() runs before every test and clears
     * paths that an earlier test added to api.failing.
     */
    private val api = StandInApi.shared.apply { reset() }
    private val base = api.baseUrl
    private val provider = CityPulseProvider(GsonBuilderConfiguration.instance, OkHttpClient())

    @Test
    fun pulseParsesIntoCategoriesWithTheirSubItems() = runBlocking {
        val items = provider.fetchItems("${base}city_pulse/api/v1/pulse")
        // The categories come back in response order, so the indices used below are fixed: 0 is
        // water, 1 is snow plowing, 3 is sea level.
        assertEquals(listOf(CityPulseItemType.WaterTemperature, CityPulseItemType.SnowPlow, CityPulseItemType.SkiTrack,
            CityPulseItemType.SeaLevel, CityPulseItemType.Text), items.map { it.type })
        val water = items[0].items[0]
        assertEquals("18" to "${base}img/soerenga.png", water.value?.value to water.imgURL)
        assertEquals(59.903, water.location?.latitude)
        assertEquals("${base}snow/tracks", items[1].mapLocationsUrl)
        assertEquals(listOf(10.73, 59.93), items[1].items[0].boundary_box?.ne)
        val sea = items[3].items[0]
        assertEquals(120 to -30, sea.max_value to sea.min_value)
        assertEquals(52, sea.forecast?.predictions?.byDate?.get("2021-06-01")?.single()?.value)
        assertEquals("I dag", sea.forecast?.predictions?.byDateTabs?.get("2021-06-01")?.title)
    }

    @Test
    fun tracksComeBackAsLatitudeLongitude() = runBlocking {
        val tracks = provider.fetchMapSegments("${base}snow/tracks")
        // There are two tracks, of 3 and 2 points. The first point must equal LatLng(59.91,
        // 10.70), which fixes the order of latitude and longitude.
        assertEquals(listOf(3, 2), tracks.map { it.size })
        assertEquals(LatLng(59.91, 10.70), tracks[0][0])
    }

    @Test(expected = Exception::class)
    fun failedLoadThrows(): Unit = runBlocking {
        api.failing += "city_pulse/api/v1/pulse"
        provider.fetchItems("${base}city_pulse/api/v1/pulse")
    }

    /**
     * Enqueues one response and runs fetchItems through supplyAsync on another thread. It returns
     * the caught throwable, or null on success. get throws a TimeoutException after 10 s, and use
     * closes the server afterwards.
     */
    private fun failureOf(response: MockResponse): Throwable? = MockWebServer().use { server ->
        server.enqueue(response)
        CompletableFuture.supplyAsync { runCatching { runBlocking { provider.fetchItems(server.url("/pulse").toString()) } } }
            .get(10, TimeUnit.SECONDS).exceptionOrNull()
    }

    @Test
    fun errorStatusWithAFeedBodyFails() {
        // The body would parse as an empty feed, so this only fails if the provider checks the
        // HTTP status and not just the body.
        assertTrue(failureOf(MockResponse().setResponseCode(503).setBody("""{"categories":[]}""")) is IOException)
    }

    @Test
    fun connectionDroppedWhileReadingTheBodyFailsInsteadOfHanging() {
        val body = File("stubs/api/data/city_pulse/api/v1/pulse.json").readText()
        // The server sends part of a valid body and then cuts the socket; the read must end in an
        // IOException.
        assertTrue(failureOf(MockResponse().setBody(body).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)) is IOException)
    }
}

// Stand-in for the app's news backend, which can't be had here: a local HTTP server (OkHttp's MockWebServer)
// that answers GETs from the JSON files of a data folder and keeps what the app PUTs and POSTs.
package no.peldero.standin

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * GET <path>?<query> answers `<data>/<path>_<query>.json` (or `<data>/<path>.json`, or the file `<data>/<path>` itself,
 * without a query), with `{base}` in the file replaced by this server's URL; after a PUT or POST to a path, GETs of it answer
 * the stored body. Paths in [failing] answer 500.
 */
class StandInApi(private val dataDir: File) : Dispatcher() {
    val server = MockWebServer()
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val received = CopyOnWriteArrayList<Pair<String, String>>()
    private val stored = ConcurrentHashMap<String, String>()

    val baseUrl: String get() = server.url("/").toString()

    fun start() {
        server.dispatcher = this
        server.start()
    }

    /** Forgets what earlier callers set: failing paths, received requests and stored bodies. */
    fun reset() {
        failing.clear()
        received.clear()
        stored.clear()
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath.trim('/')
        if (path in failing) return MockResponse().setResponseCode(500)
        if (request.method == "PUT" || request.method == "POST") {
            val body = request.body.readUtf8()
            received += "${request.method} $path" to body
            stored[path] = body
            return json(body.ifEmpty { "{}" })
        }
        stored[path]?.let { return json(it) }
        val name = path + (url.encodedQuery?.let { "_$it" } ?: "") + ".json"
        val file = File(dataDir, name).takeIf { it.isFile } ?: File(dataDir, path).takeIf { it.isFile && url.encodedQuery == null }
            ?: return MockResponse().setResponseCode(404)
        return json(file.readText().replace("{base}", baseUrl))
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    companion object {
        /** One server for the process, as the app's Retrofit keeps the first address it is given; -Ddata=<folder> serves another data folder. */
        val shared: StandInApi by lazy { StandInApi(File(System.getProperty("data") ?: "stubs/api/data")).apply { start() } }
    }
}

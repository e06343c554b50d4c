package no.peldero.nyheter.network.interceptor

import java.io.IOException
import no.peldero.nyheter.core.NyheterCore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds request headers required by Superlocal API to each request made
 */
class SuperlocalInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Add required headers
        val builder = chain.request().newBuilder()
        // addHeader appends rather than replaces, so a header already set on the request ends up
        // sent twice.
        builder.addHeader("X-Device-Identifier", NyheterCore.deviceId.orEmpty())
        builder.addHeader("X-Newspaper-Token", NyheterCore.newspaperToken.orEmpty())
        builder.addHeader("Content-Type", "application/json")
        builder.addHeader("Accept", "application/json")
        // Added as a network interceptor, so this overrides the default OkHttp agent on requests
        // that reach the server.
        builder.addHeader("User-Agent", NyheterCore.appUserAgent.orEmpty())

        // Let the request proceed
        return chain.proceed(builder.build())
    }
}

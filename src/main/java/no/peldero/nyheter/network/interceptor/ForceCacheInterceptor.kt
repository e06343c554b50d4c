package no.peldero.nyheter.network.interceptor

import android.content.Context
import android.net.ConnectivityManager
import no.peldero.nyheter.NyheterApp
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Enforces providing cached response if no connection available
 */
class ForceCacheInterceptor : Interceptor {
    /**
     * Looked up once per interceptor instance from the application context, so no activity is
     * held.
     */
    private val connectivityManager = NyheterApp.instance
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * With a connection the request is passed on unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        // Check if there is any internet connection available
        // If not proceed with cache to prevent unnecessary waiting for response.
        if(!internetAvailable()) {
            // With no connection, only the cache may answer; when nothing is cached OkHttp returns
            // a 504 instead of waiting on the network.
            builder.cacheControl(CacheControl.FORCE_CACHE)
        }

        return chain.proceed(builder.build())
    }

    /**
     * Checks if any internet connection is available
     *
     * @return true if connected to network, false otherwise
     */
    private fun internetAvailable() = connectivityManager.activeNetworkInfo?.isConnected == true
}

package no.peldero.nyheter.network

import com.google.gson.Gson
import com.facebook.stetho.okhttp3.StethoInterceptor
import no.peldero.nyheter.NyheterApp
import no.peldero.nyheter.json.GsonBuilderConfiguration
import no.peldero.nyheter.network.interceptor.CertificateTransparencyInterceptor
import no.peldero.nyheter.network.interceptor.ForceCacheInterceptor
import no.peldero.nyheter.network.interceptor.SuperlocalInterceptor
import no.peldero.userprofile.env.EnvironmentRepository
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides the shared HTTP client and the Retrofit API interface instance.
 */
object ApiModule {

    /**
     * Gson serializer for API requests that can also be used elsewhere in the project
     */
    internal val gson: Gson by lazy {
        // Shared with the Retrofit converter, so request and response JSON follow the same
        // configuration.
        GsonBuilderConfiguration.instance
    }

    /**
     * Created on first access and shared by every caller. Application interceptors such as
     * ForceCacheInterceptor run before the cache, so their cache control decides whether the 10
     * MiB disk cache may answer offline. Network interceptors run only when a request actually
     * goes to the server.
     */
    val httpClient: OkHttpClient by lazy {
         OkHttpClient.Builder()
             // Set Disk cache
             .cache(Cache(NyheterApp.instance.cacheDir, 10 * 1024 * 1024))

             // Add headers required by the API
             .addNetworkInterceptor(SuperlocalInterceptor())

             // Modify request with cache if no internet connection available
             .addInterceptor(ForceCacheInterceptor())

             // Enable external debugging using Chrome -> chrome://inspect/#devices
             .addNetworkInterceptor(StethoInterceptor())

             .addNetworkInterceptor(CertificateTransparencyInterceptor(NyheterApp.instance).instance)

             // Build and apply
            .build()
    }

    /**
     * Built lazily on first use, so the endpoint URL is read once at that moment; changing the
     * environment afterwards does not affect this instance.
     */
    val apiInterface: ApiInterface by lazy {
        run {
            Retrofit.Builder()
                    // The base endpoint URL of the API
                    .baseUrl(EnvironmentRepository.endpointUrl)

                    // Use RxJava compatible Retrofit calls
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())

                    // Use Gson for API request/response JSON marshalling and unmarshalling
                    .addConverterFactory(GsonConverterFactory.create(gson))

                    // OkHttp client for HTTP handling and debugging
                    .client(httpClient)

                    // Build and find all API service definitions
                    .build()
                    .create(ApiInterface::class.java)
        }
    }
}

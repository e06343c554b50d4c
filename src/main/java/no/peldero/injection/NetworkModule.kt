/*
 * Builds the networking graph in Koin: one Gson and one OkHttpClient feed a single Retrofit, which
 * creates the API, user profile and feed services. Gson is built eagerly at startup, while the
 * other singletons are built on first request.
 */
package no.peldero.injection

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import no.peldero.feed.FeedService
import no.peldero.nyheter.NyheterApp
import no.peldero.nyheter.json.GsonBuilderConfiguration
import no.peldero.nyheter.network.ApiInterface
import no.peldero.nyheter.network.interceptor.CertificateTransparencyInterceptor
import no.peldero.nyheter.network.interceptor.ForceCacheInterceptor
import no.peldero.nyheter.network.interceptor.SuperlocalInterceptor
import no.peldero.nyheter.ui.sidemenu.MenuLoader
import no.peldero.userprofile.UserProfileService
import no.peldero.userprofile.env.EnvironmentRepository
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val networkModule = module {
    single<Gson>(createdAtStart = true) {
        GsonBuilderConfiguration.instance
    }

    // ForceCacheInterceptor, as an application interceptor, sees every call, including cache hits;
    // the network interceptors run in the order added, and only when a request actually goes to
    // the network.
    single<OkHttpClient> {
        // Cache is capped at 10 MB: 10 * 1024 * 1024 = 10,485,760 bytes. It has its own folder, since
        // ApiModule's client caches in cacheDir and OkHttp allows one cache per directory.
        OkHttpClient.Builder()
            .cache(Cache(File(NyheterApp.getInstance().cacheDir, "okhttp"), 10L * 1024 * 1024))
            .addNetworkInterceptor(SuperlocalInterceptor())
            .addInterceptor(ForceCacheInterceptor())
            .addNetworkInterceptor(StethoInterceptor())
            .addNetworkInterceptor(CertificateTransparencyInterceptor(androidContext()).instance)
            .build()
    }

    // The base URL is read once, when this singleton is first resolved, so later changes to
    // endpointUrl never reach this instance; Retrofit also rejects a base URL whose path lacks a
    // trailing slash.
    single<Retrofit> {
        Retrofit.Builder()
            .baseUrl(EnvironmentRepository.endpointUrl)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
            .client(get<OkHttpClient>())
            .build()
    }

    // All three service interfaces share this Retrofit, and with it the base URL, Gson converter,
    // RxJava adapter and cached client.
    single<ApiInterface> {
        get<Retrofit>().create(ApiInterface::class.java)
    }

    single<UserProfileService> {
        get<Retrofit>().create(UserProfileService::class.java)
    }

    single<FeedService> {
        get<Retrofit>().create(FeedService::class.java)
    }

    single<MenuLoader> {
        MenuLoader(get())
    }

}

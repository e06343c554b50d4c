/*
 * Fetches deals widget display settings and promotion lists from a given host through RxJava.
 * Settings are cached per widget id, so only the first request for an id reaches the network,
 * while promotions are fetched on every call.
 */
package no.peldero.nyheter.deals

import com.google.gson.Gson
import no.peldero.nyheter.network.DealsApi
import no.peldero.nyheter.pojo.DealsPromotion
import no.peldero.nyheter.pojo.DisplaySettings
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

class DealsItemsProvider(private val gson: Gson, private val httpClient: OkHttpClient) {

    private val settings: MutableMap<Long, DisplaySettings> = ConcurrentHashMap()

    fun getWidgetSettings(id: Long, host: String): Observable<DisplaySettings> {
        // The cache is keyed by id alone, so once an id is cached the host is ignored. Otherwise
        // the response data is stored as it is emitted.
        return when (settings.containsKey(id)) {
            true -> Observable.just(settings[id])
            else -> getDealsApi(host).getWidgetSettings(id)
                .map { it.data }
                .doOnNext { settings[id] = it }
        }
                .subscribeOn(Schedulers.io())
                .map { it!! }
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPromotionStream(id: Long, host: String): Observable<List<DealsPromotion>> {
        // Promotions are not cached and no schedulers are set here, so the caller picks the
        // threads.
        return getDealsApi(host).getPromotionStream(id, 10_000)
                .map { it.data.preloaded }
    }

    /**
     * Builds a new Retrofit API on each call, using the shared Gson and OkHttp client. Retrofit
     * rejects a host whose URL lacks a trailing '/'.
     */
    private fun getDealsApi(host: String): DealsApi {
        return Retrofit.Builder()
                .baseUrl(host)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build()
                .create(DealsApi::class.java)
    }

}

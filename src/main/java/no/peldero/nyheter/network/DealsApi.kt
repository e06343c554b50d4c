/*
 * Declares Retrofit endpoints for one deals widget, each addressed by its widget id in the path
 * and each returning an RxJava Observable whose body is wrapped in DealsResponse.
 */
package no.peldero.nyheter.network

import no.peldero.nyheter.pojo.DealsPromotion
import no.peldero.nyheter.pojo.DealsResponse
import no.peldero.nyheter.pojo.DealsWidgetStream
import no.peldero.nyheter.pojo.DisplaySettings
import no.peldero.nyheter.pojo.Measurements
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface DealsApi {

    /**
     * When a Kotlin caller omits preload, the query sends 3.
     */
    @GET("/api/public/v1/widgets/{widget_id}/stream")
    fun getPromotionStream(
            @Path("widget_id") widgetId: Long,
            @Query("preload") preload: Int = 3): Observable<DealsResponse<DealsWidgetStream>>

    /**
     * The promotions with the given ids.
     */
    @GET("/api/public/v1/widgets/{widget_id}/promotions")
    fun getPromotions(@Path("widget_id") widgetId: Long, @Query("ids") ids: List<Long>): Observable<DealsResponse<List<DealsPromotion>>>

    @GET("/api/public/v1/widgets/{widget_id}/display_settings")
    fun getWidgetSettings(@Path("widget_id") widgetId: Long): Observable<DealsResponse<DisplaySettings>>

    /**
     * Measurements is serialized as the request body by the Retrofit converter, and the Void
     * payload means no content is expected back.
     */
    @POST("/api/public/v1/widgets/{widget_id}/measurements")
    fun postStatistic(@Path("widget_id") widgetId: Long, @Body measurements: Measurements): Observable<DealsResponse<Void>>
}

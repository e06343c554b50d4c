/*
 * Declares the HTTP endpoints the app calls, as Retrofit methods that return RxJava 1 Observables.
 * The paths are relative, so they resolve against the base URL the Retrofit instance is built
 * with; news is the exception and takes a full URL. Most calls wrap the body in Response so
 * callers can inspect the status code. sensors, getCityPulse and postInstall emit the body
 * directly.
 */
package no.peldero.nyheter.network;

import com.google.gson.JsonObject;

import no.peldero.citypulse.dto.CityPulseResponse;
import no.peldero.nyheter.network.responses.MenuResponse;
import no.peldero.nyheter.network.responses.RequestParcel;
import no.peldero.nyheter.network.responses.Sensors;
import no.peldero.nyheter.network.responses.TopicResponse;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiInterface {

    @GET("citizen/api/v2/sensors")
    Observable<Sensors> sensors();

    @GET("api/v2/menu")
    Observable<Response<MenuResponse>> getAppMenus();

    @PUT("api/v2/device")
    Observable<Response<ResponseBody>> putDevice(@Body RequestParcel requestParcel);

    @POST("api/v2/push_notification_views")
    Observable<Response<ResponseBody>> postPushNotificationViews( @Body RequestParcel requestParcel);

    @GET
    Observable<Response<ResponseBody>> news(@Url String feedUrl);

    /**
     * The search term is sent as the "query" query-string parameter.
     */
    @GET("api/v2/news_items_search")
    Observable<Response<ResponseBody>> search(@Query("query") String term);

    @GET("api/v2/interests")
    Observable<Response<TopicResponse>> getInterests();

    @GET("api/v2/districts")
    Observable<Response<TopicResponse>> getDistricts();

    @GET("community/api/v2/associations")
    Observable<Response<TopicResponse>> getAssociations();

    @GET("api/v2/calendar/organizers")
    Observable<Response<TopicResponse>> getOrganizers();

    @GET("city_pulse/api/v1/pulse")
    Observable<CityPulseResponse> getCityPulse();

    /**
     * referrerId is sent as the referrer_id query parameter of a POST that has no request body.
     */
    @POST("referral/api/mobile/actions/installation")
    Observable<Void> postInstall(@Query("referrer_id") String referrerId);

    /**
     * newsId is substituted into the path, and the Accept header requests JSON. The result comes
     * back as a loose JsonObject rather than a typed class.
     */
    @GET("api/v2/news_items/{newsId}")
    @Headers({"Accept: application/json"})
    Observable<Response<JsonObject>> getInternalNews(@Path("newsId") String newsId);
}

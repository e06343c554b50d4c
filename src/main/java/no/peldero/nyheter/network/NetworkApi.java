/*
 * Implements INetworkApi on top of the Retrofit ApiInterface, adding a connectivity check,
 * response parsing and thread switching. Most methods first ask ConnectivityManager for a
 * connected network. With none, they return an error or an empty Observable without touching the
 * network. Otherwise they compose the shared transformer, so work subscribes on the IO scheduler
 * and results arrive on the UI scheduler. news and search turn the raw body into a FeedResponse
 * through FeedParser.
 */
package no.peldero.nyheter.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import no.peldero.citypulse.dto.CityPulseResponse;
import no.peldero.nyheter.core.NyheterCore;
import no.peldero.nyheter.helpers.FeedParser;
import no.peldero.nyheter.network.responses.FeedResponse;
import no.peldero.nyheter.network.responses.MenuResponse;
import no.peldero.nyheter.network.responses.RequestParcel;
import no.peldero.nyheter.network.responses.TopicResponse;
import no.peldero.nyheter.pojo.Device;
import no.peldero.nyheter.pojo.PushNotificationViews;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;

@SuppressWarnings("unused")
public class NetworkApi implements INetworkApi {

    private final static String TAG = NetworkApi.class.getSimpleName();
    private final ConnectivityManager mConnectivityManager;
    /**
     * Built once in the constructor and shared by every call. It is a raw Transformer so that
     * applySchedulers can cast it to any element type.
     */
    private final Observable.Transformer schedulersTransformer;

    @Inject
    protected ApiInterface mApiInterface;

    @Inject
    protected Gson mGson;

    @Inject
    protected FeedParser mFeedParser;

    @Inject
    protected Context mContext;

    @Inject
    @Named("UI_THREAD")
    Scheduler uiThread;

    @Inject
    @Named("IO_THREAD")
    Scheduler ioThread;

    /**
     * Injection must run first, because mContext is read a few lines below. The lambda reads
     * ioThread and uiThread when it is applied, not when it is built.
     */
    public NetworkApi() {
        NyheterCore.getComponentsManager().getCoreComponent().inject(this);
        // subscribeOn moves the request onto ioThread, observeOn hands results to uiThread, and
        // unsubscribeOn keeps the teardown of the request off the UI thread.
        schedulersTransformer = (observable) -> ((Observable) observable).subscribeOn(ioThread)
                .observeOn(uiThread)
                .unsubscribeOn(ioThread);

        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

    }


    /**
     * Get news from url, network request is only executed on subscribe
     * @param feedUrl news feed url
     * @return Observable with feedResponse
     */
    @Override
    public Observable<FeedResponse> news(String feedUrl) {
        // Offline, the caller receives an IllegalStateException error at once and no request is
        // made.
        if (isNetworkAvailable()) {
            return mApiInterface.news(feedUrl)
                    .map(response -> {
                        // A non-2xx status becomes an error rather than an empty feed.
                        if (!response.isSuccessful()) {
                            throw new IllegalStateException();
                        }

                        try {
                            // A null body throws NullPointerException here. It is rethrown as
                            // IllegalStateException, so the subscriber sees the same exception
                            // type as for an error status or no network.
                            return mFeedParser.parseFeed(response.body().byteStream());
                        } catch (NullPointerException e) {
                            throw new IllegalStateException();
                        }
                    })
                    .compose(applySchedulers());
        } else {
            return Observable.error(new IllegalStateException());
        }
    }

    /**
     * Get search results from query
     * @param query search string
     * @return Observable with feed response
     */
    @Override
    public Observable<FeedResponse> search(String query) {
        // Unlike news, an offline search completes without emitting and without an error.
        // Subscribers cannot tell "no network" apart from a stream that produced nothing.
        if (isNetworkAvailable()) {
            return mApiInterface.search(query)
                    .map(response -> {
                        if (!response.isSuccessful()) {
                            throw new RuntimeException(response.errorBody().toString());
                        }

                        return mFeedParser.parseFeed(response.body().byteStream());
                    })
                    .compose(applySchedulers());
        } else {
            return Observable.empty();
        }
    }

    @Override
    public Observable<Response<MenuResponse>> getAppMenus() {
        // Passes straight through, with no connectivity check and no scheduler change, so the
        // caller decides the threads.
        return mApiInterface.getAppMenus();
    }

    /**
     * Send push notification statistics to server
     */
    @Override
    public Observable<Response<ResponseBody>> postPushNotificationViews(final String pushNotificationId) {

        // The id is wrapped in PushNotificationViews inside a RequestParcel, and the request is
        // sent only 10 seconds after subscription.
        return mApiInterface.postPushNotificationViews(new RequestParcel(new PushNotificationViews(pushNotificationId)))
                .delaySubscription(10, TimeUnit.SECONDS)
                .retryWhen(observable -> observable.zipWith(Observable.range(1, 3), (throwable, integer) -> integer)
                        .flatMap(attempt-> Observable.timer(1L, TimeUnit.SECONDS))
                ).compose(applySchedulers());
    }

    @Override
    public Observable<Response<ResponseBody>> putDevice(final Device device) {
        // Offline, the device update completes without emitting and without an error, so the
        // caller gets no signal that nothing was sent.
        if(isNetworkAvailable()) {
            return mApiInterface.putDevice(new RequestParcel(device))
                    .compose(applySchedulers());
        }
        return Observable.empty();
    }


    @Override
    public Observable<Response<TopicResponse>> getOrganizers() {
        if(isNetworkAvailable()) {
            return mApiInterface.getOrganizers()
                    .compose(applySchedulers());
        }
        // getOrganizers, getInterests, getDistricts, getAssociations, pulse and registerInstall
        // report a missing connection as an error carrying this message. putDevice and search
        // instead complete empty.
        return Observable.error(new NetworkErrorException("No Internet Connection"));
    }

    @Override
    public Observable<Response<TopicResponse>> getInterests() {
        if(isNetworkAvailable()) {
            return mApiInterface.getInterests()
                    .compose(applySchedulers());
        }
        return Observable.error(new NetworkErrorException("No Internet Connection"));
    }

    @Override
    public Observable<Response<TopicResponse>> getDistricts() {
        if(isNetworkAvailable()) {
            return mApiInterface.getDistricts()
                    .compose(applySchedulers());
        }
        return Observable.error(new NetworkErrorException("No Internet Connection"));
    }

    @Override
    public Observable<Response<TopicResponse>> getAssociations() {
        if(isNetworkAvailable()) {
            return mApiInterface.getAssociations()
                    .compose(applySchedulers());
        }
        return Observable.error(new NetworkErrorException("No Internet Connection"));
    }

    @Override
    public Observable<CityPulseResponse> pulse() {
        if(isNetworkAvailable()) {
            return mApiInterface.getCityPulse()
                    .compose(applySchedulers());
        }
        return Observable.error(new NetworkErrorException("No Internet Connection"));
    }

    @Override
    public Observable<Void> registerInstall(String referrer) {
        if(isNetworkAvailable()) {
            return mApiInterface.postInstall(referrer)
                    .compose(applySchedulers());
        }
        return Observable.error(new NetworkErrorException("No Internet Connection"));
    }

    /**
     * This unchecked cast holds because the transformer only changes schedulers and never the item
     * type.
     */
    private <T> Observable.Transformer<T, T> applySchedulers(){
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null test has to
     * come before isConnected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}

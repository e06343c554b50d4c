/*
 * Describes the network operations the rest of the app uses, one layer above ApiInterface. news
 * and search yield a parsed FeedResponse instead of a raw body. putDevice and
 * postPushNotificationViews take a domain object or an id rather than a request parcel. pulse and
 * registerInstall expose the city-pulse and install endpoints under different names.
 */
package no.peldero.nyheter.network;

import no.peldero.citypulse.dto.CityPulseResponse;
import no.peldero.nyheter.network.responses.FeedResponse;
import no.peldero.nyheter.network.responses.MenuResponse;
import no.peldero.nyheter.network.responses.TopicResponse;
import no.peldero.nyheter.pojo.Device;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

public interface INetworkApi {
    Observable<FeedResponse> news(String feedUrl);
    Observable<FeedResponse> search(String term);

    Observable<Response<MenuResponse>> getAppMenus();

    /**
     * Send push notification statistics to server
     */
    Observable<Response<ResponseBody>> postPushNotificationViews(final String pushNotificationId);

    Observable<Response<ResponseBody>> putDevice(final Device device);

    Observable<Response<TopicResponse>> getOrganizers();

    Observable<Response<TopicResponse>> getInterests();

    Observable<Response<TopicResponse>> getDistricts();

    Observable<Response<TopicResponse>> getAssociations();

    Observable<CityPulseResponse> pulse();

    Observable<Void> registerInstall(String source);
}

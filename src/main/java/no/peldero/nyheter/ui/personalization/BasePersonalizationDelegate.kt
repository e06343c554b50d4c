package no.peldero.nyheter.ui.personalization

import no.peldero.nyheter.network.responses.TopicResponse
import no.peldero.nyheter.pojo.PersonalizationItem

import retrofit2.Response

import rx.Observable

/**
 * The observable is passed in once and re-mapped on every read of data.
 */
abstract class BasePersonalizationDelegate(val subscription: Observable<Response<TopicResponse>?>)
    : TopicDelegate {

    // A response without a body fails the stream with the response message
    override val data: Observable<List<PersonalizationItem>>
        get() = subscription.map { response ->
            response?.body()?.data ?: throw Error(response?.message() ?: "error")
        }
}

/*
 * Publish bus whose post calls are serialized; only current subscribers get each event, and late
 * ones see no replay.
 */
package no.peldero.nyheter.bus

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

@Deprecated("get rid of EventBus")
open class RxEventBus<T> {

    private val bus = SerializedSubject<T, T>(PublishSubject.create<T>())

    fun getBusObservable(): Observable<T> = bus

    fun post(event: T) {
        bus.onNext(event)
    }
}

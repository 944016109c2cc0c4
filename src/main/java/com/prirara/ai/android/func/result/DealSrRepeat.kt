/*
 * Supplies the repeatWhen handler used while polling for a result.
 */
package com.prirara.ai.android.func.result

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

//  repeat the request one second after each completion
object DealSrRepeat : Function<Observable<Any>, ObservableSource<*>> {
    override fun apply(objectObservable: Observable<Any>): ObservableSource<*> {
        // Each completion of the request maps to a zero emitted one second later, and that
        // emission starts the next request.
        return objectObservable.flatMap({ Observable.just(0).delay(1, TimeUnit.SECONDS) })
    }
}

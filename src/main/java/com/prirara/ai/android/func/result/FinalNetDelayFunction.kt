/*
 * Supplies a notifier function matching the handler type RxJava's repeatWhen takes, turning each
 * incoming item into a single delayed emission.
 */
package com.prirara.ai.android.func.result

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

// Maps every notifier item to a 0 emitted after one second
object FinalNetDelayFunction : Function<Observable<Any>, ObservableSource<*>> {
    @Throws(Throwable::class)
    override fun apply(objectObservable: Observable<Any>): ObservableSource<*> {
        // Each item gets its own one-second timer through flatMap. Only the timing of the emitted
        // 0 matters, not its value.
        return objectObservable.flatMap { o: Any? ->
            Observable.just(
                0
            ).delay(1, TimeUnit.SECONDS)
        }
    }
}

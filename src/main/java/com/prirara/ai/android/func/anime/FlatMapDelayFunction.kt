/*
 * Used with repeatWhen, it turns each completion signal of the source into a one-second-delayed
 * emission through DelayFunction before resubscribing.
 */
package com.prirara.ai.android.func.anime

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FlatMapDelayFunction : Function<Observable<Any>, ObservableSource<*>> {
    override fun apply(item: Observable<Any>): ObservableSource<*> {
        return item.flatMap(DelayFunction)
    }
}

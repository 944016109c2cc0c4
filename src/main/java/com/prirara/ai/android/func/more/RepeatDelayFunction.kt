/*
 * Used with repeatWhen: each completion signal becomes a 0 emitted one second later, and that
 * emission causes one resubscription.
 */
package com.prirara.ai.android.func.more

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object RepeatDelayFunction : Function<Observable<Any>, ObservableSource<*>> {
    override fun apply(item: Observable<Any>): ObservableSource<*> {
        return item.flatMap(DelayedZeroFunction)
    }
}

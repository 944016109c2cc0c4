/*
 * Maps any input to an Observable that emits a single 0 after a one-second delay, ignoring the
 * input.
 */
package com.prirara.ai.android.func.more

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

internal object DelayedZeroFunction : Function<Any, Observable<Int>> {
    override fun apply(it: Any): Observable<Int> {
        return Observable.just(0).delay(1, TimeUnit.SECONDS)
    }
}

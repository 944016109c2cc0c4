/*
 * Turns any incoming item into a single 0 that is emitted one second later. The input value itself
 * is never read.
 */
package com.prirara.ai.android.func.home

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

object FinalText2ImgHttpNewHiresDelayFunction: Function<Any, ObservableSource<out Int>> {
    override fun apply(t: Any): ObservableSource<out Int> {
        return Observable.just(0)
            .delay(1, TimeUnit.SECONDS)
    }
}

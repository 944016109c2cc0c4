/*
 * Turns any incoming item into a single 0 emitted one second later. Text2ImgDelayFlatMapper
 * flatMaps each upstream emission through it.
 */
package com.prirara.ai.android.func.home

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

internal object Text2ImgDelayMapper : Function<Any, ObservableSource<out Int>> {
    override fun apply(it: Any): ObservableSource<out Int> {
        return Observable.just(0).delay(1, TimeUnit.SECONDS)
    }
}

/*
 * Flat-maps each signal on the given stream to a 0 delayed by one second, so every signal produces
 * exactly one delayed emission.
 */
package com.prirara.ai.android.func.home

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object FinalText2ImgHttpNewHiresFlatMap : Function<Observable<Any>, ObservableSource<*>> {
    override fun apply(item: Observable<Any>): ObservableSource<*> {
        return item.flatMap(
            FinalText2ImgHttpNewHiresDelayFunction
        )
    }
}

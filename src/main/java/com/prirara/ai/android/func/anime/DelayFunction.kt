/*
 * Maps any incoming item to a single 0 emitted one second later, which gives each repeat signal a
 * one-second pause.
 */
package com.prirara.ai.android.func.anime

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

internal object DelayFunction : Function<Any, ObservableSource<out Int>> {
    override fun apply(it: Any): ObservableSource<out Int> {
        return Observable.just(0)
            .delay(1, TimeUnit.SECONDS)
    }
}

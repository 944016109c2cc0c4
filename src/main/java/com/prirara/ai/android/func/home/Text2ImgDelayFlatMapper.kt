package com.prirara.ai.android.func.home

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

// Waits one second between polls of the task result.
internal object Text2ImgDelayFlatMapper : Function<Observable<Any>, ObservableSource<*>> {
    /**
     * Each item from the given stream becomes a 0 one second later; flatMap runs overlapping
     * delays concurrently.
     */
    override fun apply(item: Observable<Any>): ObservableSource<*> {
        return item.flatMap(Text2ImgDelayMapper)
    }
}

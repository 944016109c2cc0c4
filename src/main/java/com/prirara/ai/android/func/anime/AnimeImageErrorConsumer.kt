/*
 * Logs the failed request's message and hands control back to the fragment through its dealFail
 * failure handling.
 */
package com.prirara.ai.android.func.anime

import com.prirara.ai.android.cons.logd

import io.reactivex.rxjava3.functions.Consumer

internal class AnimeImageErrorConsumer(private val fragment: AnimeFragment) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logd("img anime other err: ${it.message}")
        fragment.dealFail()
    }
}

/*
 * Handles an error from a stream by printing the throwable's stack trace and writing a fixed debug
 * log line.
 */
package com.prirara.ai.android.func.home

import com.prirara.ai.android.cons.logd
import io.reactivex.rxjava3.functions.Consumer

object AnimeStyleErrorConsumer: Consumer<Throwable> {

    override fun accept(it: Throwable) {
        it.printStackTrace()
        logd(
            "engine style items no: ${Unit}"
        )
    }
}

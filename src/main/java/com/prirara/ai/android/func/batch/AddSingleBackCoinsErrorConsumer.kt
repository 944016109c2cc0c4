/*
 * Rx error handler that discards every throwable it receives.
 */
package com.prirara.ai.android.func.batch

import io.reactivex.rxjava3.functions.Consumer

object AddSingleBackCoinsErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}

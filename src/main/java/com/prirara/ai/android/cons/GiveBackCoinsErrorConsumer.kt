/*
 * Handles giveBackCoins request errors by passing the error message to logd, which outputs
 * nothing.
 */
package com.prirara.ai.android.cons

import io.reactivex.rxjava3.functions.Consumer

/**
 * des：返还积分失败的消费者
 */

object GiveBackCoinsErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logd("giveBackCoins err: ${it.message}")
    }
}

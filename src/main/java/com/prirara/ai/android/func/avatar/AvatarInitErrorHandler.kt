package com.prirara.ai.android.func.avatar

import io.reactivex.rxjava3.functions.Consumer

/**
 * Stateless singleton, so one instance can be shared by every subscriber.
 */
internal object AvatarInitErrorHandler : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Errors during service initialization are ignored.
    }
}

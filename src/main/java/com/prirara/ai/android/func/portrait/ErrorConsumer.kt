/*
 * An RxJava error callback whose accept discards every Throwable it receives.
 */
package com.prirara.ai.android.func.portrait

import io.reactivex.rxjava3.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    // Errors are ignored.
    override fun accept(it: Throwable) {
    }
}

/*
 * Rx error handler that ignores the throwable and calls the activity's dealFail.
 */
package com.prirara.ai.android.func.more

import io.reactivex.rxjava3.functions.Consumer

internal class DreamFailConsumer(private val activity: MyDreamActivity) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        activity.dealFail()
    }
}

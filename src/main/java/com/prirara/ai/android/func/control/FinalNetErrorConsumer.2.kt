package com.prirara.ai.android.func.control

import io.reactivex.rxjava3.functions.Consumer

/**
 * Any request error goes to the same image failure handling as a reply without data.
 */
internal class FinalNetErrorConsumer(
    private val activity: MyMagicResultActivity
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        activity.dealImageFail()
    }
}

package com.prirara.ai.android.func.control

import io.reactivex.rxjava3.functions.Consumer

class FinalNetErrorConsumer(private val activity: ControlResultActivity) : Consumer<Throwable> {
    override fun accept(result: Throwable) {
        // Any throwable, whatever its type, takes the same failure path.
        activity.dealImageFail()
    }
}

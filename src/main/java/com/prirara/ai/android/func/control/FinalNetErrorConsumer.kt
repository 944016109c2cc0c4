package com.prirara.ai.android.func.control

import io.reactivex.rxjava3.functions.Consumer

/**
 * Any request error goes to the same image failure handling as a reply without data.
 * One class serves both result screens: MyMagicResultActivity and ControlResultActivity.
 */
class FinalNetErrorConsumer private constructor(private val dealImageFail: () -> Unit) : Consumer<Throwable> {
    constructor(activity: MyMagicResultActivity) : this(activity::dealImageFail)

    constructor(activity: ControlResultActivity) : this(activity::dealImageFail)

    override fun accept(result: Throwable) {
        // Any throwable, whatever its type, takes the same failure path.
        dealImageFail()
    }
}

/*
 * Handles an error from the update stream by logging its message, then handing the failure to the
 * activity's dealImageFail.
 */
package com.prirara.ai.android.func.result

import com.prirara.ai.android.cons.logd
import io.reactivex.rxjava3.functions.Consumer

class FinalText2ImgErrorConsumer(private val activity: ResultActivity) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logd("update_score err: ${it.message}")
        activity.dealImageFail()
    }
}

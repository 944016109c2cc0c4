/*
 * Handles a failed coin-update call for the image-dance flow: it logs the error, calls the
 * fragment's dealFail, and sends an analytics event carrying the error message and shared info.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import io.reactivex.rxjava3.functions.Consumer

class ImageDanceErrorConsumer(
    private val fragment: MoreFragment
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logd("update_score err: " + it.message)
        fragment.dealFail()

        Firebase.analytics.logEvent("sr_update_coins_err", Bundle().apply {
            // A throwable without a message is recorded as the text "null".
            putString("err_msg", it.message.toString())
            commonInfo(this, fragment.mActivity)
        })
    }
}

/*
 * Handles a failed coin-update call for the color-enhance flow by logging the error, letting the
 * fragment reset its failure state through dealFail, and sending an analytics event.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import io.reactivex.rxjava3.functions.Consumer

class FinalCreateErrorConsumer(
    private val fragment: MoreFragment
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logd("update_score err: " + it.message)
        fragment.dealFail()

        Firebase.analytics.logEvent("color_enhance_update_coins_err", Bundle().apply {
            // If the throwable has no message, toString() on the null message stores the text
            // "null".
            putString("err_msg", it.message.toString())
            // commonInfo adds the shared analytics fields, taken from the fragment's activity, to
            // the same bundle.
            commonInfo(this, fragment.mActivity)
        })
    }
}

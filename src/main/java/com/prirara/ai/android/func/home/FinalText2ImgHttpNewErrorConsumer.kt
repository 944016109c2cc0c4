/*
 * Handles a failed image request by logging the error and refunding coins when the model type or
 * isCoins says coins were spent. It then tells the fragment the image failed and records a
 * Firebase analytics event carrying the error message.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import io.reactivex.rxjava3.functions.Consumer

class FinalText2ImgHttpNewErrorConsumer(
    private val modelType: Int,
    private val isCoins: Boolean,
    private val fragment: MainFragment
): Consumer<Throwable> {
    override fun accept(it: Throwable) {
        logd("err fffniaml: ${it.message}")
        it.printStackTrace()
        logd("err1 fffniaml: ${Unit}")
        // these model types are always paid with coins, so refund them on failure
        if (modelType == 14 || modelType == 15 ||
            modelType == 390 || modelType == 450 || isCoins) {
            fragment.addMineImageCoinsBack()
        }
        fragment.dealImageFail()
        val analytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString("content_type", "img2img_url_fail_err_msg: ${it.message}")
        // commonInfo gets the bundle before logEvent, so anything it adds to the bundle is sent
        // with the event.
        commonInfo(bundle, fragment.mActivity)
        analytics.logEvent("img2img_url_fail_event", bundle)
    }

}

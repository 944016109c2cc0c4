// Stand-in for Google Mobile Ads (not served here): a rewarded ad, whose loading always fails with "no fill".
// The failure arrives on the main thread, so no instance ever exists and the caller's failure path runs.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

abstract class RewardedAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity, listener: OnUserEarnedRewardListener)

    companion object {
        const val ERROR_CODE_NO_FILL = 3

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                loadCallback.onAdFailedToLoad(LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"))
            }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

/** The reward of a rewarded ad. */
interface RewardItem {
    val amount: Int
    val type: String
}

// Stand-in for Google Mobile Ads (not served here): called when the user has earned the reward of a rewarded ad.
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

/*
 * Decides what happens when the user asks to generate a digital avatar. A running task only shows
 * a tip, and fewer than three passed photos go to postSRImg. Otherwise the coin balance is checked
 * against the cost, after a cost dialog unless the reminder is turned off, and the flow ends in
 * either the coin page or doHttp.
 */
package com.prirara.ai.android.func.portrait

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.curDigitalAvatarCoinCount
import com.prirara.ai.android.cons.curImageDanceCoinCount
import com.prirara.ai.android.cons.discountDigitalAvatarCoinCount
import com.prirara.ai.android.cons.isDigitalAvatarCoinDiscount
import com.prirara.ai.android.dialog.DigitalAvatarCostCoinDialog
import com.prirara.ai.android.inters.MyCallBack

/**
 * 开始生成头像
 */
fun startAvatarGeneration(activity: SelectPhotoResultActivity, isTaskRunning: Boolean) {
    if (isTaskRunning) {
        Toast.makeText(activity, activity.getString(R.string.str_task_run_tip), Toast.LENGTH_SHORT).show()
        return
    }

    if (activity.finalUrlList.size >= 3) {//大于等于3张就提交图片
        val totalCoins: Int = App.prefs.pull("coins", 0)
        // The discounted count applies only when isDigitalAvatarCoinDiscount returns 1002.
        val curCost = if (isDigitalAvatarCoinDiscount() == 1002) discountDigitalAvatarCoinCount else curDigitalAvatarCoinCount

        val isDigitalAvatarNotRemind: Boolean = App.prefs.pull("is_digital_avatar_not_remind", false)
        if (!isDigitalAvatarNotRemind) {
            val originCost = curImageDanceCoinCount
            DigitalAvatarCostCoinDialog(activity, curCost, originCost, MyCallBack<Boolean> { isConfirmed ->
                if ((totalCoins <= 0 || curCost <= 0) || (totalCoins - curCost < 0)) {//币不足--跳转到购币页面
                    activity.showCoinsPage()
                    return@MyCallBack
                }
                activity.doHttp()//币足够，就开始请求
            }).show()
        } else {
            // A zero or negative balance or cost, or a balance below the cost, opens the coin page
            // instead. For example, 50 coins against a cost of 60 gives -10.
            if ((totalCoins <= 0 || curCost <= 0) || (totalCoins - curCost < 0)) {//币不足--跳转到购币页面
                activity.showCoinsPage()
                return
            }
            activity.doHttp()//币足够，就开始请求
        }
    } else {
        activity.postSRImg()//不足3张
    }
}

package com.prirara.ai.android.func.portrait

import com.prirara.ai.android.R

/**
 * 更新底部按钮状态
 */
suspend fun updateBottomButtonState(activity: SelectPhotoResultActivity, isTaskRunning: Boolean) {
    // The bar stays disabled and shows the running tip until this is called with false.
    activity.ll_bottom?.isEnabled = !isTaskRunning
    activity.apply {
        if (isTaskRunning) {
            tv_bottom_create?.text = getString(R.string.str_task_run_tip)
        } else {
            tv_bottom_create?.text = getString(R.string.txt_bottom_create)
        }
    }
}

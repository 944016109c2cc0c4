package com.prirara.ai.android.func.portrait

import com.prirara.ai.android.R

/**
 * 更新底部按钮状态
 */
suspend fun updateBottomButtonState(activity: SelectPhotoResultActivity, isTaskRunning: Boolean) {
    // The bar stays disabled while a task runs or fewer than three photos are chosen; the running tip
    // shows until this is called with false.
    activity.ll_bottom?.isEnabled = !isTaskRunning && activity.urlList.size >= 3
    activity.apply {
        if (isTaskRunning) {
            tv_bottom_create?.text = getString(R.string.str_task_run_tip)
        } else {
            tv_bottom_create?.text = getString(R.string.txt_bottom_create)
        }
    }
}

/*
 * Checks whether any digital avatar task is still being processed and hands that flag to
 * startAvatarGeneration on the main thread.
 */
package com.prirara.ai.android.func.portrait

import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检查正在处理的数字人物生成任务
 */
suspend fun checkDealingAvatarTask(activity: SelectPhotoResultActivity){
    val list = DaoUtils.queryAllDigitalAvatarDealingDataData()
    val isTaskRunning = (list.size > 0)

    withContext(Dispatchers.Main) { startAvatarGeneration(activity, isTaskRunning) }
}

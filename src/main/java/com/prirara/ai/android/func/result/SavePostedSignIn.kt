/*
 * Creates a PostedDataModel from a MineResultActivity's prompt, selected pager image and
 * generation settings, and stores it with DaoUtils.insertPostData.
 */
package com.prirara.ai.android.func.result

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun savePostedSignIn(activity: MineResultActivity) {
    // Eight-digit random id between 10,000,000 and 99,999,999. For example, random() = 0.25 gives
    // (2.25 × 10,000,000) = 22,500,000.
    val id = ((Math.random() * 9 + 1) * 10000000).toLong()
    // A null pager selects image index 0, and styleType -1 is replaced by modelAnimeType before it
    // is stored as a string.
    val storeModel = PostedDataModel(
        id,
        id.toString(),
        activity.prompt,
        activity.prompt,
        activity.dataList[activity.result_view_pager?.currentItem ?: 0],
        "",
        DeviceUtils.getUniqueDeviceId(),
        "",
        activity.modelType.toString(),
        (if (activity.styleType != -1) activity.styleType else activity.modelAnimeType).toString(),
        activity.negativePrompt,
        activity.seed.toString(),
        activity.denoise.toString(),
        activity.engineName,
        activity.engineVIP,
        activity.engineCoins,
        TimeUtils.getNowMills()
    )
    DaoUtils.insertPostData(storeModel)
    withContext(Dispatchers.Main) {
    }
}

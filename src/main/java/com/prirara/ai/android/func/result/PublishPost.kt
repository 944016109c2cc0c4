/*
 * Builds a PostedDataModel record from a MineResultActivity's prompt, the image currently shown in
 * its pager, and its model, style and generation settings, then inserts it through
 * DaoUtils.insertPostData.
 */
package com.prirara.ai.android.func.result

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun publishPost(activity: MineResultActivity) {
    // Random eight-digit id: random() in [0,1) times 9 plus 1 gives [1,10), times 10,000,000, so
    // 0.5 yields 55,000,000 and the range is 10,000,000 to 99,999,999.
    val id = ((Math.random() * 9 + 1) * 10000000).toLong()
    // The image is the pager's current page, or index 0 when the pager is null, and a styleType of
    // -1 falls back to modelAnimeType.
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

/*
 * Saves the image on the current pager page as a PostedDataModel record, built from the activity's
 * generation settings and given a random 8-digit id. It must run in a coroutine and does not
 * change dispatcher before inserting.
 */
package com.prirara.ai.android.func.result

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The pager index must be a valid position in dataList, or the lookup below throws
 * IndexOutOfBoundsException.
 */
suspend fun ResultActivity.savePostedData() {
    val id = (1e7 * (Math.random() * 9 + 1)).toLong()
    // Takes the image on the current pager page, or index 0 when the pager is null.
    val finalUrl = dataList[result_view_pager?.currentItem ?: 0]
    // This record keeps the shared prompt, model, style and engine fields, but none of the hi-res,
    // size or step fields that MyGallery stores.
    val saveData = PostedDataModel(
        id,
        "${id}",
        prompt,
        prompt,
        finalUrl,
        "",
        DeviceUtils.getUniqueDeviceId(),
        "",
        modelType.toString(),
        if (styleType != -1) styleType.toString() else modelAnimeType.toString(),
        negativePrompt,
        seed.toString(),
        denoise.toString(),
        engineName,
        engineVIP,
        engineCoins,
        TimeUtils.getNowMills()
    )
    DaoUtils.insertPostData(saveData)
    withContext(Dispatchers.Main) {

    }
}

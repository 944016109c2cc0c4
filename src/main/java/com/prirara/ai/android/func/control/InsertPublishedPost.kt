/*
 * Saves a PostedDataModel record for the image currently shown in the result activity's pager
 * through DaoUtils, filling it with the prompts, generation settings, device id and current time.
 */
package com.prirara.ai.android.func.control

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertPublishedPost(resultActivity: MyMagicResultActivity) {
    // Math.random() is in [0,1), so the id falls in [10000000, 100000000) and always has eight
    // digits; for example, 0.5 gives 5.5 × 10000000 = 55000000.
    val uid = ((Math.random() * 9 + 1) * 10000000).toLong()
    // The same random id is stored as a number and as text, and the saved image falls back to
    // dataList[0] when the pager is null.
    DaoUtils.insertPostData(
        PostedDataModel(
            uid,
            uid.toString(),
            resultActivity.prompt,
            resultActivity.prompt,
            resultActivity.dataList[resultActivity.result_view_pager?.currentItem
                ?: 0],
            "",
            DeviceUtils.getUniqueDeviceId(),
            "",
            "${resultActivity.modelType}",
            "-1",
            resultActivity.negativePrompt,
            "${resultActivity.seed}",
            "${resultActivity.denoise}",
            resultActivity.engineName,
            "10",
            "1002",
            TimeUtils.getNowMills(),
        )
    )
    withContext(Dispatchers.Main){
    }
}

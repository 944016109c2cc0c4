/*
 * Stores the image on the activity's current result page, together with its prompt and generation
 * settings, as a posted-data record in the local database.
 */
package com.prirara.ai.android.func.control

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将当前结果作为发布记录写入本地数据库
 */
class PublishPostTask(
    private val activity: ControlResultActivity
) {
    suspend operator fun invoke() {
        // Gives an 8-digit id in [10000000, 100000000). For example, 0.5 gives (4.5+1)*10^7 =
        // 55000000. The same value serves as both the numeric and the string id.
        val randomId = ((Math.random() * 9 + 1) * 10000000).toLong()
        // A null pager falls back to page 0.
        val postUrl = activity.dataList[activity.result_view_pager?.currentItem ?: 0]

        val dataBean = PostedDataModel(
            randomId,
            randomId.toString(),
            activity.prompt,
            activity.prompt,
            postUrl,
            "",
            DeviceUtils.getUniqueDeviceId(),
            "",
            activity.modelType.toString(),
            "-1",
            activity.negativePrompt,
            activity.seed.toString(),
            activity.denoise.toString(),
            activity.engineName,
            "10",
            "1002",
            TimeUtils.getNowMills(),
        )
        DaoUtils.insertPostData(dataBean)
        withContext(Dispatchers.Main) {}

    }
}

package com.prirara.ai.android.func.control

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertPublishedPost(resultActivity: MyMagicResultActivity) {
    val uid = ((Math.random() * 9 + 1) * 10000000).toLong()
    DaoUtils.insertPostData(
        PostedDataModel(
            id = uid,
            uid = uid.toString(),
            title = resultActivity.prompt,
            desc = resultActivity.prompt,
            urls = resultActivity.dataList[resultActivity.result_view_pager?.currentItem
                ?: 0] as String,
            headIcon = "",
            marks = DeviceUtils.getUniqueDeviceId(),
            userToken = "",
            modelType = "${resultActivity.modelType}",
            useUrl = "-1",
            negative = resultActivity.negativePrompt,
            seed = "${resultActivity.seed}",
            denois = "${resultActivity.denoise}",
            engineName = resultActivity.engineName,
            steps = "10",
            textImg = "1002",
            time = TimeUtils.getNowMills(),
        )
    )
    withContext(Dispatchers.Main){
    }
}

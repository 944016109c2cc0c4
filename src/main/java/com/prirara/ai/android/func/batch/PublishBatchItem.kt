/*
 * Copies one finished batch item into a new posted-data record in the local database. The record
 * is keyed by a random eight-digit number, which is also stored as its string id, and its last
 * field is the current time in milliseconds. The insert runs on the caller's dispatcher.
 */
package com.prirara.ai.android.func.batch

import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BatchDetailActivity.publishBatchItem(itemFinishModel: BatchItemFinishModel) {
    // After truncation the range is 10,000,000 to 99,999,999; for example, a random 0.5 gives (4.5
    // + 1) * 10,000,000 = 55,000,000.
    val ts = ((Math.random() * 9 + 1) * 10000000).toLong()//随机生成八位数：Math.random >=0 <1 第一个要非0
    // Engine, style, seed, denoise and coins are converted to strings; the other fields are copied
    // as they are.
    DaoUtils.insertPostData(
        PostedDataModel(
            ts,
            ts.toString(),
            itemFinishModel.prompt,
            itemFinishModel.promptOrigin,
            itemFinishModel.url,
            itemFinishModel.url2,
            itemFinishModel.uuid,
            itemFinishModel.path,
            itemFinishModel.engine.toString(),
            itemFinishModel.style.toString(),
            itemFinishModel.negative,
            itemFinishModel.seed.toString(),
            itemFinishModel.denoise.toString(),
            itemFinishModel.engineName,
            itemFinishModel.vip,
            itemFinishModel.coins.toString(),
            TimeUtils.getNowMills()
        )
    )
    withContext(Dispatchers.Main){
    }
}

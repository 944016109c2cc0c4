/*
 * Copies a MyGallery record into a new PostedDataModel stamped with the current time in
 * milliseconds. It stores the copy through DaoUtils.insertPostData on the caller's dispatcher.
 */
package com.prirara.ai.android.func.home

import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineImageFinishFragment.insertPublishedModel(model: MyGallery) {
    // random 8-digit id
    val ranNum = ((Math.random() * 9 + 1) * 10000000).toLong()
    // The random value is used both as the numeric id and in its string form. It ranges from
    // 10000000 to below 100000000. For example, a Math.random() of 0.5 gives (0.5*9+1)*10^7 =
    // 55000000.
    DaoUtils.insertPostData(
        PostedDataModel(
            ranNum,
            ranNum.toString(),
            model.prompt,
            model.promptOrigin,
            model.url,
            model.url2,
            model.uuid,
            model.path,
            model.engine,
            model.style,
            model.negative,
            model.seed,
            model.denoise,
            model.engineName,
            model.vip,
            model.coins,
            TimeUtils.getNowMills()
        )
    )

    withContext(Dispatchers.Main) {

    }
}

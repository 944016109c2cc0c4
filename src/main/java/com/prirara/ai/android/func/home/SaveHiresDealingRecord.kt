/*
 * Builds a dealing-image row for a hires task and inserts it through DaoUtils, then posts an
 * "add_mine_image_dealing_db" event. Some fields come from the arguments. The rest come from the
 * fragment: current task id, prompt and negative views, denoise view, selected engine and style
 * settings. The event is posted whether or not a row was inserted.
 */
package com.prirara.ai.android.func.home

import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.MineImageDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

internal suspend fun saveHiresDealingRecord(
    fragment: MainFragment,
    modelId: Int,
    seed: Long,
    selectCount: Int,
    denoiseProgress: Float,
    highResoValues: Array<Int>,
    showProgress: Int,
    coverUrl: String,
    imageUrlList: String,
) {
    if (fragment.curTaskId.isNotBlank()) {
        // The id maps Math.random() in [0,1) to the range 10,000,000 up to below 100,000,000, so
        // 0.5 gives 55,000,000. A null prompt view is stored as the text "null". highResoValues
        // needs at least two entries. Models 14, 15, 390 and 450 get 1002. Other models get 1002
        // only when the engine's coins equal 1002, and 0 otherwise, including when no engine is
        // selected.
        val model = MineImageDealingModel(
            // random 8-digit record id
            (10000000 * (1 + Math.random() * 9)).toLong(),
            "",
            "",
            fragment.curTaskId,
            "",
            0,
            fragment.et_prompt?.text.toString().trim(),
            fragment.et_prompt?.text.toString().trim(),
            modelId,
            fragment.styleType,
            fragment.et_negative?.text.toString().trim(),
            seed,
            fragment.denoise_view?.value ?: 0.5f,
            selectCount,
            denoiseProgress,
            fragment.engineName,
            fragment.selectEngine?.vip.toString(),
            if (modelId in listOf(
                    14,
                    15,
                    390,
                    450
                )
            ) 1002 else if (fragment.selectEngine?.coins == 1002) 1002 else 0,
            highResoValues[0],
            highResoValues[1],
            showProgress,
            1002,
            fragment.modelAnimeType,
            coverUrl,
            imageUrlList,
            "yes",
            "no",
            TimeUtils.getNowMills()
        )

        DaoUtils.insertMineImageDealingData(model)
    }

    // Only the post switches to the main thread. The insert above runs on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        EventBus.getDefault().post(MyEvent("add_mine_image_dealing_db"))
    }
}

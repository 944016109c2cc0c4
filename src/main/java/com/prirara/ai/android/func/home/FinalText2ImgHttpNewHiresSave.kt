/*
 * Stores a started image job as a local dealing row and then posts an event on the main thread.
 * The row combines the fragment's current prompt, negative prompt, style, engine and denoise value
 * with the passed seed, steps, size and URLs.
 */
package com.prirara.ai.android.func.home

import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.MineImageDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun finalText2ImgHttpNewHiresSave(
    fragment: MainFragment,
    modelType: Int,
    seed: Long,
    steps: Int,
    weight: Float,
    ratioData: Array<Int>,
    finalSteps: Int,
    url: String,
    urlResult: String,
) {
    // With a blank task id no row is stored, but the event below is still posted.
    if (fragment.curTaskId.isNotBlank()) {
        // Gives an id from 10,000,000 up to just under 100,000,000; for example, a random value of
        // 0.5 gives (1 + 4.5) * 10,000,000 = 55,000,000.
        val mineImgDealingId = ((1 + Math.random() * 9) * 10000000).toLong()
        // Coins is 1002 for the fixed model types or for an engine whose coins field is 1002, and
        // 0 otherwise, which includes a null engine.
        val coins = if (modelType == 14 ||
            modelType == 15 || modelType == 390 || modelType == 450
        ) {
            1002
        } else {
            if (fragment.selectEngine?.coins == 1002) {
                1002
            } else {
                0
            }
        }
        DaoUtils.insertMineImageDealingData(
            MineImageDealingModel(
                mineImgDealingId,
                "",
                "",
                fragment.curTaskId,
                "",
                0,
                fragment.et_prompt?.text.toString().trim(),
                fragment.et_prompt?.text.toString().trim(),
                modelType,
                if (fragment.styleType != -1) {
                    fragment.styleType
                } else {
                    fragment.modelAnimeType
                },
                fragment.et_negative?.text.toString().trim(),
                seed,
                fragment.denoise_view?.value ?: 0.5F,
                steps,
                weight,
                fragment.engineName,
                fragment.selectEngine?.vip.toString(),
                coins,
                ratioData[0], // width
                ratioData[1], // height
                finalSteps,
                0,
                fragment.modelAnimeType,
                url,
                urlResult,
                "yes",
                "no",
                TimeUtils.getNowMills()
            )
        )
    }
    // The event is posted from the main dispatcher, so subscribers that run on the posting thread
    // run on the UI thread.
    withContext(Dispatchers.Main) {
        EventBus.getDefault().post(MyEvent("add_mine_image_dealing_db"))
    }
}

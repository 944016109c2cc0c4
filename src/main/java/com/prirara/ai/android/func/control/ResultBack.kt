/*
 * Handles a regenerated picture for MyMagicResultActivity. resultBack builds the URL of the chosen
 * output, replaces the activity's list with that one URL and refreshes its pager and counter. When
 * auto-save is on, it starts saveAllResults on the IO dispatcher. saveAllResults writes one
 * MyDreamModel row for each URL, then calls onAddMyDreamDbRun on the main thread. The saved rows
 * take prompt, seed, denoise and engine from the activity's own fields, not from resultBack's
 * arguments.
 */
package com.prirara.ai.android.func.control

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves the pictures shown in My Magic's result screen as MyDreamModel rows (Mine › My Magic lists
 * them), then reports the save.
 */
suspend fun saveAllResults(activity: MyMagicResultActivity) {
    // toList copies the list first, so a clear or refill of dataList on the UI thread does not
    // disturb the loop.
    activity.dataList.toList().forEach { url ->
        val id = (10000000 * (Math.random() * 9 + 1)).toLong()
        DaoUtils.insertMyDreamData(
            MyDreamModel(
                id, id.toString(), activity.prompt, activity.prompt, url, "", DeviceUtils.getUniqueDeviceId(), "",
                activity.modelType.toString(), "-1", activity.negativePrompt, activity.seed.toString(),
                activity.denoise.toString(), activity.engineName, "10", "1002",
                if (activity.isFromHiRes) "yes" else "no", TimeUtils.getNowMills()
            )
        )
    }
    // Runs only after every row is inserted, so the activity reacts once the database holds them
    // all.
    withContext(Dispatchers.Main) { activity.onAddMyDreamDbRun() }
}

/** The regenerated "My Magic" picture: it replaces the one shown, and is saved when auto-save is on. */
object ResultBack {
    fun resultBack(
        activity: MyMagicResultActivity, model: ResultModel, promptOrigin: String, modelType: Int,
        engineName: String, negativePrompt: String, style: Int, weight: Float, denoise: Float, seed: Long,
        finalSteps: Int, width: Int, height: Int, steps: Int, outIndex: Int, isHighRes: Boolean,
        isRegenerated: Boolean, isFromHiRes: Boolean
    ) {
        // outIndex must be a valid index into model.result.
        val url = "https://static.example/stable_diffusion/${model.result[outIndex]}"
        logd("regenerated ($engineName, $modelType, ${width}x$height, seed $seed): $url")
        LoadingDialog.hide()
        // The activity then shows only this one picture, so the page indicator is hidden.
        activity.dataList.clear()
        activity.dataList.add(url)
        activity.viewPagerAdapter?.notifyDataSetChanged()
        activity.viewpager_pager_indicator?.visibility = View.GONE
        // isDownload is false for a regenerated picture and true otherwise.
        activity.isDownload = !isRegenerated
        activity.updateCount()
        if (activity.isAutoSave()) {
            // The insert runs off the main thread; saveAllResults switches back by itself for the
            // callback.
            activity.lifecycleScope.launch(Dispatchers.IO) { saveAllResults(activity) }
        }
    }
}

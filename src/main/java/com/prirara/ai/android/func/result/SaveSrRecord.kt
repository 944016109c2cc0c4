/*
 * Builds a gallery record from the arguments and the activity's current generation settings,
 * stores it through DaoUtils, then on the main thread hides the loading dialog and posts an
 * add_db_run event.
 */
package com.prirara.ai.android.func.result

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun ResultActivity.saveSrRecord(
    prompt: String,
    finalUrl: String,
    modelType: Int,
    styleType: Int,
    modelAnimeType: Int,
    negativePrompt: String,
    steps: Int
) {
    // The id falls between 10,000,000 and just under 100,000,000; for example, a random value of
    // 0.5 gives (4.5 + 1) * 10,000,000 = 55,000,000.
    val id = ((Math.random() * 9 + 1) * 10000000).toLong()
    val isHadHires: String = if (isFromHiRes) {
        "yes"
    } else {
        "no"
    }

    val isHadSuperRes: String = if (isFromSuperRes) {
        "yes"
    } else {
        "no"
    }

    // A styleType of -1 makes the style field fall back to modelAnimeType, and the hires and
    // superres flags are stored as the strings yes or no.
    val myGallery = MyGallery(
        id,
        id.toString(),
        prompt,
        prompt,
        finalUrl,
        "",
        DeviceUtils.getUniqueDeviceId(),
        "",
        modelType.toString(),
        if (styleType == -1) modelAnimeType.toString() else styleType.toString(),
        negativePrompt,
        seed.toString(),
        denoise.toString(),
        engineName,
        engineVIP,
        engineCoins,
        isHadHires,  // from_hires
        isHadSuperRes, // from_superres
        width.toString(),
        height.toString(),
        steps.toString(),
        finalSteps.toString(),
        modelAnimeType.toString(),
        taskIdUrl,
        taskResultUrl,
        weight.toString(),
        TimeUtils.getNowMills()
    )
    // The insert finishes before the UI block, so the event is posted only after the record has
    // been written.
    DaoUtils.insertData(myGallery)

    // hide loading and notify on the main thread
    withContext(Dispatchers.Main) {
        LoadingDialog.hide()
        EventBus.getDefault().post(MyEvent("add_db_run"))
    }
}

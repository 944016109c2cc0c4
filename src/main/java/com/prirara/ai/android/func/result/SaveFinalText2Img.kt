/*
 * Builds a MyGallery record for finalUrl from the activity's current generation settings and
 * stores it. It then hides the loading dialog and posts "add_db_run" on the main thread. Its
 * fields, id scheme and order match the auto-save block in FinalText2ImgUpdateConsumer.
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

/**
 * Must be called from a coroutine. It does not switch dispatcher before the insert, so the caller
 * picks the thread DaoUtils.insertData runs on.
 */
suspend fun ResultActivity.saveFinalText2Img(finalUrl: String) {
    // Random id in [10,000,000, 99,999,999]. For example, random 0.2 gives 2.8 × 1e7 = 28,000,000.
    val tmpId = (1e7 * (Math.random() * 9 + 1)).toLong()
    val hiResYes = if (isFromHiRes) "yes" else "no"
    val superResYes = if (isFromSuperRes) "yes" else "no"
    // Positional arguments follow MyGallery's constructor order. The id is also stored as text,
    // and the hi-res and super-res flags are stored as "yes"/"no".
    val saveData = MyGallery(
        tmpId,
        "${tmpId}",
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
        hiResYes,
        superResYes,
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
    DaoUtils.insertData(saveData)
    // UI calls need the main thread and run only after the insert returns.
    withContext(Dispatchers.Main) {
        LoadingDialog.hide()
        //通知gallery刷新一下列表
        EventBus.getDefault().post(MyEvent(msg = "add_db_run"))
    }
}

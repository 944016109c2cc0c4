package com.prirara.ai.android.func.imagedance

import android.widget.Toast
import com.blankj.utilcode.util.DeviceUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.db.ImageSingDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * "Continue in background": the running video task is queued as an ImageSingDealingModel (its
 * picture, audio, task id and the coins already charged), which Mine › Sing & dance polls until
 * the video is ready or refunds on failure.
 */
suspend fun FaceDanceFragment.postVideoCoroutine(willCost: Int) {
    DaoUtils.insertImageSingDealingData(
        ImageSingDealingModel(
            null, selectPath, DeviceUtils.getUniqueDeviceId(), selectAudioPath, curTaskId, willCost,
            System.currentTimeMillis()
        )
    )
    withContext(Dispatchers.Main) {
        EventBus.getDefault().post(MyEvent("add_image_sing_dealing_db"))
        Toast.makeText(mActivity, R.string.str_task_created, Toast.LENGTH_SHORT).show()
    }
}

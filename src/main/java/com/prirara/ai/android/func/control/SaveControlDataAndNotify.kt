/*
 * Saves the image at the pager's current item (index 0 when the pager is null) as a ControlModel
 * row, with is_hi_res set to "yes" or "no" from activity.isFromHiRes. It then, on the main thread,
 * marks the activity as downloaded, posts "add_control_db_run" and shows the save toast.
 */
package com.prirara.ai.android.func.control

import android.widget.Toast
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.db.ControlModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 保存图片数据到数据库并显示提示
 */
suspend fun saveControlDataAndNotify(activity: ControlResultActivity) {
    val id = ((Math.random() * 9 + 1) * 10000000).toLong()
    val is_hi_res = if (activity.isFromHiRes) "yes" else "no"
    val controlModel = ControlModel(
        id, id.toString(), activity.prompt, activity.prompt,
        activity.dataList[activity.result_view_pager?.currentItem ?: 0],
        "", DeviceUtils.getUniqueDeviceId(), "", activity.modelType.toString(), "-1",
        activity.negativePrompt, activity.seed.toString(), activity.denoise.toString(),
        activity.engineName, "10", "1002", is_hi_res, TimeUtils.getNowMills()
    )
    // The insert runs on the caller's dispatcher; only the steps after it are moved to Main.
    DaoUtils.insertControlData(controlModel)
    withContext(Dispatchers.Main) {
        activity.isDownload = true
        EventBus.getDefault().post(MyEvent("add_control_db_run"))
        Toast.makeText(activity, R.string.save_album_success, Toast.LENGTH_SHORT).show()
    }
}

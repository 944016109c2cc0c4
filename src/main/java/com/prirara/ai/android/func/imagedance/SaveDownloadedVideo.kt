/*
 * Saves a downloaded video through BitmapUtils and records it as an ImageSingModel row, then
 * reports the outcome on the main thread. The insert and the success path each check separately
 * that the file at filepath exists.
 */
package com.prirara.ai.android.func.imagedance

import android.widget.Toast
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.db.ImageSingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.io.File

suspend fun saveDownloadedVideo(it: MyFaceDanceTaskFinishFragment, filepath: String) {
    BitmapUtils.saveVideo(it.mActivity, File(filepath))
    // Math.random() is in [0, 1), so 1 + r * 9 lies in [1, 10) and the id is an eight-digit
    // number; r = 0.5 gives 55,000,000.
    val id = ((1 + Math.random() * 9) * 10000000).toLong()
    // The row is inserted only when the file exists at filepath.
    if (File(filepath).exists()) DaoUtils.insertImageSingData(
        ImageSingModel(
            id,
            id.toString(),
            "",
            "",
            filepath,
            "",
            DeviceUtils.getUniqueDeviceId(),
            filepath,
            "",
            "",
            "",
            TimeUtils.getNowMills()
        )
    )
    withContext(Dispatchers.Main) {
        LoadingPercentDialog.hide()
        if (File(filepath).exists()) {
            // add_face_dance_db_run is posted only on success, after the dialog is hidden.
            EventBus.getDefault().post(MyEvent("add_face_dance_db_run"))
            Toast.makeText(it.mActivity, R.string.save_succ, Toast.LENGTH_SHORT)
                .show()
        } else {
            Toast.makeText(it.mActivity, R.string.save_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }
}

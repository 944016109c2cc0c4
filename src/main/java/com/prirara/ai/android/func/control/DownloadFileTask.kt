/*
 * Copies an existing image file into the device album under a new timestamped name, then reports
 * the outcome on the main thread. The copy runs in whatever context calls invoke, and only the UI
 * work switches to Main. On success a FinishDialog appears and closes itself after two seconds. On
 * failure a short error toast is shown.
 */
package com.prirara.ai.android.func.control

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.FinishDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 将文件拷贝复制到相册
 */
class DownloadFileTask(
    private val myFile: File,
    private val activity: ControlResultActivity
) {
    suspend operator fun invoke() {
        // The name uses the current epoch milliseconds, as in MagicAI_<millis>.png, so repeated
        // saves get distinct names unless two fall in the same millisecond.
        val toFileName = "MagicAI_${System.currentTimeMillis()}.png"
        val newFile = BitmapUtils.saveFile2Album(
            myFile,
            FileUtils.getDirName(myFile),
            toFileName
        )
        withContext(Dispatchers.Main) {
            LoadingPercentDialog.hide()

            // A null result and a returned path that does not exist on disk both count as a failed
            // save.
            if (newFile != null && newFile.exists()) {
                //保存成功
                val finishDL = FinishDialog.Builder(activity).show()
                if (!activity.isDestroyed) {
                    if (!activity.isFinishing) {
                        val handler = Handler(Looper.getMainLooper())
                        // The delayed dismiss checks the activity again, because it may be
                        // destroyed or finishing by the time the 2000 ms have passed.
                        handler.postDelayed({
                            if (!activity.isDestroyed) {
                                if (!activity.isFinishing) {
                                    if (finishDL.isShowing) {
                                        finishDL.dismiss()
                                    }
                                }
                            }
                        }, 2000)
                    }
                }
            } else {
                Toast.makeText(activity, R.string.s_save_error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/*
 * Decodes an image file into a Bitmap and writes it to the system album as PNG under the given
 * name, then reports the result on the main thread. Decoding and saving run in the caller's
 * context. On success the activity's isDownload flag is set and a FinishDialog is shown, which
 * dismisses itself after two seconds. Otherwise an error toast appears.
 */
package com.prirara.ai.android.func.control

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.FinishDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将照片保存到系统相册
 */
class DownloadSaveTask(
    private val filePath: String,
    private val name: String,
    private val activity: ControlResultActivity
) {
    suspend operator fun invoke() {
        // Any exception from decoding or saving is caught here and yields null. The only sign of
        // it is the error toast below.
        val targetFile = try {
            val bmp = BitmapFactory.decodeFile(filePath)
            val quality = Bitmap.CompressFormat.PNG
            BitmapUtils.save2Album(bmp, quality, name)
        } catch (e: Exception) {
            null
        }
        withContext(Dispatchers.Main) {
            LoadingPercentDialog.hide()

            if (targetFile != null && targetFile.exists()) {
                //保存成功
                activity.isDownload = true
                val finishDL = FinishDialog.Builder(activity).show()
                if (!activity.isDestroyed) {
                    if (!activity.isFinishing) {
                        val handler = Handler(Looper.getMainLooper())
                        // The dialog may have outlived its activity during the 2000 ms wait, so
                        // the activity state and isShowing are checked again before dismissing.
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

/*
 * Decodes an image file and saves it to the album as PNG, then, on the main thread, hides the
 * progress dialog and reports the outcome. On success it marks the result activity as downloaded
 * and shows a FinishDialog that closes itself after two seconds. Otherwise it shows a failure
 * toast.
 */
package com.prirara.ai.android.func.result

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.dialog.FinishDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun saveDownloadedImage(filePath: String, name: String, activity: BaseActivity) {
    var file: File? = null
    // Any exception from decoding or saving leaves file null, which leads to the failure toast.
    try {
        val bitmap = BitmapFactory.decodeFile(filePath)
        file = BitmapUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG, name)
    } catch (e: Exception) {

    }

    withContext(Dispatchers.Main) {
        LoadingPercentDialog.hide()
        // Success requires the returned file to exist on disk, not merely to be non-null.
        if (file != null && file.exists()) {
            // Only these two activity types get the isDownload flag; other BaseActivity subclasses
            // skip this step.
            when (activity) {
                is MineResultActivity -> activity.isDownload = true
                is PortraitResultActivity -> activity.isDownload = true
            }
            val loadingDialog = FinishDialog.Builder(activity)
                .show()

            // The dismiss timer is scheduled only while the activity is alive.
            if (!activity.isDestroyed && !activity.isFinishing) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    // 检查Activity是否仍然有效且对话框是否仍然显示
                    if (!activity.isDestroyed && !activity.isFinishing && loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }, 2000)
            }
        } else {
            Toast.makeText(activity, R.string.tost_save_fail, Toast.LENGTH_SHORT).show()
        }
    }
}

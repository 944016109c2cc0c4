/*
 * Copies an existing file into the album under a .png name that carries the current epoch
 * milliseconds. Then, on the main thread, it hides the progress dialog and shows either a
 * FinishDialog that dismisses itself after two seconds or a failure toast.
 */
package com.prirara.ai.android.func.result

import android.app.Activity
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

suspend fun saveToAlbum(myFile: File, activity: Activity) {
    // The directory argument is the source file's directory as given by FileUtils.getDirName.
    val localFile =
        BitmapUtils.saveFile2Album(myFile, FileUtils.getDirName(myFile), "MagicAI_" + System.currentTimeMillis() + ".png")
    withContext(Dispatchers.Main) {
        LoadingPercentDialog.hide()
        // Success requires the returned file to be non-null and present on disk.
        if (localFile != null && localFile.exists()) {
            // 保存成功
            val loadingDialog = FinishDialog.Builder(activity)
                .show()
            // The dismiss timer is posted to the main looper for 2000 ms only while the activity
            // is still alive.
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

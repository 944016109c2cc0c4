/*
 * Copies an existing file into the album under a timestamped name, then on the main thread hides
 * the progress dialog and shows either a failure toast or a finish dialog that closes itself.
 */
package com.prirara.ai.android.func.result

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

suspend fun ResultActivity.saveFileToAlbum(myFile: File) {
    // A clock value of 1234 gives MagicAI_1234.png; the suffix stays .png whatever the source file
    // holds.
    val downloadName = "MagicAI_" + System.currentTimeMillis() + ".png"
    // Unlike saveBitmapToAlbum, this save is not wrapped in try, so exceptions reach the caller.
    val file = BitmapUtils.saveFile2Album(myFile, FileUtils.getDirName(myFile), downloadName)
    withContext(Dispatchers.Main) {
        LoadingPercentDialog.hide()
        if (file == null || !file.exists()) {
            Toast.makeText(this@saveFileToAlbum, R.string.failed_save, Toast.LENGTH_SHORT).show()
            return@withContext
        }

        // dismissed automatically after two seconds
        val dialog = FinishDialog.Builder(this@saveFileToAlbum).show()
        if (!isDestroyed && !isFinishing) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isDestroyed && !isFinishing) {
                    if (dialog.isShowing) dialog.dismiss()
                }
            }, 2000)
        }
    }
}

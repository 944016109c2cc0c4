/*
 * Copies an existing file into the album under a timestamped PNG name, then on the main thread
 * hides the progress dialog. It shows an error toast if the copy is missing, or otherwise a finish
 * dialog that is dismissed after two seconds.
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

suspend fun saveMyFileToAlbum(myFile: File, resultActivity: MyMagicResultActivity) {
    val name = "MagicAI_${System.currentTimeMillis()}.png"
    // The source file's directory name is passed along with the generated name, and a null result
    // counts as a failed save.
    val file: File? = BitmapUtils.saveFile2Album(myFile, FileUtils.getDirName(myFile), name)
    withContext(Dispatchers.Main) {
        LoadingPercentDialog.hide()
        if (null == file || !file.exists()) {
            Toast.makeText(
                resultActivity,
                R.string.save_error_try_later, Toast.LENGTH_SHORT
            ).show()
        } else {
            // Unlike saveBitmapAndShowResult, this success path leaves isDownload unchanged.
            val dialog = FinishDialog.Builder(resultActivity).show()
            if (!resultActivity.isDestroyed && !resultActivity.isFinishing) {
                Handler(Looper.getMainLooper()).postDelayed({

                    // This is checked again after the 2000 ms delay, since the activity may have
                    // finished or the dialog may already be closed.
                    if (!resultActivity.isDestroyed && !resultActivity.isFinishing && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }, 2000)
            }
        }
    }
}

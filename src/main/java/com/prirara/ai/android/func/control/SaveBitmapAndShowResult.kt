/*
 * Decodes the image at a path, saves it to the album as a PNG, then switches to the main thread to
 * close the progress dialog. It then shows either an error toast or a finish dialog that closes
 * itself after two seconds.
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

suspend fun saveBitmapAndShowResult(filePath: String, name: String, resultActivity: MyMagicResultActivity) {
    // Any exception from decoding or saving becomes null, so it ends in the same error toast as a
    // file that was not written.
    val file =
        try {
            BitmapUtils.save2Album(
                BitmapFactory.decodeFile(filePath),
                Bitmap.CompressFormat.PNG,
                name
            )
        } catch (e: Exception) {
            null
        }
    withContext(Dispatchers.Main){
        LoadingPercentDialog.hide()
        if (file == null || !file.exists()) {
            Toast.makeText(
                resultActivity,
                R.string.save_error_try_later, Toast.LENGTH_SHORT
            ).show()
        } else {
            // isDownload is set only on the success path.
            resultActivity.isDownload = true
            val dialog = FinishDialog.Builder(resultActivity).show()
            // The delayed dismiss is scheduled only for a live activity.
            if (!resultActivity.isDestroyed && !resultActivity.isFinishing) {
                Handler(Looper.getMainLooper()).postDelayed({
                    // The checks run again when the callback fires, because the activity can
                    // finish or the dialog can be closed during the 2000 ms wait.
                    if (!resultActivity.isDestroyed && !resultActivity.isFinishing && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }, 2000)
            }
        }
    }
}

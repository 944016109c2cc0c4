/*
 * Decodes an image file and stores it in the album as PNG, then on the main thread hides the
 * progress dialog and shows either a failure toast or a finish dialog that closes itself.
 */
package com.prirara.ai.android.func.result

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

suspend fun ResultActivity.saveBitmapToAlbum(filePath: String, name: String) {
    // Any exception while decoding or saving leaves file null, so it is reported as a failed save
    // instead of being thrown.
    val file = try {
        BitmapUtils.save2Album(BitmapFactory.decodeFile(filePath), Bitmap.CompressFormat.PNG, name)
    } catch (e: Exception) {
        null
    }
    withContext(Dispatchers.Main) {
        LoadingPercentDialog.hide()
        if (file == null || !file.exists()) {
            Toast.makeText(this@saveBitmapToAlbum, R.string.failed_save, Toast.LENGTH_SHORT).show()
            return@withContext
        }
        this@saveBitmapToAlbum.isDownload = true

        // dialog, dismissed automatically after two seconds
        val dialog = FinishDialog.Builder(this@saveBitmapToAlbum).show()
        // The dismiss is scheduled only for a live activity and checked again after 2000 ms,
        // because the activity may have closed by then.
        if (!isDestroyed && !isFinishing) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isDestroyed && !isFinishing) {
                    if (dialog.isShowing) dialog.dismiss()
                }
            }, 2000)
        }
    }
}

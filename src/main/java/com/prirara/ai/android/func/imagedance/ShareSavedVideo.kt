/*
 * Saves the video through BitmapUtils, then on the main thread hides the loading dialog. It shares
 * filepath, parsed as a Uri, when the file exists, or shows a failure toast otherwise.
 */
package com.prirara.ai.android.func.imagedance

import android.net.Uri
import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun shareSavedVideo(it: MyFaceDanceTaskFinishFragment, filepath: String) {
    BitmapUtils.saveVideo(it.mActivity, File(filepath))
    withContext(Dispatchers.Main) {
        LoadingDialog.hide()
        if (File(filepath).exists()) {
            BitmapUtils.shareVideo(it.mActivity, Uri.parse(filepath))
        } else {
            Toast.makeText(it.mActivity, R.string.share_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }
}

/*
 * Handles a failed photo-scan request by hiding the loading dialog and showing a short
 * scan-failure toast.
 */
package com.prirara.ai.android.func.portrait

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.LoadingDialogWithText
import io.reactivex.rxjava3.functions.Consumer

/**
 * Function: 分析照片请求出现异常
 */
class ScanPhotoFailureConsumer(private val activity: SelectPhotoResultActivity) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // The dialog and toast work is posted to the activity's UI thread, whatever thread
        // delivers the error.
        activity.runOnUiThread {
            LoadingDialogWithText.hide()
            Toast.makeText(
                activity, activity.getString(R.string.str_scan_photo_fail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

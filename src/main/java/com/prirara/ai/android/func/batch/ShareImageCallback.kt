/*
 * Handles the permission result for sharing one finished image: on grant it saves the image at the
 * model's URL to the album and shares the returned uri, while a denial or a null uri shows the
 * same save-failed toast.
 */
package com.prirara.ai.android.func.batch

import android.annotation.SuppressLint
import android.widget.Toast
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.utils.BitmapUtils

class ShareImageCallback(
    private val activity: BatchDetailActivity,
    private val model: BatchItemFinishModel
): XPermission.SimpleCallback {
    @SuppressLint("InlinedApi")
    override fun onGranted() {
        // The result is posted through runOnUiThread so the share intent or toast runs on the UI
        // thread.
        XPopupUtils.saveBmpToAlbumShare(activity, SmartGlideImageLoader(), model.url) { uri ->
            activity.runOnUiThread {
                if (uri != null) {
                    BitmapUtils.shareImage(activity, uri)
                } else {
                    Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    override fun onDenied() {
        Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show()
    }

}

/*
 * Handles the storage-permission result when one gallery image is shared. If access is granted, it
 * saves the image at gallery.url to the album and shares the Uri it gets back. A null Uri and a
 * refusal both show the same share-failed toast.
 */
package com.prirara.ai.android.func.home

import android.net.Uri
import android.widget.Toast
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.utils.BitmapUtils

class ShareImagePermissionCallback(
    private val fragment: MineImageFinishFragment,
    private val gallery: MyGallery
) : XPermission.SimpleCallback {
    override fun onGranted() {
        XPopupUtils.saveBmpToAlbumShare(
            fragment.mActivity, SmartGlideImageLoader(),
            gallery.url
        ) { uri: Uri? ->
            fragment.mActivity.runOnUiThread {
                if (uri != null) {
                    BitmapUtils.shareImage(fragment.mActivity, uri)
                } else {
                    Toast.makeText(
                        fragment.mActivity,
                        R.string.toast_share_start_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Refusal shows no message of its own; the user sees the same toast as for a failed save.
     */
    override fun onDenied() {
        Toast.makeText(
            fragment.mActivity,
            R.string.toast_share_start_failed,
            Toast.LENGTH_SHORT
        ).show()
    }
}

package com.prirara.ai.android.func.home

import android.app.Activity
import android.widget.Toast
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.SuperResolutionDialog
import com.prirara.ai.android.views.pop.MyPopup

/**
 * Storage permission for "save picture" on a gallery item: granted, the picture is copied into
 * the album; either way the user is told whether it worked.
 */
class StoragePermissionCallback(
    private val fragment: MineImageFinishFragment,
    private val gallery: MyGallery
) : XPermission.SimpleCallback {
    override fun onGranted() {
        XPopupUtils.saveBmpToAlbumShare(fragment.mActivity, SmartGlideImageLoader(), gallery.url) { uri ->
            fragment.mActivity.runOnUiThread {
                Toast.makeText(
                    fragment.mActivity, if (uri != null) R.string.task_finish else R.string.tost_save_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onDenied() {
        Toast.makeText(fragment.mActivity, R.string.tost_save_fail, Toast.LENGTH_SHORT).show()
    }
}

/**
 * The viewer's "super resolution" button: Mine › Images runs no upscaling of its own, so the
 * button explains super resolution (done from the More tab).
 */
class ImageSourceCallbackHolder : (MyPopup, Int) -> Unit {
    override fun invoke(popup: MyPopup, position: Int) {
        (popup.context as? Activity)?.let { SuperResolutionDialog(it).show() }
    }
}

/*
 * Handles the result of a permission request for one dream image. When the permission is granted,
 * it saves the image at model.url to the album and shares the Uri that comes back. When it is
 * denied, it shows an error toast.
 */
package com.prirara.ai.android.func.more

import android.widget.Toast
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.utils.BitmapUtils

internal class MyDreamShareCallback(val fragment: MyDreamImageFragment,val model: MyDreamModel): XPermission.SimpleCallback {
    
    override fun onGranted() {
        XPopupUtils.saveBmpToAlbumShare(
            fragment.mActivity,
            SmartGlideImageLoader(),
            model.url
        ) { uri ->
            fragment.mActivity.runOnUiThread {
                // A null Uri gets the same error toast as a denied permission.
                if (uri != null) {
                    BitmapUtils.shareImage(
                        fragment.mActivity,
                        uri
                    )
                } else {
                    Toast.makeText(
                        fragment.mActivity,
                        R.string.error_msg,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onDenied() {
        Toast.makeText(
            fragment.mActivity,
            R.string.error_msg,
            Toast.LENGTH_SHORT
        ).show()
    }
}

/*
 * Permission callback for the long-press download action: when permission is granted it asks the
 * fragment to download the item's url, otherwise it shows a short permission-failure toast.
 */
package com.prirara.ai.android.func.imagedance

import android.widget.Toast
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.db.ImageSingTaskFinishModel

class InitViewItemLongClickDownload(
    private val fragment: MyFaceDanceTaskFinishFragment,
    private val item: ImageSingTaskFinishModel
) : XPermission.SimpleCallback {
    override fun onGranted() {
        fragment.doDownload(item.url)
    }

    override fun onDenied() {
        Toast.makeText(fragment.mActivity, R.string.permission_fail, Toast.LENGTH_SHORT)
            .show()
    }

}

/*
 * Permission callback for the long-press share action: when permission is granted it hands the
 * item's url to the fragment for sharing, otherwise it shows a short permission-denied toast.
 */
package com.prirara.ai.android.func.imagedance

import android.widget.Toast
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.db.ImageSingTaskFinishModel

class InitViewItemLongClickShare(
    private val fragment: MyFaceDanceTaskFinishFragment,
    private val item: ImageSingTaskFinishModel
) : XPermission.SimpleCallback {
    override fun onGranted() {
        fragment.doShare(item.url)
    }

    override fun onDenied() {
        Toast.makeText(fragment.mActivity, R.string.str_permission_denied, Toast.LENGTH_SHORT)
            .show()
    }

}

/*
 * Permission callback for the save button: on grant it downloads the item's url through the
 * fragment, as the long-press download callback does, and on denial it shows the same failure
 * toast.
 */
package com.prirara.ai.android.func.imagedance

import android.widget.Toast
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.db.ImageSingTaskFinishModel

class InitViewItemSaveClick(
    private val fragment: MyFaceDanceTaskFinishFragment,
    private val item: ImageSingTaskFinishModel
) : XPermission.SimpleCallback {

    override fun onGranted() {
        fragment.doDownload(item.url)
    }

    override fun onDenied() {
        Toast.makeText(fragment.mActivity, R.string.permission_fail, Toast.LENGTH_SHORT).show()
    }

}

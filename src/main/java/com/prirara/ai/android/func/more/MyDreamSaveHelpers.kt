package com.prirara.ai.android.func.more

import android.widget.Toast
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.db.MyDreamModel

/** Newest first: orders "My Magic" pictures by their date, descending. */
class SortByDescending : Comparator<MyDreamModel> {
    override fun compare(a: MyDreamModel, b: MyDreamModel): Int = b.date.compareTo(a.date)
}

/**
 * Storage permission for "save picture" on a My Magic item: granted, the picture is copied into
 * the album and the user is told whether it worked.
 */
fun storagePermissionCallback(fragment: MyDreamImageFragment, model: MyDreamModel) = object : XPermission.SimpleCallback {
    override fun onGranted() {
        XPopupUtils.saveBmpToAlbumShare(fragment.mActivity, SmartGlideImageLoader(), model.url) { uri ->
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

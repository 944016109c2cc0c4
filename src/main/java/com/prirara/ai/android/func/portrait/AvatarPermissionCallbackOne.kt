/*
 * Handles the result of a permission request made from SelectPhotoResultActivity. When every
 * permission is granted, it opens CreateDigitalAvatarTipDialog, whose two callbacks lead to the
 * activity's album picker or its camera. When permissions are permanently denied, a confirm popup
 * offers to open the system permission settings.
 */
package com.prirara.ai.android.func.portrait

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.CreateDigitalAvatarTipDialog
import com.prirara.ai.android.inters.MyCallBack

/**
 * 权限请求回调：全部授权后显示创建数字人提示对话框
 */
class AvatarPermissionCallbackOne(private val activity: SelectPhotoResultActivity): OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        // Partial grants do nothing here, so the dialog appears only when allGranted is true.
        if (allGranted) {
            val dialog = CreateDigitalAvatarTipDialog(
                activity,
                MyCallBack<Boolean> { isSelectLocalAlbum -> activity.selectImages() },
                MyCallBack<Boolean> { isTakePhoto -> activity.takePhoto() }
            )
            dialog.show()
        }
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        // A plain denial, with doNotAskAgain false, shows nothing.
        if (doNotAskAgain) {
            // 如果是被永久拒绝，确认后跳转到应用权限系统设置页面
            XPopup.Builder(activity)
                .isDarkTheme(true)
                .hasBlurBg(true)
                .asConfirm(activity.getString(R.string.tip),
                    activity.getString(R.string.txt_scope_tip),
                    {
                        XXPermissions.startPermissionActivity(activity, permissions)
                    },
                    {

                    })
                .show()
        }
    }
}

/*
 * Handles the XXPermissions result: if every requested permission is granted it opens the
 * create-digital-avatar tip dialog, and if the denial is flagged permanent it shows a dark,
 * blurred confirm popup offering the permission settings screen.
 */
package com.prirara.ai.android.func.portrait

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.prirara.ai.android.R

class PermissionCallbackOne (private val activity : AIPortraitActivity): OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        // A partial grant, where all is false, does nothing.
        if (all) activity.showCreateDigitalAvatarTipDialog()
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        // An ordinary denial is ignored, so the request can be made again later.
        if (never) {
            XPopup.Builder(activity).isDarkTheme(true).hasBlurBg(true)
                .asConfirm(
                    activity.getString(R.string.tips),
                    activity.getString(R.string.not_avilable_data_permission),
                    {
                        // Opens settings for exactly the denied permissions; the cancel lambda
                        // below does nothing.
                        XXPermissions.startPermissionActivity(
                            activity,
                            permissions
                        )
                    },
                    {},
                )
                .show()
        }

    }
}

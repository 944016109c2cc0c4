/*
 * Reacts to a permission request: a full grant leads to the activity's create-digital-avatar tip
 * dialog, while a permanent denial shows a confirm popup whose confirm button sends the user to
 * the settings page for the denied permissions.
 */
package com.prirara.ai.android.func.portrait

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.prirara.ai.android.R

class PermissionCallbackTwo(private val activity: AIPortraitActivity) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        // Nothing happens unless all requested permissions were granted.
        if (all) activity.showCreateDigitalAvatarTipDialog()
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        // Non-permanent denials produce no feedback.
        if (never) {
            XPopup.Builder(activity).isDarkTheme(true).hasBlurBg(true)
                .asConfirm(
                    activity.getString(R.string.tips),
                    activity.getString(R.string.not_avilable_data_permission),
                    {
                        // Runs only when the popup is confirmed; dismissing it does nothing.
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

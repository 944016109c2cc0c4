package com.prirara.ai.android.func.user

import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.prirara.ai.android.func.home.SelectMyArtworksActivity
import com.prirara.ai.android.utils.ActivityUtils

/**
 * Media (or storage) permission for changing the avatar: granted, the user picks where the new
 * picture comes from; denied for good, the app's permission settings open.
 */
class MediaPermissionCallback(private val activity: UserDetailActivity) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        if (allGranted) activity.showSelectDialog()
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        if (doNotAskAgain) XXPermissions.startPermissionActivity(activity, permissions)
    }
}

/**
 * The new avatar comes from the photo album, or from my artworks when My Gallery holds any
 * (SelectMyArtworksActivity posts the pick back as "select_from_artworks_for_user").
 */
fun showSelectDialogBlock(galleryCount: Long, activity: UserDetailActivity) {
    if (galleryCount < 1) {
        activity.selectFromGallery()
        return
    }
    MaterialDialog(activity).show {
        listItems(items = listOf("Photo album", "My artworks")) { _, index, _ ->
            if (index == 0) {
                activity.selectFromGallery()
            } else {
                val bundle = Bundle()
                bundle.putString("key_source_from", "user_detail_page")
                ActivityUtils.startIntent(activity, bundle, SelectMyArtworksActivity::class.java, false)
            }
        }
    }
}

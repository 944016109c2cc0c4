package com.prirara.ai.android.func.result

import android.os.Bundle
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.models.PortraitEditModel
import com.prirara.ai.android.utils.ActivityUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Storage (or media) permission for the download button: granted, the portrait is saved to the
 * album; denied for good, the app's permission settings open.
 */
class ReadMediaDownloadCallback(private val activity: PortraitResultActivity) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        if (allGranted) activity.doDownload()
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        if (doNotAskAgain) XXPermissions.startPermissionActivity(activity, permissions)
    }
}

/** The same for the share button: granted, the portrait is shared. */
class ReadMediaShareCallback(private val activity: PortraitResultActivity) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        if (allGranted) activity.doShare()
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        if (doNotAskAgain) XXPermissions.startPermissionActivity(activity, permissions)
    }
}

/** The result pager needs no reaction to page changes; the indicator follows on its own. */
class PageChangeCallback : ViewPager2.OnPageChangeCallback()

/** The re-made-up portrait opens in PortraitEditResultActivity, like a face enhance result. */
class MakeupSuccessConsumer(private val activity: PortraitResultActivity) : Consumer<PortraitEditModel> {
    override fun accept(model: PortraitEditModel) {
        activity.runOnUiThread {
            LoadingDialog.hide()
            val url = model.result_url
            if (url.isNullOrBlank()) {
                Toast.makeText(activity, R.string.please_retry, Toast.LENGTH_SHORT).show()
                return@runOnUiThread
            }
            val bundle = Bundle()
            bundle.putString("key_url", url)
            ActivityUtils.startIntent(activity, bundle, PortraitEditResultActivity::class.java, false)
        }
    }
}

class MakeupErrorConsumer(private val activity: PortraitResultActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logd("makeup err: ${t.message}")
        activity.runOnUiThread {
            LoadingDialog.hide()
            Toast.makeText(activity, R.string.please_retry, Toast.LENGTH_SHORT).show()
        }
    }
}

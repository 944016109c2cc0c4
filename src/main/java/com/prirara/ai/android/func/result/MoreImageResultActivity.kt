/*
 * Shows generated images in a swipeable pager and lets the user download or share the one on
 * screen, gated by storage or media permissions. Each button records whether the action is a share
 * in isShare, then asks XXPermissions for a permission set chosen by AppUtils.isAbove33(). One of
 * four callback classes calls doDownload or doShare once every permission is granted. When a
 * denial is permanent they open the system settings page instead, and onActivityResult re-checks
 * the same set and reruns the recorded action. When sourceFrom is "from_sr" the image is first
 * fetched with Pump into getStoragePath(); otherwise path is treated as a file already on disk.
 */
package com.prirara.ai.android.func.result

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getStoragePath
import com.prirara.ai.android.cons.isShowDiscord
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.FinishDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoreImageResultActivity : BaseActivity() {

    private var result_view_pager: ViewPager2? = null
    /**
     * Holds the pager's pages; initView adds at most one entry (path), and the indicator,
     * offscreen limit and current-item lookups all read from it.
     */
    private val dataList: MutableList<String> = mutableListOf()
    /**
     * Filled from the same "key_path" extra as path; only the adapter receives it, while the
     * download and share branches read path.
     */
    private var originPath = ""
    private var path = ""
    /**
     * Chooses the branch in doDownload and doShare: only the exact text "from_sr" triggers a
     * network download; any other value means path is a local file.
     */
    private var sourceFrom = ""

    /**
     * Remembers which button started the permission request, because onActivityResult runs after
     * the settings screen and has no other way to know whether to share or download.
     */
    private var isShare = false

    override fun getLayoutId() = R.layout.activity_more_image_result

    override fun initView() {
        // getStringExtra returns null for a missing extra, and toString() on that null gives the
        // text "null", which is not blank, so the list still gets one entry.
        originPath = intent.getStringExtra("key_path").toString()
        path = intent.getStringExtra("key_path").toString()
        sourceFrom = intent.getStringExtra("key_source_from").toString()

        if (path.isNotBlank()) {
            dataList.add(path)
        }

        // The click callback is passed an empty body, so tapping an image does nothing here.
        val adapter = MoreImageAdapter(dataList, sourceFrom, originPath)
        adapter.setItemClickCallBack(object : MoreImageAdapter.ItemClickCallBack {
            override fun onItemClick(position: Int, url: String, imageView: com.makeramen.roundedimageview.RoundedImageView) {

            }
        })
        val ivBack = findViewById<AppCompatImageView>(R.id.ivBack)
        result_view_pager = findViewById(R.id.result_view_pager)
        val indicator = findViewById<IndefinitePagerIndicator>(R.id.recyclerview_pager_indicator)
        val btnDownload = findViewById<AppCompatButton>(R.id.btnDownload)
        val btnShare = findViewById<AppCompatButton>(R.id.btnShare)
        val btnDiscord = findViewById<AppCompatImageView>(R.id.btnDiscord)
        // The indicator only appears for two or more pages; with the single entry added above it
        // stays GONE.
        indicator.visibility = if (dataList.size > 1) View.VISIBLE else View.GONE
        ivBack.setOnClickListener {
            onBackPressed()
        }

        btnDiscord.visibility = if (isShowDiscord()) View.VISIBLE else View.GONE
        btnDiscord.setOnClickListener {
            // The Discord action and its analytics event run only when BtnUtils.isValidClick()
            // returns true.
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
                Firebase.analytics.logEvent ("go_to_discord_from_more_result",Bundle().apply { commonInfo(this,this@MoreImageResultActivity) })
            }
        }

        // isShare is cleared before the request so that a later onActivityResult reruns the
        // download, not a share.
        btnDownload.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = false
                // When AppUtils.isAbove33() is true the three READ_MEDIA permissions are
                // requested, otherwise WRITE_EXTERNAL_STORAGE; onActivityResult branches on the
                // same test so it checks the set that was asked for.
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this)
                        .permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)
                        .request(DownloadMediaPermissionCallback(this))
                } else {
                    XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(DownloadStoragePermissionCallback(this))
                }
            }
        }

        // Mirrors the download button but sets isShare to true and uses the share callbacks.
        btnShare.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = true
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this)
                        .permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)
                        .request(ShareMediaPermissionCallback(this))
                } else {
                    XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(ShareStoragePermissionCallback(this))
                }
            }
        }

        result_view_pager?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // The limit equals the page count (at least one), so every page stays attached once
            // created and swiping back does not rebuild it.
            offscreenPageLimit = dataList.size.coerceAtLeast(1)
            registerOnPageChangeCallback(PageChangeCallback())
            setAdapter(adapter)
        }
        // Attached after setAdapter so the indicator sees the adapter's page count.
        result_view_pager?.let { indicator.attachToViewPager2(it) }
    }

    private class PageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * onGranted acts only when allGranted is true, so a partial grant of the three media
     * permissions does nothing. A denial without doNotAskAgain also does nothing, leaving the user
     * to tap again.
     */
    private class DownloadMediaPermissionCallback(private val activity: MoreImageResultActivity) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            if (allGranted) {
                activity.doDownload()
            }
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            // the result comes back through onActivityResult
            if (doNotAskAgain) {
                XXPermissions.startPermissionActivity(activity, permissions)
            }
        }
    }

    /**
     * Same flow as the media callback, for the single WRITE_EXTERNAL_STORAGE permission.
     */
    private class DownloadStoragePermissionCallback(private val activity: MoreImageResultActivity) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            if (allGranted) {
                activity.doDownload()
            }
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            if (doNotAskAgain) {
                XXPermissions.startPermissionActivity(activity, permissions)
            }
        }
    }

    /**
     * Like the download callback, but a full grant leads to doShare.
     */
    private class ShareMediaPermissionCallback(private val activity: MoreImageResultActivity) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            if (allGranted) {
                activity.doShare()
            }
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            if (doNotAskAgain) {
                XXPermissions.startPermissionActivity(activity, permissions)
            }
        }
    }

    /**
     * Share counterpart of the storage callback; a full grant leads to doShare.
     */
    private class ShareStoragePermissionCallback(private val activity: MoreImageResultActivity) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
            if (allGranted) {
                activity.doShare()
            }
        }

        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
            if (doNotAskAgain) {
                XXPermissions.startPermissionActivity(activity, permissions)
            }
        }
    }

    /**
     * Saves the current image. For "from_sr" it downloads to storage, copies it into the album,
     * then shows a finish dialog or a failure toast; for other sources it only checks that path
     * exists and shows the same dialog.
     */
    internal fun doDownload() {
        // 下载图片
        if (sourceFrom == "from_sr") {
            // Falls back to page 0 if the pager is null; with one entry the index is always 0.
            val curItem = dataList[result_view_pager?.currentItem ?: 0]
            logd("curItem: $curItem")

            // The millisecond timestamp makes each file name distinct, e.g. a time of 123456 gives
            // "MagicAI_123456.png".
            val fileName = "MagicAI_${System.currentTimeMillis()}.png"
            val filePath = getStoragePath() + File.separator + fileName
            LoadingPercentDialog.show(this, false, null)
            // Downloads with three threads and setRetry(3, 200); the listener is built with the
            // activity.
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this@MoreImageResultActivity) {
                    override fun onSuccess() {
                        // The listener work is posted to the UI thread, then the album copy runs
                        // on Dispatchers.IO inside lifecycleScope, so it is cancelled if the
                        // activity is destroyed, and results go back to Main for the dialogs.
                        runOnUiThread {
                            lifecycleScope.launch(Dispatchers.IO) {
                                val file = BitmapUtils.saveFile2Album(
                                    File(filePath),
                                    getStoragePath(),
                                    fileName
                                )
                                withContext(Dispatchers.Main) {
                                    LoadingPercentDialog.hide()
                                    // saveFile2Album's result counts as success only when it is
                                    // non-null and the file exists on disk; anything else shows
                                    // the fail_save toast.
                                    if (file != null && file.exists()) {
                                        val finishDialog = FinishDialog.Builder(this@MoreImageResultActivity)
                                            .show()
                                        // The dialog closes itself after 2000 ms; the lifecycle
                                        // and isShowing checks repeat inside the runnable because
                                        // the activity may finish during the delay.
                                        if (!isDestroyed && !isFinishing) {
                                            Handler(Looper.getMainLooper()).postDelayed({
                                                if (!isDestroyed && !isFinishing && finishDialog.isShowing) {
                                                    finishDialog.dismiss()
                                                }
                                            }, 2000L)
                                        }
                                    } else {
                                        Toast.makeText(
                                            this@MoreImageResultActivity,
                                            R.string.fail_save,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailed() {
                        runOnUiThread {
                            LoadingPercentDialog.hide()
                            Toast.makeText(
                                this@MoreImageResultActivity,
                                R.string.fail_save,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Each progress value is logged and pushed to the percent dialog shown before
                    // submit.
                    override fun onProgress(progress: Int) {
                        logd("progress: $progress")
                        LoadingPercentDialog.updatePercent(progress)
                    }
                })
                .threadNum(3)
                .setRetry(3, 200)
                .submit()

        } else {
            // Non-"from_sr" images are already files at path, so nothing is downloaded; an
            // existing file goes straight to the finish dialog.
            val file = File(path)
            if (file.exists()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        LoadingPercentDialog.hide()
                        if (file != null && file.exists()) {
                            val finishDialog = FinishDialog.Builder(this@MoreImageResultActivity)
                                .show()
                            if (!isDestroyed && !isFinishing) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (!isDestroyed && !isFinishing && finishDialog.isShowing) {
                                        finishDialog.dismiss()
                                    }
                                }, 2000L)
                            }
                        } else {
                            Toast.makeText(
                                this@MoreImageResultActivity,
                                R.string.fail_save,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

            } else {
                // A missing local file gives the same fail_save toast as a failed download.
                Toast.makeText(this@MoreImageResultActivity,R.string.fail_save,Toast.LENGTH_SHORT).show()
            }
        }

        // Logged as soon as the save starts, before any download finishes, so the event fires on
        // success and on failure alike.
        Firebase.analytics.logEvent ("download_from_more_result",Bundle().apply { commonInfo(this,this@MoreImageResultActivity) })
    }

    /**
     * Shares the current image, downloading it first for "from_sr", or sharing path directly
     * otherwise; failures show fail_share instead of fail_save.
     */
    internal fun doShare() {
        if (sourceFrom == "from_sr") {
            val curItem = dataList[result_view_pager?.currentItem ?: 0]
            val fileName = "MagicAI_${System.currentTimeMillis()}.png"
            val filePath = getStoragePath() + File.separator + fileName
            // Uses the plain loading dialog; onProgress below leaves it unchanged, so no
            // percentage is shown for shares.
            LoadingDialog.show(this, false, null)
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this@MoreImageResultActivity) {
                    override fun onSuccess() {
                        runOnUiThread {
                            LoadingDialog.hide()
                            // The file's existence is checked again after onSuccess, and
                            // BitmapUtils.shareImage runs only if the download left a file at
                            // filePath.
                            if (File(filePath).exists()) {
                                BitmapUtils.shareImage(this@MoreImageResultActivity, filePath)
                            } else {
                                Toast.makeText(
                                    this@MoreImageResultActivity,
                                    R.string.fail_share,
                                    Toast.LENGTH_SHORT
                                ).show()

                            }
                        }
                    }

                    override fun onFailed() {
                        runOnUiThread {
                            LoadingDialog.hide()
                            Toast.makeText(
                                this@MoreImageResultActivity,
                                R.string.fail_share,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onProgress(progress: Int) {

                    }
                })
                .threadNum(3)
                .setRetry(3, 200)
                .submit()

        } else {
            // A local file is shared by its absolute path without copying; a missing one shows the
            // fail_share toast.
            val file = File(path)
            if (file.exists()) {
                BitmapUtils.shareImage(this, file.absolutePath)
            } else {
                Toast.makeText(this@MoreImageResultActivity,R.string.fail_share,Toast.LENGTH_SHORT).show()
            }
        }

        // Like the download event, this is logged at call time whatever the outcome.
        Firebase.analytics.logEvent ("share_from_more_result",Bundle().apply { commonInfo(this,this@MoreImageResultActivity) })
    }


    /**
     * Handles the return from the settings page opened by a callback's onDenied. It re-checks the
     * same permission set the buttons used and reruns the action chosen by isShare; if still not
     * granted, a confirm popup offers to open settings again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == XXPermissions.REQUEST_CODE) {
            if (AppUtils.isAbove33()) {
                if (XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    XPopup.Builder(this)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.permission_tips),
                            getString(R.string.permissions_store),
                            {
                                // Confirming reopens settings with the same request code, so the
                                // result loops back into this method; the empty cancel lambda just
                                // closes the popup.
                                XXPermissions.startPermissionActivity(
                                    this,
                                    Permission.READ_MEDIA_IMAGES,
                                    Permission.READ_MEDIA_VIDEO,
                                    Permission.READ_MEDIA_AUDIO,
                                )
                            },
                            {}
                        )
                        .show()
                }
            } else {
                // Pre-isAbove33 path: the same grant check and rerun, using only
                // WRITE_EXTERNAL_STORAGE.
                if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    XPopup.Builder(this)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.permission_tips),
                            getString(R.string.permissions_store),
                            {
                                XXPermissions.startPermissionActivity(
                                    this,
                                    Permission.WRITE_EXTERNAL_STORAGE,

                                )
                            },
                            {}
                        )
                        .show()
                }

            }
        }
        // Runs for every request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }


}

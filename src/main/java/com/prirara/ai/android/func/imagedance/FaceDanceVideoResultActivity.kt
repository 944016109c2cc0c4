/*
 * Plays a dance video whose URL arrives in the intent, looping, and lets the user save it to the
 * gallery or share it. Both buttons first request storage or media permissions (the three
 * READ_MEDIA permissions when AppUtils.isAbove33 holds, WRITE_EXTERNAL_STORAGE otherwise), then
 * download the URL with Pump into a new timestamped file under downloadPicVideoAnimePath. A
 * successful save runs BitmapUtils.saveVideo, inserts a database record, posts an EventBus event
 * and briefly shows a finish dialog; a successful share hands the file's Uri to
 * BitmapUtils.shareVideo. The isDownload flag, set at the end of a save, decides whether leaving
 * the screen first asks for confirmation.
 */
package com.prirara.ai.android.func.imagedance

import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.downloadPicVideoAnimePath
import com.prirara.ai.android.cons.isShowDiscord
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ImageSingModel
import com.prirara.ai.android.dialog.FinishVideoDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Back key, back icon and both buttons all read the same three fields; initView must run before
 * any action because it fills myUrl.
 */
class FaceDanceVideoResultActivity : BaseActivity() {

    /**
     * Set to false by the download button and true by the share button, each time before its
     * permission request starts.
     */
    private var isShare = false
    /**
     * Stays false until a save finishes on the main thread; while false, both the back key and the
     * back icon show a confirm dialog instead of leaving.
     */
    var isDownload = false

    /**
     * Video URL from the "key_url" extra, used both as the player source and as the download
     * source for save and share.
     */
    private var myUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.rc_face_dance_video_result
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player used the back press itself, so the activity
        // closes only when it did not.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releases every Jzvd player whenever the screen pauses; playback is not restarted on
        // resume here.
        Jzvd.releaseAllVideos()
    }

    /**
     * Only the back key is handled; the method returns false for every key. Before a save, the
     * dialog's yes button calls onBackPressed, which still lets the player take the press first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownload) {
                onBackPressed()
            } else {
                MaterialDialog(this).show {
                    title(R.string.just_wait)
                    message(R.string.confirm_exit)
                    positiveButton(R.string.yes_str) {
                        this@FaceDanceVideoResultActivity.onBackPressed()
                    }
                    negativeButton(R.string.no_str)
                }
            }
        }
        return false
    }

    override fun initView() {
        val ivResultBack = findViewById<AppCompatImageView>(R.id.iv_result_back)
        val ivDiscord = findViewById<AppCompatImageView>(R.id.iv_discord)
        val jzVideo = findViewById<JzvdStd>(R.id.jz_video)
        val btnDownload = findViewById<AppCompatButton>(R.id.btn_download)
        val btnShare = findViewById<AppCompatButton>(R.id.btn_share)

        // getStringExtra gives null when the extra is absent, and Kotlin's toString on null yields
        // the text "null", so myUrl is never null here.
        myUrl = intent.getStringExtra("key_url").toString()

        logd("myUrllll:  $myUrl")

        // Same confirm-before-save rule as the back key, so both exits behave alike.
        ivResultBack.setOnClickListener {
            if (isDownload) {
                onBackPressed()
            } else {
                MaterialDialog(this).show {
                    title(R.string.just_wait)
                    message(R.string.confirm_exit)
                    positiveButton(R.string.yes_str) {
                        this@FaceDanceVideoResultActivity.onBackPressed()
                    }
                    negativeButton(R.string.no_str)
                }
            }
        }

        // The Discord icon is shown only when isShowDiscord returns true; otherwise it takes no
        // space.
        ivDiscord.visibility = if (isShowDiscord()) View.VISIBLE else View.GONE

        ivDiscord.setOnClickListener {
            // Clicks act only when BtnUtils.isValidClick returns true; both buttons below use the
            // same gate.
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
            }
        }

        // setUp with an empty title creates jzDataSource, which must exist before looping is set
        // on it below.
        jzVideo.setUp(myUrl, "")

        jzVideo.fullscreenButton.visibility = View.GONE
        jzVideo.replayTextView.visibility = View.GONE
        jzVideo.replayTextView.text = ""
        jzVideo.startVideoAfterPreloading()
        // Looping is set after playback starts, so the video repeats instead of showing the hidden
        // replay text.
        jzVideo.jzDataSource.looping = true

        btnDownload.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = false
                // The permission set depends on AppUtils.isAbove33: three media read permissions
                // above it, write storage below it.
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this).permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // doDownload runs only when every requested permission is granted; a
                            // partial grant does nothing.
                            if (all) {
                                doDownload()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            // Only a permanent denial shows the popup, whose confirm button opens
                            // the settings page for the denied permissions; its cancel does
                            // nothing, and an ordinary denial shows nothing at all.
                            if (never) {
                                XPopup.Builder(this@FaceDanceVideoResultActivity).isDarkTheme(true).hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.to_open_storage_permission), getString(R.string.to_open_storage_permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(this@FaceDanceVideoResultActivity, permissions)
                                        },
                                        {

                                        }
                                    )
                                    .show()
                            }
                        }
                    })
                } else {
                    XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                doDownload()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                XPopup.Builder(this@FaceDanceVideoResultActivity).isDarkTheme(true).hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.to_open_storage_permission), getString(R.string.to_open_storage_permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(this@FaceDanceVideoResultActivity, permissions)
                                        },
                                        {

                                        }
                                    )
                                    .show()
                            }
                        }
                    })
                }
            }
        }

        // Same permission flow as the download button, but ending in doShare.
        btnShare.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = true
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this).permission(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO).request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                doShare()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                XPopup.Builder(this@FaceDanceVideoResultActivity).isDarkTheme(true).hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.to_open_storage_permission), getString(R.string.to_open_storage_permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(this@FaceDanceVideoResultActivity, permissions)
                                        },
                                        {

                                        }
                                    )
                                    .show()
                            }
                        }
                    })
                } else {
                    XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all) {
                                doShare()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            if (never) {
                                XPopup.Builder(this@FaceDanceVideoResultActivity).isDarkTheme(true).hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.to_open_storage_permission), getString(R.string.to_open_storage_permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(this@FaceDanceVideoResultActivity, permissions)
                                        },
                                        {

                                        }
                                    )
                                    .show()
                            }
                        }
                    })
                }
            }
        }

    }

    /**
     * Each call downloads the URL again into a new file; nothing is reused from an earlier save or
     * share.
     */
    private fun doDownload() {
        val curItem: String = myUrl
        logd("curItem: $curItem")
        // The name comes from the current millisecond count, e.g. 1700000000000 gives
        // MagicAI_1700000000000.mp4, so taps in different milliseconds never overwrite each other.
        val fileName = "MagicAI_${System.currentTimeMillis()}.mp4"

        val filePath = downloadPicVideoAnimePath + "/" + fileName
        LoadingPercentDialog.show(this, false, null)

        // The download uses 3 threads and retry settings of 3 and 200; the listener is created
        // with this activity.
        Pump.newRequest(curItem, filePath)
            .listener(object : DownloadListener(this@FaceDanceVideoResultActivity) {
                override fun onSuccess() {
                    // The listener hops to the UI thread, then launches an IO coroutine on
                    // lifecycleScope so gallery and database work stay off the main thread and
                    // stop if the activity is destroyed.
                    runOnUiThread {
                        lifecycleScope.launch(Dispatchers.IO) {
                            // random 8-digit id for the saved record
                            val insertId = ((Math.random() * 9 + 1) * 10000000).toLong()
                            BitmapUtils.saveVideo(this@FaceDanceVideoResultActivity, File(filePath))
                            // The record reuses insertId as both number and string, stores
                            // filePath in two fields, and stamps the device id and current millis.
                            DaoUtils.insertImageSingData(
                                ImageSingModel(insertId, insertId.toString(), "",
                                    "", filePath, "", DeviceUtils.getUniqueDeviceId(), filePath, "", "", "", TimeUtils.getNowMills())
                            )
                            // Dialog, flag and toast changes must run back on Main.
                            withContext(Dispatchers.Main) {
                                LoadingPercentDialog.hide()
                                // The flag is set before the existence check, so even a missing
                                // file ends the exit confirmation.
                                isDownload = true
                                if (File(filePath).exists()) {

                                    // Posted only when the file exists, after the database insert
                                    // has already run.
                                    EventBus.getDefault()
                                        .post(
                                            MyEvent(
                                                "add_face_dance_db_run"
                                            )
                                        )

                                    val finishDialog = FinishVideoDialog.Builder(this@FaceDanceVideoResultActivity).show()
                                    // The dismiss is scheduled only for a live activity, and
                                    // checked again after 2000 ms because the user may have left
                                    // or closed the dialog meanwhile.
                                    if (!this@FaceDanceVideoResultActivity.isDestroyed && !this@FaceDanceVideoResultActivity.isFinishing) {
                                        android.os.Handler(
                                            android.os.Looper.getMainLooper()
                                        ).postDelayed({
                                            if (!this@FaceDanceVideoResultActivity.isDestroyed && !this@FaceDanceVideoResultActivity.isFinishing && finishDialog.isShowing) {
                                                finishDialog.dismiss()
                                            }
                                        }, 2000)
                                    }
                                } else {
                                    Toast.makeText(
                                        this@FaceDanceVideoResultActivity,
                                        R.string.save_failed, Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }

                        }
                    }
                }

                override fun onProgress(progress: Int) {
                    logd("progress: $progress")
                    // Progress values are passed straight to the percent dialog opened above.
                    LoadingPercentDialog.updatePercent(progress)
                }

                override fun onFailed() {
                    // On failure the dialog is hidden and a save-failed toast shown on the UI
                    // thread; isDownload stays false.
                    runOnUiThread {
                        LoadingPercentDialog.hide()
                        Toast.makeText(
                            this@FaceDanceVideoResultActivity,
                            R.string.save_failed, Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

            })
            .threadNum(3)
            .setRetry(3, 200)
            .submit()
    }

    /**
     * Works like doDownload but shows a plain loading dialog, writes no record, posts no event and
     * leaves isDownload unchanged.
     */
    private fun doShare() {
        val curItem: String = myUrl
        val fileName = "MagicAI_${System.currentTimeMillis()}.mp4"
        val filePath = downloadPicVideoAnimePath + "/" + fileName
        LoadingDialog.show(this, false, null)

        Pump.newRequest(curItem, filePath)
            .listener(object : DownloadListener(this@FaceDanceVideoResultActivity) {
                override fun onSuccess() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        // A missing file after onSuccess is treated like a failure and shows the
                        // share-failed toast.
                        if (File(filePath).exists()) {
                            // The downloaded file's path string is turned into a Uri with androidx
                            // toUri and handed to BitmapUtils.shareVideo.
                            BitmapUtils.shareVideo(this@FaceDanceVideoResultActivity, filePath.toUri())
                        } else {
                            Toast.makeText(
                                this@FaceDanceVideoResultActivity,
                                R.string.share_failed, Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                // Progress is ignored, since the plain loading dialog has no percent display.
                override fun onProgress(progress: Int) {

                }

                override fun onFailed() {
                    // On failure the loading dialog is hidden and a share-failed toast shown on
                    // the UI thread.
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(
                            this@FaceDanceVideoResultActivity,
                            R.string.share_failed, Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

            })
            .threadNum(3)
            .setRetry(3, 200)
            .submit()
    }
}

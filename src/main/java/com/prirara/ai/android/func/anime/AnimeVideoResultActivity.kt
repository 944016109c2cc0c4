/*
 * Plays a result video from the URL passed in the intent and lets the user either save it or
 * download it to share it. Both buttons first request media permissions (READ_MEDIA_* when
 * AppUtils.isAbove33() is true, WRITE_EXTERNAL_STORAGE otherwise) and only call doDownload or
 * doShare once every requested permission is granted. Both download with Pump into a new
 * MagicAI_<millis>.mp4 under getDownloadPicVideoAnimePath(). Saving also inserts a database row
 * into the table chosen by sourceFrom, posts an EventBus event and sets isDownload. The back key
 * and close button read isDownload to decide whether to ask before leaving.
 */
package com.prirara.ai.android.func.anime

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getDownloadPicVideoAnimePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ImageDanceModel
import com.prirara.ai.android.db.Video2AnimeModel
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
 * Expects the extras "key_url" and "key_source_from"; both are read once in initView and kept in
 * myUrl and sourceFrom for the later download and share calls.
 */
class AnimeVideoResultActivity : BaseActivity() {

    /**
     * Only the exact value "from_image_dance" selects the image-dance branch in doDownload; any
     * other value, including "null" from a missing extra, takes the video-to-anime branch.
     */
    var sourceFrom = ""
    /**
     * Stays false until doDownload confirms the saved file exists. While false, the back key and
     * the close button show a leave confirmation instead of leaving at once.
     */
    var isDownload = false
    private var isShare = false
    private var myUrl = ""

    /**
     * Gives the Jzvd player the first chance at the back press; the activity closes only when
     * Jzvd.backPress() reports it did not handle it.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Releases every Jzvd player when the activity is paused, so the video does not keep playing
     * in the background.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    /**
     * Only the back key is handled, with the same isDownload check as the close button. The method
     * returns false for every key, including back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownload) {
                onBackPressed()
            } else {
                // Inside apply, this is the dialog, so the positive button needs
                // this@AnimeVideoResultActivity to reach the activity's onBackPressed and through
                // it the Jzvd check.
                MaterialDialog(this).apply {
                    title(R.string.dialog_title_tip)
                    message(R.string.chat_leave_title)
                    positiveButton(R.string.yes) {
                        this@AnimeVideoResultActivity.onBackPressed()
                    }
                    negativeButton(R.string.cancel)
                }.show()
            }
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_anime_video_result
    }

    override fun initView() {
        val closeBt = findViewById<AppCompatImageView>(R.id.closeBt)
        val discordBt = findViewById<AppCompatImageView>(R.id.discordBt)
        val jzVideoPlayerStandard = findViewById<JzvdStd>(R.id.jzVideoPlayerStandard)
        val downloadBt = findViewById<AppCompatButton>(R.id.downloadBt)
        val shareBt = findViewById<AppCompatButton>(R.id.shareBt)

        // Wrapping the extras in a string template turns a missing extra into the text "null"
        // rather than a Kotlin null, so both fields are never null.
        myUrl = "${intent.getStringExtra("key_url")}"
        sourceFrom = "${intent.getStringExtra("key_source_from")}"

        // Uses the same leave logic as onKeyDown: it leaves at once after a successful save and
        // otherwise asks first.
        closeBt.setOnClickListener {
            if (isDownload) {
                onBackPressed()
            } else {
                MaterialDialog(this).apply {
                    title(R.string.dialog_title_tip)
                    message(R.string.chat_leave_title)
                    positiveButton(R.string.yes) {
                        this@AnimeVideoResultActivity.onBackPressed()
                    }
                    negativeButton(R.string.cancel)
                }.show()
            }
        }

        discordBt.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this@AnimeVideoResultActivity)
            }
        }

        // The title is empty; only the URL in myUrl is played.
        jzVideoPlayerStandard.setUp(
            myUrl,
            ""
        )
        jzVideoPlayerStandard.fullscreenButton.visibility = View.GONE
        jzVideoPlayerStandard.replayTextView.visibility = View.GONE
        jzVideoPlayerStandard.replayTextView.text = ""
        // Playback starts once the player has preloaded. The looping flag is set afterwards on the
        // jzDataSource that setUp created, so that line must stay after setUp.
        jzVideoPlayerStandard.startVideoAfterPreloading()
        jzVideoPlayerStandard.jzDataSource.looping = true

        // Sets isShare to false, then runs the permission request that ends in doDownload.
        downloadBt.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = false
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this@AnimeVideoResultActivity).permission(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                    ).request(object : OnPermissionCallback {

                        // A partial grant returns silently, so nothing is downloaded and no
                        // message is shown.
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            if (!allGranted) {
                                return
                            }
                            doDownload()
                        }

                        // A plain denial does nothing. Only a permanent denial shows the confirm
                        // popup, whose cancel action is an empty lambda.
                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            if (doNotAskAgain) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@AnimeVideoResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.request_permission_title),
                                        getString(R.string.request_permission_msg),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeVideoResultActivity,
                                                permissions
                                            )
                                        },
                                        {}
                                    )
                                    .show()
                            }
                        }
                    })
                } else {
                    // Older system branch: the only permission requested is
                    // WRITE_EXTERNAL_STORAGE, with the same grant and denial handling as above.
                    XXPermissions.with(this@AnimeVideoResultActivity).permission(
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    ).request(object : OnPermissionCallback {

                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            if (!allGranted) {
                                return
                            }
                            doDownload()
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            if (doNotAskAgain) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@AnimeVideoResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.request_permission_title),
                                        getString(R.string.request_permission_msg),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeVideoResultActivity,
                                                permissions
                                            )
                                        },
                                        {}
                                    )
                                    .show()
                            }
                        }
                    })
                }
            }
        }

        // Mirrors the download button but sets isShare to true and ends in doShare once all
        // permissions are granted.
        shareBt.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = true
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this@AnimeVideoResultActivity).permission(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                    ).request(object : OnPermissionCallback {

                        // As with download, doShare runs only when allGranted is true.
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            if (!allGranted) {
                                return
                            }
                            doShare()
                        }

                        // Same permanent-denial popup as the download flow; other denials are
                        // ignored.
                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            if (doNotAskAgain) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@AnimeVideoResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.request_permission_title),
                                        getString(R.string.request_permission_msg),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeVideoResultActivity,
                                                permissions
                                            )
                                        },
                                        {}
                                    )
                                    .show()
                            }
                        }
                    })
                } else {
                    // Pre-media-permission branch of share, requesting only
                    // WRITE_EXTERNAL_STORAGE.
                    XXPermissions.with(this@AnimeVideoResultActivity).permission(
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    ).request(object : OnPermissionCallback {

                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            if (!allGranted) {
                                return
                            }
                            doShare()
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            if (doNotAskAgain) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@AnimeVideoResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.request_permission_title),
                                        getString(R.string.request_permission_msg),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeVideoResultActivity,
                                                permissions
                                            )
                                        },
                                        {}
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
     * Downloads myUrl to a new file and, on success, records it in the database, then reports the
     * outcome. The percent dialog opened here is closed either on the main thread after the
     * database work or in onFailed.
     */
    private fun doDownload() {
        val curItem: String = myUrl
        logd("curItem: $curItem")

        // The millisecond timestamp makes each call write a new file, so repeated saves do not
        // overwrite earlier ones.
        val fileName = "MagicAI_${System.currentTimeMillis()}.mp4"
        val savePath = getDownloadPicVideoAnimePath() + "/" + fileName

        LoadingPercentDialog.show(this, false,
            null)

        // Pump delivers the result through this listener. onSuccess and onFailed switch to the UI
        // thread themselves, while onProgress calls the dialog directly.
        Pump.newRequest(curItem, savePath).listener(object : DownloadListener(this) {
            override fun onSuccess() {
                // 成功回调逻辑
                runOnUiThread {
                    // The database work runs on Dispatchers.IO inside lifecycleScope, so it is
                    // cancelled if the activity is destroyed before it finishes.
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Only the image-dance branch also passes the file to
                        // BitmapUtils.saveVideo; the other branch only records it in the database.
                        if (sourceFrom == "from_image_dance") {
                            BitmapUtils.saveVideo(this@AnimeVideoResultActivity, File(savePath))

                            //插入数据库
                            val tid = (Math.random() * 9 + 1) * 10000000
                            // tid is Math.random() in [0, 1) scaled to [1, 10) and then times
                            // 10,000,000. For example, 0.5 gives 5.5 and then 55,000,000 after
                            // toLong. The same value is passed both as a Long and as its string
                            // form, and savePath fills two of the fields.
                            val data = ImageDanceModel(
                                tid.toLong(),
                                tid.toLong().toString(),
                                "",
                                "",
                                savePath,
                                "",
                                DeviceUtils.getUniqueDeviceId(),
                                savePath,
                                "",
                                "",
                                "",
                                TimeUtils.getNowMills()
                            )
                            // This insert runs before the file-existence check below, so it
                            // happens even if that check later fails.
                            DaoUtils.insertImageDanceData(data)
                        } else {
                            //插入数据库
                            val tid = (Math.random() * 9 + 1) * 10000000
                            // Same tid formula as the image-dance branch: a random value from
                            // 10,000,000 up to but not including 100,000,000, used as both number
                            // and string.
                            val data = Video2AnimeModel(
                                tid.toLong(),
                                tid.toLong().toString(),
                                "",
                                "",
                                savePath,
                                "",
                                DeviceUtils.getUniqueDeviceId(),
                                savePath,
                                "",
                                "",
                                "",
                                TimeUtils.getNowMills()
                            )
                            DaoUtils.insertVideo2AnimeData(data)
                        }

                        // Dialogs, toasts and the event post need the main thread, so the
                        // coroutine switches back here after the IO work.
                        withContext(Dispatchers.Main) {
                            LoadingPercentDialog.hide()
                            // If the file is missing, the user sees save_failed and isDownload
                            // stays false, although the row was already inserted above.
                            if (File(savePath).exists()) {
                                // Set only when the saved file exists, so back and close skip the
                                // leave prompt only after a successful save.
                                isDownload = true
                                if (sourceFrom == "from_image_dance") {
                                    // The event name matches the table written above, and it is
                                    // posted only after that insert has completed.
                                    EventBus.getDefault().post(
                                        MyEvent(
                                            "add_image_dance_db_run"
                                        )
                                    )
                                } else {
                                    EventBus.getDefault().post(
                                        MyEvent(
                                            "add_video2anime_db_run"
                                        )
                                    )
                                }

                                // The finish dialog is shown without a dismiss button here; the
                                // handler below closes it after 2000 ms.
                                val dialog = FinishVideoDialog.Builder(this@AnimeVideoResultActivity)
                                    .show()

                                // If the activity is already finishing or destroyed, no
                                // auto-dismiss is scheduled.
                                if (isDestroyed || isFinishing) {
                                } else {
                                    val myHandler = Handler(Looper.getMainLooper())
                                    myHandler.postDelayed({
                                        // Checked again after the delay, because the activity can
                                        // finish during the 2000 ms wait.
                                        if (isDestroyed || isFinishing) return@postDelayed
                                        // The dialog may already have been closed by the user, so
                                        // it is dismissed only if it is still showing.
                                        if (dialog.isShowing) {
                                            dialog.dismiss()
                                        }
                                    }, 2000)
                                }

                            } else {
                                Toast.makeText(
                                    this@AnimeVideoResultActivity,
                                    R.string.save_failed,
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                }
            }

            override fun onProgress(progress: Int) {
                // 进度更新逻辑
                logd("progress: $progress")
                // The value from Pump is passed on unchanged to the percent dialog.
                LoadingPercentDialog.updatePercent(progress)
            }

            // On failure, no database row is written and isDownload stays false, so leaving still
            // asks for confirmation.
            override fun onFailed() {
                runOnUiThread {
                    LoadingPercentDialog.hide()
                    Toast.makeText(
                        this@AnimeVideoResultActivity,
                        R.string.save_failed,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }).threadNum(3) // 设置线程数为3
            .setRetry(3, 200)
            .submit()
    }

    /**
     * Downloads a new copy of myUrl on every call into the same folder as doDownload and shares
     * it. It writes no database row and does not change isDownload.
     */
    private fun doShare() {
        val curItem: String = myUrl
        val fileName = "MagicAI_${System.currentTimeMillis()}.mp4"
        val savePath = getDownloadPicVideoAnimePath() + "/" + fileName

        // Uses the plain LoadingDialog, since this flow reports no progress.
        LoadingDialog.show(this, false,
            null)
        Pump.newRequest(curItem, savePath).listener(object : DownloadListener(this) {
            override fun onSuccess() {
                // 成功回调逻辑
                runOnUiThread {
                    // The loading dialog is hidden before the file check, so it closes whether the
                    // share starts or fails.
                    LoadingDialog.hide()

                    if (File(savePath).exists()) {
                        // The local path string itself is parsed into the Uri handed to
                        // BitmapUtils.shareVideo.
                        BitmapUtils.shareVideo(
                            this@AnimeVideoResultActivity,
                            Uri.parse(savePath)
                        )
                    } else {
                        Toast.makeText(
                            this@AnimeVideoResultActivity,
                            R.string.share_failed,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }

            // Progress is ignored here because LoadingDialog has no percent display.
            override fun onProgress(progress: Int) {
            }

            // Hides the loading dialog and reports share_failed; any partial file is left as is.
            override fun onFailed() {
                runOnUiThread {
                    LoadingDialog.hide()
                    Toast.makeText(
                        this@AnimeVideoResultActivity,
                        R.string.share_failed,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }).threadNum(3) // 设置线程数为3
            .setRetry(3, 200)
            .submit()

        // Logged once per doShare call right after the request is submitted, whatever the
        // download's outcome. The bundle is filled by commonInfo with this activity.
        Firebase.analytics.logEvent("share_from_more_result", Bundle().apply {
            commonInfo(this,this@AnimeVideoResultActivity)
        })
    }
}

/*
 * Plays the video whose URL comes in the launching intent in a looping player and lets the user
 * either save it or share it. Both buttons first request media access through XXPermissions: the
 * three READ_MEDIA permissions when AppUtils.isAbove33() is true, otherwise
 * WRITE_EXTERNAL_STORAGE. Only a full grant leads on to doDownload or doShare. Each of those
 * fetches myUrl with Pump into a new time-stamped .mp4 under downloadPicVideoAnimePath while a
 * dialog blocks the screen. doDownload then hands the file to BitmapUtils.saveVideo off the main
 * thread and briefly shows a finish dialog, while doShare hands it to BitmapUtils.shareVideo.
 * myUrl is the state both read, so initView must have run first.
 */
package com.prirara.ai.android.func.imagedance

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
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
import com.prirara.ai.android.dialog.FinishVideoDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FaceDanceVideoResultAutoSaveActivity : BaseActivity() {

    /**
     * Jzvd.backPress() returns true when the player handles the press itself, and then the
     * activity stays open; only otherwise does the default back behaviour run.
     */
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Video URL shared by the player, doDownload and doShare; it is empty until initView fills it
     * from the intent.
     */
    private var myUrl = ""
    /**
     * Records which button was pressed last: true after share, false after download.
     */
    private var isShare = false

    /**
     * Stops and releases every Jzvd player whenever the screen leaves the foreground; the shown
     * code does not restart playback on return.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun getLayoutId(): Int {
        return R.layout.aa_act_result_video
    }

    /**
     * Binds views, reads the URL and wires the buttons; the player is set up and started here, so
     * playback begins as soon as the view is initialised.
     */
    override fun initView() {
        val ivBack = findViewById<AppCompatImageView>(R.id.iv_back)
        val ivDis = findViewById<AppCompatImageView>(R.id.iv_dis)
        val playerId = findViewById<JzvdStd>(R.id.player)
        val ivDownload = findViewById<AppCompatButton>(R.id.iv_download)
        val ivShare = findViewById<AppCompatButton>(R.id.iv_share)
        // getStringExtra gives null when the extra is absent, and toString() on that null yields
        // the text "null", so myUrl is never null but can hold that word.
        myUrl = intent.getStringExtra("key_url").toString()

        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Visibility is taken once from isShowDiscord here; a later change to the flag does not
        // update the button.
        ivDis.isVisible = isShowDiscord

        ivDis.setOnClickListener {
            // BtnUtils.isValidClick gates every button on this screen, so a tap it rejects does
            // nothing at all.
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
            }
        }

        // The empty second argument is the title; fullscreen and replay controls are then hidden
        // and the replay label blanked, leaving plain playback.
        playerId.setUp(myUrl, "")
        playerId.fullscreenButton.visibility = View.GONE
        playerId.replayTextView.visibility = View.GONE
        playerId.replayTextView.text = ""
        playerId.startVideoAfterPreloading()
        // Looping is set on jzDataSource, which setUp built from myUrl, so this line has to follow
        // setUp.
        playerId.jzDataSource.looping = true


        // Download button: clears isShare, then requests the storage permissions suited to the OS
        // level before calling doDownload.
        ivDownload.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = false
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this@FaceDanceVideoResultAutoSaveActivity)
                        // 申请多个权限
                        .permission(
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                // A partial grant (all is false) is ignored, so the download
                                // starts only once every requested permission is granted.
                                if (all) {
                                    doDownload()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                // Only a permanent denial (never is true) gets a confirm dialog
                                // offering the app's permission settings; the cancel action is
                                // empty, and an ordinary denial just returns.
                                if (never) {
                                    XPopup.Builder(this@FaceDanceVideoResultAutoSaveActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.cancel),
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.go_set), {
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(
                                                    this@FaceDanceVideoResultAutoSaveActivity,
                                                    permissions
                                                )
                                            },
                                            { }
                                        ).show()
                                }
                            }
                        })
                } else {
                    // Same flow as the branch above, with the single WRITE_EXTERNAL_STORAGE
                    // permission.
                    XXPermissions.with(this@FaceDanceVideoResultAutoSaveActivity)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                if (all) {
                                    doDownload()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                if (never) {
                                    XPopup.Builder(this@FaceDanceVideoResultAutoSaveActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.cancel),
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.go_set), {
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(
                                                    this@FaceDanceVideoResultAutoSaveActivity,
                                                    permissions
                                                )
                                            },
                                            { }
                                        ).show()
                                }
                            }
                        })
                }
            }
        }

        // Mirrors the download button, differing only in setting isShare to true and calling
        // doShare on a full grant.
        ivShare.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = true
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this@FaceDanceVideoResultAutoSaveActivity)
                        // 申请多个权限
                        .permission(
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                if (all) {
                                    doShare()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                if (never) {
                                    XPopup.Builder(this@FaceDanceVideoResultAutoSaveActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.cancel),
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.go_set), {
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(
                                                    this@FaceDanceVideoResultAutoSaveActivity,
                                                    permissions
                                                )
                                            },
                                            { }
                                        ).show()
                                }
                            }
                        })
                } else {
                    XXPermissions.with(this@FaceDanceVideoResultAutoSaveActivity)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                if (all) {
                                    doShare()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                if (never) {
                                    XPopup.Builder(this@FaceDanceVideoResultAutoSaveActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.cancel),
                                            this@FaceDanceVideoResultAutoSaveActivity.getString(R.string.go_set), {
                                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                XXPermissions.startPermissionActivity(
                                                    this@FaceDanceVideoResultAutoSaveActivity,
                                                    permissions
                                                )
                                            },
                                            { }
                                        ).show()
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Every call names the file with the current millisecond count, so a call at 1234 ms writes
     * MagicAI_1234.mp4; repeated downloads therefore create separate files rather than
     * overwriting.
     */
    fun doDownload() {
        val curItem = myUrl
        logd("curItem: $curItem")
        val fileName = "MagicAI_${System.currentTimeMillis()}.mp4"

        val filePath = downloadPicVideoAnimePath + "/" + fileName

        // The percent dialog stays up until a listener outcome hides it: after the media save on
        // success, or at once on failure.
        LoadingPercentDialog.show(this@FaceDanceVideoResultAutoSaveActivity, false, null)
        // Pump fetches with three threads and up to three retries, with 200 passed as its retry
        // delay.
        Pump.newRequest(curItem, filePath)
            .listener(object : DownloadListener(this@FaceDanceVideoResultAutoSaveActivity) {

                override fun onSuccess() {
                    // Launching on Dispatchers.IO keeps BitmapUtils.saveVideo off the main thread;
                    // lifecycleScope cancels the coroutine if the activity is destroyed first.
                    runOnUiThread {
                        lifecycleScope.launch(Dispatchers.IO) {

                            BitmapUtils.saveVideo(
                                this@FaceDanceVideoResultAutoSaveActivity,
                                File(filePath)
                            )
                            // Back on Main for UI work: the dialog is hidden first, then the
                            // file's existence picks between the finish dialog and a
                            // download_failed toast.
                            withContext(Dispatchers.Main) {
                                LoadingPercentDialog.hide()

                                var file: File = File(filePath)
                                if (file.exists()) {
                                    val dialog =
                                        FinishVideoDialog.Builder(this@FaceDanceVideoResultAutoSaveActivity)
                                            .show()

                                    // The finish dialog is dismissed automatically after 2000 ms.
                                    // The activity state and dialog.isShowing are checked again
                                    // when the delay fires, because the screen may have closed or
                                    // the user may have dismissed the dialog meanwhile.
                                    if (!isDestroyed && !isFinishing) {
                                        var timerHandler = Handler(Looper.getMainLooper())
                                        timerHandler.postDelayed({

                                            if (!isDestroyed && !isFinishing && dialog.isShowing) {
                                                dialog.dismiss()
                                            }

                                        }, 2000)
                                    }


                                } else {
                                    Toast.makeText(
                                        this@FaceDanceVideoResultAutoSaveActivity,
                                        R.string.download_failed,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                        }

                    }
                }

                // Any download failure, after Pump's retries, hides the percent dialog and shows
                // the download_failed toast on the UI thread.
                override fun onFailed() {
                    runOnUiThread {
                        LoadingPercentDialog.hide()
                        Toast.makeText(
                            this@FaceDanceVideoResultAutoSaveActivity,
                            R.string.download_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Each progress value from Pump is logged and passed straight to the dialog's
                // percent display.
                override fun onProgress(progress: Int) {
                    logd("progress: $progress")

                    LoadingPercentDialog.updatePercent(progress)

                }
            })
            .threadNum(3)
            .setRetry(3, 200)
            .submit()
    }

    /**
     * Downloads myUrl into a fresh time-stamped file exactly as doDownload does, but with an
     * indeterminate LoadingDialog and no media save; on success the file goes to
     * BitmapUtils.shareVideo.
     */
    fun doShare() {
        val curItem = myUrl
        val fileName = "MagicAI_${System.currentTimeMillis()}.mp4"

        val filePath = downloadPicVideoAnimePath + "/" + fileName


        LoadingDialog.show(this@FaceDanceVideoResultAutoSaveActivity, false, null)
        Pump.newRequest(curItem, filePath)
            .listener(object : DownloadListener(this@FaceDanceVideoResultAutoSaveActivity) {

                override fun onSuccess() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        // The existence check covers a success callback with no file on disk,
                        // reporting it with the same operation_failed toast as a failed download.
                        if (File(filePath).exists()) {

                            // Uri.parse on a plain absolute path gives a Uri with no scheme whose
                            // path is filePath; shareVideo receives that Uri as is.
                            var uri = Uri.parse(filePath)
                            BitmapUtils.shareVideo(this@FaceDanceVideoResultAutoSaveActivity, uri)

                        } else {
                            Toast.makeText(
                                this@FaceDanceVideoResultAutoSaveActivity,
                                R.string.operation_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }
                }

                // Failure hides the spinner and reports operation_failed, the same message as the
                // missing-file case above.
                override fun onFailed() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(
                            this@FaceDanceVideoResultAutoSaveActivity,
                            R.string.operation_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Sharing shows no progress, so this callback is left empty.
                override fun onProgress(progress: Int) {

                }
            })
            .threadNum(3)
            .setRetry(3, 200)
            .submit()
    }
}

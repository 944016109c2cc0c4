/*
 * Shows a generated anime image loaded from the URL in the "key_url" extra, and lets the user view
 * it full screen, save it or share it. initView wires every control. The download and share
 * buttons each start a runtime permission request, and its grant callback calls doDownload or
 * doShare. Both fetch myUrl with Pump into a timestamped PNG under getDownloadPicImgAnimePath().
 * doDownload then hands the file to BitmapUtils.saveFile2Album, stores an Img2AnimeModel row,
 * posts an EventBus event and sets isDownload; doShare passes the file path to
 * BitmapUtils.shareImage. isDownload is read by both back paths, and until it is true, leaving
 * asks for confirmation first.
 */
package com.prirara.ai.android.func.anime

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getDownloadPicImgAnimePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.Img2AnimeModel
import com.prirara.ai.android.dialog.FinishDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds one URL, myUrl, and two flags; it overrides BaseActivity's getLayoutId and initView to
 * supply the layout and wire up the screen.
 */
class AnimeImgResultActivity : BaseActivity() {

    /**
     * Set false by btnDownload and true by btnShare, each time before its permission request
     * starts.
     */
    private var isShare = false
    /**
     * Starts false and becomes true only in doDownload, once the album copy exists. onKeyDown and
     * btnBack both read it to choose between leaving at once and showing the exit confirmation.
     * doShare never changes it, so sharing alone does not skip the dialog.
     */
    private var isDownload = false

    override fun getLayoutId(): Int {
        return R.layout.activity_anime_img_result
    }

    /**
     * Acts only on the back key. With isDownload true it calls onBackPressed directly; otherwise a
     * MaterialDialog asks first, and only its positive button leaves, while the negative button
     * just closes the dialog. btnBack's listener repeats this logic, so a change here must be made
     * there too.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownload) {
                onBackPressed()
            } else {
                MaterialDialog(this@AnimeImgResultActivity).apply {
                    title(R.string.anime_result_back_title)
                    message(R.string.anime_result_back_tip)
                    positiveButton(R.string.grid_exit) {
                        this@AnimeImgResultActivity.onBackPressed()
                    }
                    negativeButton(R.string.config_setting_cancel)
                    show()
                }
            }
        }
        return false
    }

    override fun initView() {
        val btnBack = findViewById<AppCompatImageView>(R.id.btnBack)
        val ivResult = findViewById<RoundedImageView>(R.id.ivResult)
        val resultItemLoading = findViewById<LinearLayoutCompat>(R.id.resultItemLoading)
        val btnDownload = findViewById<AppCompatButton>(R.id.btnDownload)
        val btnShare = findViewById<AppCompatButton>(R.id.btnShare)

        // getStringExtra returns null when the extra is absent, and Kotlin's toString on a null
        // value yields the text "null", so myUrl is never null but may hold that text. This must
        // run before the Glide load, the viewer and the download code, which all read myUrl.
        myUrl = intent.getStringExtra("key_url").toString()
        btnBack.setOnClickListener {
            if (isDownload) {
                onBackPressed()
            } else {
                MaterialDialog(this@AnimeImgResultActivity).apply {
                    title(R.string.anime_result_back_title)
                    message(R.string.anime_result_back_tip)
                    positiveButton(R.string.grid_exit) {
                        this@AnimeImgResultActivity.onBackPressed()
                    }
                    negativeButton(R.string.config_setting_cancel)
                    show()
                }
            }
        }

        // Loads myUrl as a Bitmap into a CustomTarget rather than straight into the view, so the
        // callbacks can drive the resultItemLoading overlay. skipMemoryCache(true) makes Glide
        // bypass its in-memory cache for this request. Placeholder and error use the same
        // drawable.
        GlideApp.with(this)
            .asBitmap()
            .load(myUrl)
            .placeholder(R.drawable.pic_place_holder_1)
            .error(R.drawable.pic_place_holder_1)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    logd("onResourceReady run")
                    ivResult.setImageBitmap(resource)
                    resultItemLoading.visibility = View.GONE
                }

                // Called when Glide clears the target; the view gets the placeholder instead of
                // keeping a bitmap Glide no longer holds.
                override fun onLoadCleared(placeholder: Drawable?) {
                    ivResult.setImageDrawable(placeholder)
                    resultItemLoading.visibility = View.GONE
                }

                // The overlay is visible only while loading; each of the other three callbacks
                // hides it.
                override fun onLoadStarted(placeholder: Drawable?) {
                    resultItemLoading.visibility = View.VISIBLE
                }

                // On failure the view is set to pic_place_holder_1 explicitly, the same drawable
                // given as the error image above.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    logd("onLoadFailed run")
                    resultItemLoading.visibility = View.GONE
                    ivResult.setImageResource(R.drawable.pic_place_holder_1)
                }
            })

        // The viewer loads myUrl again through SmartGlideImageLoader instead of reusing the shown
        // bitmap. Its save button is hidden, so saving goes only through btnDownload.
        ivResult.setOnClickListener {
            // Taps are ignored whenever BtnUtils.isValidClick() reports false; the download and
            // share buttons use the same gate.
            if (!BtnUtils.isValidClick()) return@setOnClickListener
            XPopup.Builder(this)
                .asImageViewer(ivResult, myUrl, SmartGlideImageLoader())
                .isShowSaveButton(false)
                .show()
        }

        // When AppUtils.isAbove33() is true, the three READ_MEDIA permissions are requested;
        // otherwise WRITE_EXTERNAL_STORAGE is. doDownload runs only when every requested
        // permission is granted, so a partial grant does nothing.
        btnDownload.setOnClickListener {
            if (!BtnUtils.isValidClick()) return@setOnClickListener
            isShare = false
            if (AppUtils.isAbove33()) {
                XXPermissions.with(this@AnimeImgResultActivity)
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
                                doDownload()
                            }
                        }

                        // A denial without doNotAskAgain ends with no message. With it, the
                        // confirm popup opens the settings page for the denied list, and its
                        // cancel lambda is empty.
                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            if (doNotAskAgain) {
                                XPopup.Builder(this@AnimeImgResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.download_storage_permission_title),
                                        getString(R.string.download_storage_permission_content),
                                        {
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeImgResultActivity,
                                                permissions
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            } else {
                // Same callback bodies as the branch above, differing only in the storage
                // permission requested.
                XXPermissions.with(this@AnimeImgResultActivity)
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

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            if (doNotAskAgain) {
                                XPopup.Builder(this@AnimeImgResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.download_storage_permission_title),
                                        getString(R.string.download_storage_permission_content),
                                        {
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeImgResultActivity,
                                                permissions
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            }
        }

        // Mirrors btnDownload, with the same permission choice and denial handling, but it sets
        // isShare true and a full grant calls doShare.
        btnShare.setOnClickListener {
            if (!BtnUtils.isValidClick()) return@setOnClickListener
            isShare = true
            if (AppUtils.isAbove33()) {
                XXPermissions.with(this@AnimeImgResultActivity)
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

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            if (doNotAskAgain) {
                                XPopup.Builder(this@AnimeImgResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.download_storage_permission_title),
                                        getString(R.string.download_storage_permission_content),
                                        {
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeImgResultActivity,
                                                permissions
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            } else {
                XXPermissions.with(this@AnimeImgResultActivity)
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

                        override fun onDenied(
                            permissions: MutableList<String>,
                            doNotAskAgain: Boolean
                        ) {
                            if (doNotAskAgain) {
                                XPopup.Builder(this@AnimeImgResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.download_storage_permission_title),
                                        getString(R.string.download_storage_permission_content),
                                        {
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(
                                                this@AnimeImgResultActivity,
                                                permissions
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Filled in initView from the intent extra. Kotlin runs property initialisers in the
     * constructor, so the empty default is in place before any method reads it, even though it is
     * declared after initView.
     */
    private var myUrl = ""

    /**
     * Downloads myUrl to a new file named MagicAI_<current millis>.png under
     * getDownloadPicImgAnimePath(). It is reached only from the permission grant callbacks in
     * initView.
     */
    fun doDownload() {
        logd("curItem: $myUrl")
        val fileName = "MagicAI_${System.currentTimeMillis()}.png"
        val filePath = "${getDownloadPicImgAnimePath()}/$fileName"
        // The percent dialog stays up until onSuccess's main-thread step or onFailed hides it; in
        // between, onProgress feeds it each reported progress value.
        LoadingPercentDialog.show(this, false, null)
        Pump.newRequest(myUrl, filePath)
            .listener(object : DownloadListener(this) {
                override fun onSuccess() {
                    runOnUiThread {
                        // The album copy and database insert run on Dispatchers.IO inside
                        // lifecycleScope, whose coroutines are cancelled when the activity is
                        // destroyed. UI changes then switch back to Dispatchers.Main.
                        lifecycleScope.launch(Dispatchers.IO) {
                            // Takes the downloaded file plus the same directory and file name. A
                            // null result means no album copy, and the steps below treat that as
                            // failure.
                            val file = BitmapUtils.saveFile2Album(
                                File(filePath),
                                getDownloadPicImgAnimePath(),
                                fileName
                            )
                            //保存数据库
                            val id = (Math.random() * 9 + 1).times(10000000).toLong()
                            // id is drawn at random from 10,000,000 to just under 100,000,000:
                            // Math.random() in [0, 1) times 9 plus 1 gives [1, 10), which is then
                            // multiplied by 10,000,000 and truncated by toLong. For example, 0.5
                            // gives 5.5 × 10,000,000 = 55,000,000. Its text form is also passed as
                            // the second argument. The file's absolute path is passed twice, along
                            // with DeviceUtils.getUniqueDeviceId() and TimeUtils.getNowMills().
                            val img2AnimeModel = Img2AnimeModel(
                                id,
                                id.toString(),
                                "",
                                "",
                                file?.absolutePath.toString(),
                                "",
                                DeviceUtils.getUniqueDeviceId(),
                                file?.absolutePath.toString(),
                                "",
                                "",
                                "",
                                TimeUtils.getNowMills()
                            )
                            // The row goes into the database only when the album copy returned a
                            // file. The event below is posted only when the saved file exists.
                            if (file != null) {
                                DaoUtils.insertImg2AnimeData(img2AnimeModel)
                            }
                            // Back on the main thread, the percent dialog is hidden in both
                            // outcomes before the result is shown.
                            withContext(Dispatchers.Main) {
                                LoadingPercentDialog.hide()
                                // isDownload becomes true only when the album copy exists. From
                                // then on, back and btnBack leave without the confirm dialog.
                                if (file != null && file.exists()) {
                                    isDownload = true
                                    // The MyEvent text is the event's only payload, so any
                                    // subscriber has to compare against this exact string.
                                    EventBus.getDefault().post(MyEvent("add_img2anime_db_run"))
                                    //显示下载成功图标
                                    val progressDialog =
                                        FinishDialog.Builder(this@AnimeImgResultActivity).show()
                                    //2秒后自动关闭
                                    if (!isDestroyed && !isFinishing){
                                        // The FinishDialog closes itself after 2000 ms. Both the
                                        // scheduling step and the delayed task check isDestroyed
                                        // and isFinishing, and the task also checks isShowing, so
                                        // it never dismisses a dialog of a finishing activity or
                                        // one already closed.
                                        val handler = Handler(Looper.getMainLooper())
                                        handler.postDelayed({
                                            // 执行等待完成后的任务
                                            if (!isDestroyed && !isFinishing && progressDialog.isShowing) {
                                                progressDialog.dismiss()
                                            }
                                        }, 2000)
                                    }
                                } else {
                                    // Reached when saveFile2Album returned null or a file that
                                    // does not exist. In the second case the row above was still
                                    // inserted, but isDownload stays false and no event is posted.
                                    val toastLong =
                                        Toast.makeText(
                                            this@AnimeImgResultActivity,
                                            R.string.grid_download_failed,
                                            Toast.LENGTH_SHORT
                                        )
                                    toastLong.show()
                                }
                            }
                        }
                    }
                }

                // A failed transfer only hides the dialog and shows grid_download_failed. Nothing
                // reaches the album or the database, and isDownload is unchanged.
                override fun onFailed() {
                    runOnUiThread {
                        LoadingPercentDialog.hide()
                        val toastLong =
                            Toast.makeText(
                                this@AnimeImgResultActivity,
                                R.string.grid_download_failed,
                                Toast.LENGTH_SHORT
                            )
                        toastLong.show()
                    }
                }

                // Receives the download progress as an Int and passes it straight to the percent
                // dialog.
                override fun onProgress(progress: Int) {
                    logd("progress: $progress")
                    LoadingPercentDialog.updatePercent(progress)
                }
            })
            .threadNum(3)
            .setRetry(3, 200)
            .submit()
        // Logged right after submit, whatever the download's outcome. The bundle goes through
        // commonInfo together with this activity.
        Firebase.analytics.logEvent("download_from_more_result", Bundle().apply {
            commonInfo(this, this@AnimeImgResultActivity)
        })
    }

    /**
     * Performs the same kind of download as doDownload into a fresh timestamped file, but with the
     * plain LoadingDialog and no progress display. The file is not passed to the album, no row is
     * stored and isDownload is unchanged, so the back confirmation still appears afterwards.
     */
    fun doShare() {
        val fileName = "MagicAI_${System.currentTimeMillis()}.png"
        val filePath = "${getDownloadPicImgAnimePath()}/$fileName"
        LoadingDialog.show(this, false, null)
        Pump.newRequest(myUrl, filePath)
            .listener(object : DownloadListener(this) {
                override fun onSuccess() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        // Pump's success is checked against the file on disk before sharing; if
                        // the file is missing, grid_share_failed is shown instead.
                        if (File(filePath).exists()) {
                            BitmapUtils.shareImage(
                                this@AnimeImgResultActivity,
                                filePath
                            )
                        } else {
                            val toastLong =
                                Toast.makeText(
                                    this@AnimeImgResultActivity,
                                    R.string.grid_share_failed,
                                    Toast.LENGTH_SHORT
                                )
                            toastLong.show()
                        }
                    }
                }

                // Any transfer failure hides the loading dialog and shows grid_share_failed;
                // nothing is shared.
                override fun onFailed() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        val toastLong =
                            Toast.makeText(
                                this@AnimeImgResultActivity,
                                R.string.grid_share_failed,
                                Toast.LENGTH_SHORT
                            )
                        toastLong.show()
                    }
                }

                // Left empty because the share path shows no progress.
                override fun onProgress(progress: Int) {
                }
            })
            .threadNum(3)
            .setRetry(3, 200)
            .submit()
        // Like the download event, this is logged at submit time regardless of whether the share
        // succeeds.
        Firebase.analytics.logEvent("share_from_more_result", Bundle().apply {
            commonInfo(this, this@AnimeImgResultActivity)
        })
    }
}

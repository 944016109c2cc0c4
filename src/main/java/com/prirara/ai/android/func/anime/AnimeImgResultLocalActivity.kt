/*
 * Shows an image result stored at a local path, lets the user view it full screen, save a copy
 * through BitmapUtils and record it in the database, or share it. initView reads the path from the
 * "key_url" extra into myUrl, loads it with Glide into the rounded view while toggling a loading
 * row, and wires the buttons. The retry button and the share button each ask for storage
 * permissions before calling doDownload or doShare. A successful doDownload sets isDownload, which
 * the back arrow and onKeyDown both read to choose between leaving at once and asking first.
 */
package com.prirara.ai.android.func.anime

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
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
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.Img2AnimeModel
import com.prirara.ai.android.dialog.FinishDialog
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

class AnimeImgResultLocalActivity : BaseActivity() {

    private var myUrl: String = "" // 保存结果 原图地址
    /**
     * Set to false by the retry button and to true by the share button, each time before their
     * permission request starts.
     */
    private var isShare: Boolean = false

    /**
     * Stays false until doDownload gets back a saved file that exists. Nothing in this class
     * resets it to false.
     */
    var isDownload: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_anime_img_result_local
    }

    override fun initView() {
        val ivBack = findViewById<AppCompatImageView>(R.id.iv_back)
        val ivResult = findViewById<RoundedImageView>(R.id.iv_result_img)

        val itemLoading = findViewById<LinearLayoutCompat>(R.id.result_item_loading)

        val mRetry = findViewById<AppCompatButton>(R.id.btn_retry)
        val btnShare = findViewById<AppCompatButton>(R.id.btn_share)

        // A missing extra gives null here, and toString() turns that into the four-letter string
        // "null". Glide, the viewer and both File checks then all receive "null" as the path.
        val resultUrl = intent.getStringExtra("key_url")
        myUrl = resultUrl.toString()

        ivBack.setOnClickListener {
            // Before a successful save, leaving asks for confirmation, since the
            // result exists only at myUrl.
            if (isDownload) {
                onBackPressed()
            } else {
                val mDialog = MaterialDialog(this@AnimeImgResultLocalActivity)
                mDialog.title(res = R.string.exit)
                mDialog.message(res = R.string.act_paint_exit_message)
                mDialog.positiveButton(res = R.string.yes) {
                    onBackPressed()
                }
                mDialog.negativeButton(res = R.string.cancel)
                mDialog.show()
            }

        }

        // The bitmap is loaded into a CustomTarget instead of straight into the view, so the
        // loading row can be shown and hidden from Glide's callbacks. skipMemoryCache(true) means
        // every open of this screen decodes the file again instead of reusing a memory-cached
        // bitmap.
        GlideApp.with(this)
            .asBitmap()
            .load(myUrl)
            .placeholder(R.mipmap.ic_logo)
            .error(R.mipmap.ic_logo)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    logd("onResourceReady run")
                    ivResult.setImageBitmap(resource)
                    itemLoading.visibility = View.GONE
                }

                // Glide calls this when it clears the request. Putting the placeholder in the view
                // drops the view's reference to the bitmap Glide is taking back.
                override fun onLoadCleared(placeholder: Drawable?) {
                    ivResult.setImageDrawable(placeholder)
                    itemLoading.visibility = View.GONE
                }

                override fun onLoadStarted(placeholder: Drawable?) {
                    itemLoading.visibility = View.VISIBLE
                }

                // The error drawable passed in is ignored, and the logo resource is set directly.
                // That matches the .error(...) drawable set above anyway.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    logd("onLoadFailed run")
                    itemLoading.visibility = View.GONE
                    ivResult.setImageResource(R.mipmap.ic_logo)
                }
            })

        // Acts only when BtnUtils.isValidClick() returns true. The viewer loads myUrl again
        // through SmartGlideImageLoader rather than reusing the bitmap already on screen. Its save
        // button is hidden, so the only save path is doDownload.
        ivResult.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                XPopup.Builder(this)
                    .asImageViewer(
                        ivResult,
                        myUrl,
                        SmartGlideImageLoader()
                    )
                    .isShowSaveButton(false) // 不显示下载按钮
                    .show()
            }
        }

        // This button saves the image. When AppUtils.isAbove33() is true, it asks for the three
        // READ_MEDIA permissions, otherwise for WRITE_EXTERNAL_STORAGE. doDownload runs only when
        // allGranted is true, so a partial grant does nothing.
        mRetry.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = false
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this@AnimeImgResultLocalActivity)
                        .permission(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                        ).request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String?>,
                                allGranted: Boolean
                            ) {
                                if (allGranted) {
                                    doDownload()
                                }
                            }

                            // A plain denial is silent. Only when doNotAskAgain is true does a
                            // confirm popup appear, and its confirm action opens the settings page
                            // for the denied permissions. Its cancel action does nothing.
                            override fun onDenied(
                                permissions: MutableList<String?>,
                                doNotAskAgain: Boolean
                            ) {
                                if (doNotAskAgain) {
                                    XPopup.Builder(this@AnimeImgResultLocalActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            getString(R.string.common_permission_fail_hint),
                                            getString(R.string.common_permission_manual_assign_fail_hint),
                                            {
                                                XXPermissions.startPermissionActivity(
                                                    this@AnimeImgResultLocalActivity,
                                                    permissions
                                                )
                                            },
                                            {}).show()
                                    return
                                }

                            }

                        })
                } else {
                    XXPermissions.with(this@AnimeImgResultLocalActivity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String?>,
                                allGranted: Boolean
                            ) {
                                if (allGranted) {
                                    doDownload()
                                }
                            }

                            override fun onDenied(
                                permissions: MutableList<String?>,
                                doNotAskAgain: Boolean
                            ) {
                                if (doNotAskAgain) {
                                    XPopup.Builder(this@AnimeImgResultLocalActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            getString(R.string.common_permission_fail_hint),
                                            getString(R.string.common_permission_manual_assign_fail_hint),
                                            {
                                                XXPermissions.startPermissionActivity(
                                                    this@AnimeImgResultLocalActivity,
                                                    permissions
                                                )
                                            },
                                            {}).show()
                                    return
                                }
                            }

                        })
                }
            }
        }
        // Same permission flow as the retry button, split by AppUtils.isAbove33() and requiring
        // allGranted, but it ends in doShare instead of doDownload.
        btnShare.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = true
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this@AnimeImgResultLocalActivity)
                        .permission(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                        ).request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String?>,
                                allGranted: Boolean
                            ) {
                                if (allGranted) {
                                    doShare()
                                }
                            }

                            override fun onDenied(
                                permissions: MutableList<String?>,
                                doNotAskAgain: Boolean
                            ) {
                                if (doNotAskAgain) {
                                    XPopup.Builder(this@AnimeImgResultLocalActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            getString(R.string.common_permission_fail_hint),
                                            getString(R.string.common_permission_manual_assign_fail_hint),
                                            {
                                                XXPermissions.startPermissionActivity(
                                                    this@AnimeImgResultLocalActivity,
                                                    permissions
                                                )
                                            },
                                            {}).show()
                                    return
                                }
                            }

                        })
                } else {
                    XXPermissions.with(this@AnimeImgResultLocalActivity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String?>,
                                allGranted: Boolean
                            ) {
                                if (allGranted) {
                                    doShare()
                                }
                            }

                            override fun onDenied(
                                permissions: MutableList<String?>,
                                doNotAskAgain: Boolean
                            ) {
                                if (doNotAskAgain) {
                                    XPopup.Builder(this@AnimeImgResultLocalActivity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            getString(R.string.common_permission_fail_hint),
                                            getString(R.string.common_permission_manual_assign_fail_hint),
                                            {
                                                XXPermissions.startPermissionActivity(
                                                    this@AnimeImgResultLocalActivity,
                                                    permissions
                                                )
                                            },
                                            {}).show()
                                    return
                                }
                            }

                        })
                }

            }
        }
    }

    /**
     * Shares the file at myUrl itself, not an album copy, so it works whether or not a save
     * happened. When the file is missing, it shows the not-exist toast and shares nothing.
     */
    fun doShare() {
        val mFile = File(myUrl)
        if (mFile.exists()) {
            BitmapUtils.shareImage(this@AnimeImgResultLocalActivity, mFile.absolutePath)
        } else {
            Toast.makeText(this, R.string.image_file_not_exit, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the loading dialog before checking the file, so each branch below must hide it: the
     * coroutine on the main thread, the else branch directly. Copying and the database insert run
     * on Dispatchers.IO, and dialogs, toasts and the event are handled back on Main.
     * lifecycleScope is cancelled when the activity is destroyed, so a save still running then
     * never reaches the withContext(Main) block.
     */
    fun doDownload() {
        LoadingPercentDialog.show(this@AnimeImgResultLocalActivity, false, null)

        val mFile = File(myUrl)
        if (mFile.exists()) {
            lifecycleScope.launch(Dispatchers.IO) {

                // The name carries the current epoch milliseconds. For example, a clock value of
                // 1234 gives "MagicAI_1234.png".
                val mFileName = "MagicAI_${System.currentTimeMillis()}.png"

                // FileUtils.getDirName gives the source file's directory. saveFile2Album receives
                // it together with the new file name.
                val dirName = FileUtils.getDirName(mFile)
                val mFileNew = BitmapUtils.saveFile2Album(
                    mFile,
                    dirName,
                    mFileName
                )

                // Math.random() lies in [0, 1), so (r * 9 + 1) lies in [1, 10). Times 10,000,000
                // that gives [10,000,000, 100,000,000), always eight digits after toLong(). For
                // example, r = 0.5 gives 5.5 * 10,000,000 = 55,000,000. The same number fills the
                // first field and, as a string, the second.
                val mTimeStampLong = ((Math.random() * 9 + 1) * 10000000).toLong()
                // When saveFile2Album returns null, both path fields hold the string "null". The
                // row is inserted only when the save returned a file.
                val mData: Img2AnimeModel = Img2AnimeModel(
                    mTimeStampLong,
                    mTimeStampLong.toString(),
                    "",
                    "",
                    mFileNew?.absolutePath.toString(),
                    "",
                    MY_UUID,
                    mFileNew?.absolutePath.toString(),
                    "",
                    "",
                    "",
                    TimeUtils.getNowMills()
                )

                if (mFileNew != null) {
                    // Only the row built above is stored, with MY_UUID and the current time from
                    // TimeUtils.getNowMills().
                    DaoUtils.insertImg2AnimeData(mData)
                }

                // Main thread is needed here because the loading dialog, the EventBus post, the
                // FinishDialog and the toasts all touch the UI.
                withContext(Dispatchers.Main) {
                    LoadingPercentDialog.hide()

                    // Posted after every save attempt, whether or not a row was inserted.
                    EventBus.getDefault().post(
                        MyEvent(
                            "add_img2anime_db_run",
                        )
                    )
                    // Success needs both a non-null result and a file that really exists on disk.
                    // A null result or a missing file falls to the save-fail toast.
                    if (mFileNew != null && mFileNew.exists()) {
                        // Set only after a successful save, so afterwards back and the back arrow
                        // leave without the confirm dialog.
                        isDownload = true
                        val mDialog =
                            FinishDialog.Builder(this@AnimeImgResultLocalActivity).show()
                        // Closes the FinishDialog automatically after 2000 ms. The activity state
                        // is checked both before posting and again when the Runnable runs, so
                        // dismiss is never called once the activity is finishing or destroyed. The
                        // isShowing check skips the call if the user already closed the dialog.
                        val handler: Handler = Handler(Looper.getMainLooper())
                        if (!this@AnimeImgResultLocalActivity.isDestroyed && !this@AnimeImgResultLocalActivity.isFinishing) {
                            handler.postDelayed(Runnable {
                                if (!this@AnimeImgResultLocalActivity.isDestroyed && !this@AnimeImgResultLocalActivity.isFinishing) {
                                    if (mDialog.isShowing) {
                                        mDialog.dismiss()
                                    }
                                }
                            }, 2000)
                        }
                    } else {
                        Toast.makeText(
                            this@AnimeImgResultLocalActivity,
                            R.string.save_fail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }
            }
        } else {
            // No coroutine was launched in this branch, so the dialog shown at the top of
            // doDownload is hidden here.
            LoadingPercentDialog.hide()
            Toast.makeText(this, R.string.image_file_not_exit, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Tests event.keyCode, not the keyCode parameter, and acts on key down. After a successful
     * save it calls onBackPressed directly. Otherwise it shows the same exit dialog as the back
     * arrow. It returns false for every key and never calls super.onKeyDown.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownload) {
                onBackPressed()
            } else {
                val mDialog = MaterialDialog(this@AnimeImgResultLocalActivity)
                mDialog.title(res = R.string.exit)
                mDialog.message(res = R.string.act_paint_exit_message)
                mDialog.positiveButton(res = R.string.yes) {
                    onBackPressed()
                }
                mDialog.negativeButton(res = R.string.cancel)
                mDialog.show()
            }

        }
        return false
    }
}

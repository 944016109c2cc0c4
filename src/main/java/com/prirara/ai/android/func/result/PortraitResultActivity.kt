/*
 * Shows one or more portrait result images in a horizontal pager. The user can open any image
 * full-screen, download or share the current one, or send it to a server for re-makeup or face
 * enhancement, which costs coins. initView reads the image sources from the intent into dataList,
 * which feeds the pager adapter and which every action indexes by the pager's current item.
 * Download and share first request storage or media permissions through callback objects. isShare
 * records which of the two to resume when the user comes back from the permission settings page to
 * onActivityResult. The coin actions check the stored balance, may ask for confirmation in a
 * dialog, and send the user to the coins market when the balance is too low.
 */
package com.prirara.ai.android.func.result

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.getFaceEnhanceCoinsCount
import com.prirara.ai.android.cons.getRemakeupCoinsCount
import com.prirara.ai.android.cons.getStoragePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.willCostCoins
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.dialog.ReMakeupSelectDialog
import com.prirara.ai.android.dialog.WillCostCoinDialog
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.models.PortraitEditModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import com.rxjava.rxlife.life
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rxhttp.wrapper.param.RxHttp

class PortraitResultActivity : BaseActivity() {

    var isDownload = false
    /**
     * Set by the download and share buttons before any permission request; onActivityResult reads
     * it to choose between doShare and doDownload after the user returns from the settings page.
     */
    private var isShare = false
    private var result_view_pager: ViewPager2? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private var viewpager_pager_indicator: IndefinitePagerIndicator? = null

    /**
     * Image sources shown in the pager, either http(s) URLs or local file paths. Filled once in
     * initView and indexed by the pager's current item in every action, so its order must match
     * the adapter's pages.
     */
    private val dataList: ArrayList<String> = ArrayList<String>()

    private var url: String = ""
    /**
     * Multi-image extra; when it is non-empty it replaces the single url entirely.
     */
    private var urlList: ArrayList<String>? = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_portrait_result
    }

    override fun initView() {
        url = intent.getStringExtra("key_url").toString()
        urlList = intent.getStringArrayListExtra("key_url_array")
        // Example: if key_url_array holds three URLs and key_url is also set, the pager shows the
        // three array entries and ignores key_url; with no array, one page is shown if key_url is
        // not blank.
        if (urlList.isNullOrEmpty()) {
            if (url.isNotBlank()) {
                dataList += url
            }
        } else {
            dataList += urlList!!
        }
        viewpager_pager_indicator = findViewById(R.id.viewpager_pager_indicator)
        val portrait_item_back_btn: AppCompatImageView = findViewById(R.id.portrait_item_back_btn)
        val btn_download: AppCompatImageButton = findViewById(R.id.btn_download)
        val btn_share: AppCompatImageButton = findViewById(R.id.btn_share)
        val btn_remakeup: AppCompatImageButton = findViewById(R.id.btn_remakeup)
        val btn_enhance: AppCompatImageButton = findViewById(R.id.btn_enhance)
        val remakeup_coins_text = findViewById<AppCompatTextView>(R.id.remakeup_coins_text)
        val enhance_coins_text = findViewById<AppCompatTextView>(R.id.enhance_coins_text)

        // The labels are set once here from the same cost getters the click handlers below call at
        // tap time.
        remakeup_coins_text.text = getRemakeupCoinsCount().toString()
        enhance_coins_text.text = getFaceEnhanceCoinsCount().toString()

        result_view_pager = findViewById(R.id.result_view_pager)
        val param = result_view_pager!!.layoutParams
        // Pager height is fixed at two thirds of the screen: a 2400 px screen gives 2400 * 2 / 3 =
        // 1600 px, multiplying before the integer division.
        param?.height = ScreenUtils.getScreenHeight() * 2 / 3
        result_view_pager!!.layoutParams = param

        btn_enhance.setOnClickListener {
            // The tap does nothing further when BtnUtils.isValidClick returns false.
            if (BtnUtils.isValidClick()) {
                if (!NetUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Balance and cost are read at tap time. The check needs a positive balance, a
                // positive cost and a balance no smaller than the cost: 10 coins with cost 4
                // proceeds, while 3 coins with cost 4 goes to showCoinsPage.
                val userCoinsAmount: Int = App.prefs.pull("coins", 0)
                val faceEnhanceCoinsCount = getFaceEnhanceCoinsCount()
                // When the not-remind preference is true, no confirmation dialog appears and the
                // coin check runs at once. Otherwise WillCostCoinDialog receives that preference
                // key, and its callback runs the same check.
                if (App.prefs.pull("is_face_enhance_not_remind", false)) {
                    if (userCoinsAmount > 0 && faceEnhanceCoinsCount > 0 && userCoinsAmount - faceEnhanceCoinsCount >= 0) {
                        // willCostCoins is given the cost, double the cost and 1002; doFaceEnhance
                        // runs only from its callback.
                        willCostCoins(this, faceEnhanceCoinsCount, faceEnhanceCoinsCount * 2, 1002) {
                            doFaceEnhance()
                        }
                    } else {
                        showCoinsPage()
                    }
                } else {
                    WillCostCoinDialog(
                        this,
                        faceEnhanceCoinsCount,
                        faceEnhanceCoinsCount * 2,
                        1002,
                        "is_face_enhance_not_remind"
                    ) { dialog ->
                        if (userCoinsAmount > 0 && faceEnhanceCoinsCount > 0 && userCoinsAmount - faceEnhanceCoinsCount >= 0) {
                            willCostCoins(this, faceEnhanceCoinsCount, faceEnhanceCoinsCount * 2, 1002) {
                                doFaceEnhance()
                            }
                        } else {
                            showCoinsPage()
                        }
                    }.show()
                }
            }
        }

        // Mirrors the enhance handler with the makeup cost and its own not-remind key. On the
        // success path doReMakeup first opens a selection dialog rather than calling the server
        // directly.
        btn_remakeup.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (!NetUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val userCoinsAmount: Int = App.prefs.pull("coins", 0)
                val remakeupCoinsCount = getRemakeupCoinsCount()
                if (App.prefs.pull("is_makeup_not_remind", false)) {
                    if (userCoinsAmount > 0 && remakeupCoinsCount > 0 && userCoinsAmount - remakeupCoinsCount >= 0) {
                        willCostCoins(this, remakeupCoinsCount, remakeupCoinsCount * 2, 1002) {
                            doReMakeup()
                        }
                    } else {
                        showCoinsPage()
                    }
                } else {
                    WillCostCoinDialog(
                        this,
                        remakeupCoinsCount,
                        remakeupCoinsCount * 2,
                        1002,
                        "is_makeup_not_remind"
                    ) { dialog ->
                        if (userCoinsAmount > 0 && remakeupCoinsCount > 0 && userCoinsAmount - remakeupCoinsCount >= 0) {
                            willCostCoins(this, remakeupCoinsCount, remakeupCoinsCount * 2, 1002) {
                                doReMakeup()
                            }
                        } else {
                            showCoinsPage()
                        }
                    }.show()
                }


            }
        }

        // Built from dataList, so adapter positions line up with the indexes the actions use.
        viewPagerAdapter = ViewPagerAdapter(dataList)

        viewPagerAdapter?.setItemClickCallBack(object : ViewPagerAdapter.ItemClickCallBack {
            override fun onItemClick(position: Int, url: String, imageView: RoundedImageView) {
                // Copies the adapter's data into a new list for the viewer; the local name shadows
                // the activity field, so nothing here changes the pager's list.
                val data = viewPagerAdapter?.data
                val dataList = ArrayList<String>()
                data?.let {
                    it.forEach { string ->
                        dataList.add(string)
                    }
                }

                // The listener body is empty, so the viewer never updates the source view when the
                // user swipes to another image.
                val smartDragListener =
                    OnSrcViewUpdateListener { popupView, index -> }
                XPopup.Builder(this@PortraitResultActivity)
                    .asImageViewer(
                        imageView,
                        position,
                        dataList.toList(),
                        smartDragListener,
                        SmartGlideImageLoader()
                    )
                    .isShowSaveButton(false)
                    .show()
            }

        })

        // The page indicator is shown only when there is more than one image.
        viewpager_pager_indicator?.visibility = if (dataList.size > 1) View.VISIBLE else View.GONE

        portrait_item_back_btn.setOnClickListener {
            onBackPressed()
        }

        btn_download.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = false
                // On API 33 and above the three media read permissions are requested; below that,
                // write external storage. ReadMediaDownloadCallback receives the result.
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this)
                        .permission(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO",
                            "android.permission.READ_MEDIA_AUDIO"
                        )
                        .request(ReadMediaDownloadCallback(this))
                } else {
                    XXPermissions.with(this)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(ReadMediaDownloadCallback(this))
                }
            }
        }

        btn_share.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = true
                // Same permission split as download, but ReadMediaShareCallback receives the
                // result.
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this)
                        .permission(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO",
                            "android.permission.READ_MEDIA_AUDIO"
                        )
                        .request(ReadMediaShareCallback(this))
                } else {
                    XXPermissions.with(this)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(ReadMediaShareCallback(this))

                }
            }
        }

        result_view_pager?.let { it ->
            it.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            // The limit equals the item count, so with 4 images every page stays bound while the
            // user swipes.
            it.offscreenPageLimit = dataList.size
            it.registerOnPageChangeCallback(PageChangeCallback())

            it.adapter = viewPagerAdapter
            viewpager_pager_indicator?.attachToViewPager2(it)
        }

    }

    /**
     * The coins market opens only from the confirm callback of the shortage dialog.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(this) {
            ActivityUtils.startIntent(this, CoinsMarketActivity::class.java)
        }
    }

    /**
     * The selection dialog's callback supplies the strength and type values. The request sends the
     * time and token pair from ParamUtils at indexes 0 and 1 and the current page's source, using
     * index 0 when the pager is null. MakeupSuccessConsumer and MakeupErrorConsumer handle the
     * outcome.
     */
    private fun doReMakeup() {
        ReMakeupSelectDialog(this) {
            LoadingDialog.show(this, false, null)

            val timeToken = ParamUtils.getTimeToken()

            RxHttp.postForm("http://203.0.113.10:8084/makeup_face")
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
                .add("strength", it.value)
                .add("type", it.type)
                .toObservable(PortraitEditModel::class.java)
                .life(this)// 请求叫紧你的生命周期，页面销毁时，请求会自动取消订阅
                .subscribe(MakeupSuccessConsumer(this), MakeupErrorConsumer(this))
        }.show()
    }

    /**
     * Same request shape as re-makeup but with no selection step. On success the returned
     * result_url is passed under key_url to PortraitEditResultActivity. Dialog and toast work is
     * wrapped in runOnUiThread so it happens on the main thread whichever thread delivers the
     * result.
     */
    private fun doFaceEnhance() {
        LoadingDialog.show(this, false, null)
        val timeToken = ParamUtils.getTimeToken()
        RxHttp.postForm("http://203.0.113.10:8084/enhance_face")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
            .toObservable(PortraitEditModel::class.java)
            .life(this)// 请求叫紧你的生命周期，页面销毁时，请求会自动取消订阅
            .subscribe({
                runOnUiThread {
                    LoadingDialog.hide()
                    val bundle: Bundle = Bundle()
                    bundle.putString("key_url", it.result_url)
                    ActivityUtils.startIntent(this, bundle, PortraitEditResultActivity::class.java, false)
                }
            }, {
                runOnUiThread {
                    Toast.makeText(this, getString(R.string.str_face_enhance_fail), Toast.LENGTH_SHORT).show()
                    LoadingDialog.hide()
                }
            })
    }

    /**
     * Remote sources are downloaded with Pump to the storage path and then saved on the IO
     * dispatcher; local paths are saved straight from the file. A percent dialog covers both
     * paths.
     */
    fun doDownload() {
        val currentItem = result_view_pager?.currentItem
        val currentData = dataList[currentItem ?: 0]
        logd("curItem: " + currentData)
        if (currentData.lowercase(Locale.ROOT).startsWith("http") ||
            currentData.lowercase(Locale.ROOT).startsWith("https")
        ) {
            // The file name is built from the current time in milliseconds, for example
            // MagicAI_1700000000000.png.
            val fileFullName = "MagicAI_" + System.currentTimeMillis() + ".png"
            val filePath = getStoragePath() + File.separator + fileFullName
            LoadingPercentDialog.show(this, false, null)
            // Pump downloads with three threads and retry settings of 3 and 200.
            Pump.newRequest(currentData, filePath).listener(object :
                DownloadListener(this@PortraitResultActivity) {
                override fun onSuccess() {
                    runOnUiThread {
                        // Saving runs in lifecycleScope on the IO dispatcher, so the coroutine is
                        // cancelled if the activity is destroyed. The percent dialog is not hidden
                        // in this listener.
                        lifecycleScope.launch(Dispatchers.IO) {
                            saveDownloadedImage(filePath, fileFullName, this@PortraitResultActivity)
                        }
                    }

                }

                override fun onProgress(progress: Int) {
                    logd("progress: $progress")
                    // Each progress value is forwarded to the percent dialog.
                    LoadingPercentDialog.updatePercent(progress)
                }

                // A failed download closes the percent dialog and shows the save-failed toast.
                override fun onFailed() {
                    runOnUiThread {
                        LoadingPercentDialog.hide()
                        Toast.makeText(this@PortraitResultActivity, R.string.save_image_failed, Toast.LENGTH_SHORT).show()
                    }
                }

            }).threadNum(3).setRetry(3, 200).submit()

        } else {
            // The dialog is shown before the existence check and is hidden right away when the
            // file is missing.
            LoadingPercentDialog.show(this, false, null)
            val file = File(currentData)
            if (file.exists()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    saveToAlbum(file, this@PortraitResultActivity)
                }
            } else {
                LoadingPercentDialog.hide()
                Toast.makeText(this, R.string.save_image_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uses the same remote-versus-local split and file naming as doDownload, but with a plain
     * loading dialog. The image is handed to BitmapUtils.shareImage once a file exists on disk.
     */
    fun doShare() {
        val currentItem = result_view_pager?.currentItem
        val currentData = dataList[currentItem ?: 0]
        if (currentData.lowercase(Locale.ROOT).startsWith("http") ||
            currentData.lowercase(Locale.ROOT).startsWith("https")
        ) {
            val fileFullName = "MagicAI_" + System.currentTimeMillis() + ".png"
            val filePath = getStoragePath() + File.separator + fileFullName
            LoadingDialog.show(this, false, null)
            Pump.newRequest(currentData, filePath).listener(object :
                DownloadListener(this@PortraitResultActivity) {
                override fun onSuccess() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        val file = File(filePath)
                        // Existence is checked again after a successful download; a missing file
                        // asks the user to retry instead of sharing.
                        if (file.exists()) {
                            BitmapUtils.shareImage(this@PortraitResultActivity, filePath)
                        } else {
                            Toast.makeText(
                                this@PortraitResultActivity,
                                R.string.please_retry,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }

                }

                override fun onProgress(progress: Int) {
                }

                override fun onFailed() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(
                            this@PortraitResultActivity,
                            R.string.please_retry,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }).threadNum(3).setRetry(3, 200).submit()

        } else {
            // The local branch runs synchronously, so the loading dialog is hidden at the end
            // whether or not the file existed.
            LoadingDialog.show(this, false, null)
            val file = File(currentData)
            if (file.exists()) {
                BitmapUtils.shareImage(this, file.absolutePath)
            } else {
                Toast.makeText(this, R.string.please_retry, Toast.LENGTH_SHORT).show()
            }
            LoadingDialog.hide()

        }
    }

    /**
     * The back key is routed to onBackPressed, and the method returns false for every key code.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // returning from the permission settings page
        if (requestCode == XXPermissions.REQUEST_CODE) {
            // Rechecks the same permission set that was requested for this API level. If it is
            // granted, the action chosen by isShare resumes. If not, a confirm popup offers to
            // reopen the settings page, and cancelling does nothing.
            if (AppUtils.isAbove33()) {
                if (XXPermissions.isGranted(
                        this, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                    )
                ) {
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
                            getString(R.string.permission_title_content),
                            {
                                XXPermissions.startPermissionActivity(
                                    this,
                                    "android.permission.READ_MEDIA_IMAGES",
                                    "android.permission.READ_MEDIA_VIDEO",
                                    "android.permission.READ_MEDIA_AUDIO"
                                )
                            },
                            {})
                        .show()
                }
            } else {
                // Pre-33 branch: the same flow, checking only write external storage.
                if (XXPermissions.isGranted(
                        this,
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                ) {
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
                            getString(R.string.permission_title_content),
                            {
                                XXPermissions.startPermissionActivity(
                                    this,
                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                                )
                            },
                            {})
                        .show()

                }
            }
        }
        // super is called for every request code, including the permission one handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

}

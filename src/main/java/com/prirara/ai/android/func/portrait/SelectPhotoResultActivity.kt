/*
 * Lets the user gather up to three portrait photos, shows them and any rejected ones in fixed
 * slots, uploads them to a COS bucket for a server check, charges coins, then submits a training
 * task and polls for its result. urlList drives the photo slots: close buttons remove from it,
 * gallery and camera results append to it, and dealSelectItemUrlShow redraws the slots and enables
 * the create button only at exactly three photos. initService fetches storage credentials at
 * startup, so cosXmlService stays null until that request succeeds, and both the create click and
 * postSRImg stop while it is null. doHttp deducts coins and, on success, calls doFinalHttp, which
 * submits the task and polls it; dealFail is the shared error exit that hides every loading
 * dialog. Events posted on EventBus switch the create button between its idle and running states.
 */
package com.prirara.ai.android.func.portrait

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelectionCameraModel
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.dialog.RemindDialog
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnCallbackListener
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener
import com.luck.picture.lib.permissions.PermissionConfig
import com.luck.picture.lib.permissions.PermissionUtil
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.curDigitalAvatarCoinCount
import com.prirara.ai.android.cons.discountDigitalAvatarCoinCount
import com.prirara.ai.android.cons.giveBackCoins
import com.prirara.ai.android.cons.isDigitalAvatarCoinDiscount
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.URL_YOU_DEFAULT
import com.prirara.ai.android.cons.URL_YOU_DEFAULT_NEW
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingDialogWithText
import com.prirara.ai.android.dialog.NoticeLoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.ScanPhotoModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UploadPhotoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.models.YouDefaultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PostObjectRequest
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import com.yalantis.ucrop.UCrop
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import top.zibin.luban.Luban
import com.prirara.ai.android.func.avatar.CropImageEngine
import com.prirara.ai.android.func.avatar.CompressListener
import com.prirara.ai.android.func.more.RepeatDelayFunction
import com.prirara.ai.android.func.more.StatusNotPendingPredicate

class SelectPhotoResultActivity : BaseActivity() {

    /**
     * Result frames 1 to 3 show urlList[0..2] by position, so removing an entry shifts the later
     * photos forward one slot on the next redraw.
     */
    private var fl_result1: FrameLayout? = null
    private var fl_result2: FrameLayout? = null
    private var fl_result3: FrameLayout? = null
    private var iv_result1: RoundedImageView? = null
    private var iv_result2: RoundedImageView? = null
    private var iv_result3: RoundedImageView? = null
    private var iv_close1: AppCompatImageView? = null
    private var iv_close2: AppCompatImageView? = null
    private var iv_close3: AppCompatImageView? = null

    var ll_bottom: LinearLayoutCompat? = null
    var tv_bottom_create: AppCompatTextView? = null
    private var ll_add: LinearLayoutCompat? = null

    /**
     * Fail title and fail slots are driven only by invalidUrlList through dealInvalidUrlShow.
     */
    private var ll_fail_title: LinearLayoutCompat? = null
    private var fl_fail_result1: FrameLayout? = null
    private var fl_fail_result2: FrameLayout? = null
    private var fl_fail_result3: FrameLayout? = null
    private var iv_fail_result1: RoundedImageView? = null
    private var iv_fail_result2: RoundedImageView? = null
    private var iv_fail_result3: RoundedImageView? = null

    /**
     * Local paths of the chosen photos. The selector limit 3 - urlList.size keeps the total at
     * three or fewer when photos come from the gallery.
     */
    var urlList: ArrayList<String> = arrayListOf()

    /**
     * Entries here are drawn in the fail slots. Only sizes 1 to 3 have a branch in
     * dealInvalidUrlShow, so a larger list leaves the fail views unchanged.
     */
    var invalidUrlList: ArrayList<String> = arrayListOf()
    /**
     * Both lists are cleared whenever a photo is removed and at the start of postSRImg, so results
     * from an earlier upload round never mix with the current selection; doFinalHttp reads
     * uploadList.
     */
    var finalUrlList: ArrayList<String> = arrayListOf()
    var uploadList: ArrayList<UploadPhotoModel> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_photo_result
    }

    /**
     * EventBus is registered before anything else, so onEvent can receive task-state events from
     * the start; onDestroy unregisters it.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        // Starts the asynchronous credential request. cosXmlService is not ready when this
        // returns.
        initService()

        // Photos passed in under "key_datas" seed the selection. A missing or empty extra leaves
        // urlList empty, and all slots start hidden.
        val stringList = intent.getStringArrayListExtra("key_datas")
        if (stringList != null && stringList.isNotEmpty()) {
            urlList.addAll(stringList)
        }

        fl_result1 = findViewById(R.id.fl_result1)
        fl_result2 = findViewById(R.id.fl_result2)
        fl_result3 = findViewById(R.id.fl_result3)
        iv_result1 = findViewById(R.id.iv_result1)
        iv_result2 = findViewById(R.id.iv_result2)
        iv_result3 = findViewById(R.id.iv_result3)
        iv_close1 = findViewById(R.id.iv_close1)
        iv_close2 = findViewById(R.id.iv_close2)
        iv_close3 = findViewById(R.id.iv_close3)
        ll_add = findViewById(R.id.ll_add)
        ll_bottom = findViewById(R.id.ll_bottom)
        tv_bottom_create = findViewById(R.id.tv_bottom_create)
        ll_fail_title = findViewById(R.id.ll_fail_title)
        fl_fail_result1 = findViewById(R.id.fl_fail_result1)
        fl_fail_result2 = findViewById(R.id.fl_fail_result2)
        fl_fail_result3 = findViewById(R.id.fl_fail_result3)
        iv_fail_result1 = findViewById(R.id.iv_fail_result1)
        iv_fail_result2 = findViewById(R.id.iv_fail_result2)
        iv_fail_result3 = findViewById(R.id.iv_fail_result3)

        val iv_back = findViewById<AppCompatImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Checks whether a digital avatar task is still being processed
        lifecycleScope.launch(Dispatchers.IO) {
            // The Room/DAO query must run off the main thread. Any row still being processed
            // counts as a running task, and the view update switches back to Main because it
            // touches views.
            val dealList = DaoUtils.queryAllDigitalAvatarDealingDataData()
            val result = dealList.size > 0
            withContext(Dispatchers.Main){
                updateBottomButtonState(this@SelectPhotoResultActivity,result)
            }
        }

        val params: LinearLayoutCompat.LayoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        // Tile side in pixels: the screen width minus two 16dp outer paddings and four 8dp gaps,
        // split three ways. For example, on a 1080px screen at density 3: (1080 - 96 - 96) / 3 =
        // 296px square.
        val width = (ScreenUtils.getScreenWidth()
                - DpUtils.dp2px(16.0f) * 2
                - DpUtils.dp2px(8.0f) * 4
                ) / 3
        params.width = width
        params.height = width
        // The first slots get a copy taken before the start margin is set, so they sit flush. The
        // remaining views share a single params object with an 8dp start margin, so any later
        // change to that object affects all of them.
        fl_result1?.layoutParams = LinearLayoutCompat.LayoutParams(params)
        fl_fail_result1?.layoutParams = LinearLayoutCompat.LayoutParams(params)
        params.setMarginStart(DpUtils.dp2px(8.0f))
        fl_result2?.layoutParams = params
        fl_fail_result2?.layoutParams = params
        fl_result3?.layoutParams = params
        fl_fail_result3?.layoutParams = params
        ll_add?.layoutParams = params

        // Initial render of both the selected and the rejected photo rows.
        dealSelectItemUrlShow()
        dealInvalidUrlShow()

        // Close buttons remove by fixed index, redraw, and drop any earlier upload results so the
        // next create uploads the current set again.
        iv_close1?.setOnClickListener {
            if (BtnUtils.isValidClick){
                fl_result1?.visibility = View.GONE
                urlList.removeAt(0)
                dealSelectItemUrlShow()

                finalUrlList.clear()
                uploadList.clear()
            }
        }
        iv_close2?.setOnClickListener {
            if (BtnUtils.isValidClick){
                fl_result2?.visibility = View.GONE
                urlList.removeAt(1)
                dealSelectItemUrlShow()

                finalUrlList.clear()
                uploadList.clear()
            }
        }
        iv_close3?.setOnClickListener {
            if (BtnUtils.isValidClick){
                fl_result3?.visibility = View.GONE
                urlList.removeAt(2)
                dealSelectItemUrlShow()

                finalUrlList.clear()
                uploadList.clear()
            }
        }
        // When AppUtils.isAbove33() is true, the three READ_MEDIA permissions are requested;
        // otherwise WRITE_EXTERNAL_STORAGE is. The callback classes handle what happens after the
        // grant or denial.
        ll_add?.setOnClickListener {
            if (BtnUtils.isValidClick){
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this)
                        .permission(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                        )
                        .request(AvatarPermissionCallbackOne(this))
                } else {
                    XXPermissions.with(this)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(AvatarPermissionCallbackTwo(this))
                }
            }
        }
        // Create click: it checks the network, the stored user token and the storage client in
        // that order, showing a toast and stopping at the first failure. It then checks for a
        // running avatar task on the IO dispatcher.
        ll_bottom?.setOnClickListener {
            if (BtnUtils.isValidClick){
                //click create
                if (!NetUtils.isNetworkAvailable(this)) {
                    val toast = Toast.makeText(
                        this,
                        R.string.str_no_available_network,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return@setOnClickListener
                }
                val userToken = App.prefs.pull("user_token", "")
                if (userToken.isBlank()) {
                    val info = this.getString(R.string.str_data_exception)
                    val toast = Toast.makeText(
                        this,
                        info,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return@setOnClickListener
                }
                // Still null if initService's credential request failed, is still in flight, or
                // returned unusable keys.
                if (cosXmlService == null) {
                    val info = this.getString(R.string.str_data_exception)
                    val toast = Toast.makeText(
                        this,
                        info,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return@setOnClickListener
                }
                lifecycleScope.launch(Dispatchers.IO){
                    checkDealingAvatarTask(this@SelectPhotoResultActivity)
                }
            }
        }
    }

    /**
     * Runs on the main thread because it changes views. Any message other than these two is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        val msg = event.msg
        when (msg) {
            "da_no_task_running" -> {
                // Even with no task running, the button is enabled only at three photos, which
                // matches dealSelectItemUrlShow's rule.
                ll_bottom?.isEnabled = urlList.size >= 3
                tv_bottom_create?.text = getString(R.string.str_generation_create)
            }
            "da_has_task_running" -> {
                ll_bottom?.isEnabled = false
                tv_bottom_create?.text = getString(R.string.str_generation_creating)
            }
        }
    }

    /**
     * Shows the fail title and one slot per rejected photo for sizes 1 to 3, and hides the title
     * and all slots when the list is empty.
     */
    fun dealInvalidUrlShow(){
        if (invalidUrlList.isNotEmpty()) {
            when (invalidUrlList.size) {
                1 -> {
                    ll_fail_title?.visibility = View.VISIBLE
                    fl_fail_result1?.visibility = View.VISIBLE
                    fl_fail_result2?.visibility = View.GONE
                    fl_fail_result3?.visibility = View.GONE
                    // skipMemoryCache(true) with the AUTOMATIC disk strategy loads each tile from
                    // disk or source every time, so a path whose file has changed is not served
                    // stale from the memory cache.
                    iv_fail_result1?.let {
                        GlideApp.with(this)
                            .load(invalidUrlList[0])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                }
                2 -> {
                    ll_fail_title?.visibility = View.VISIBLE
                    fl_fail_result1?.visibility = View.VISIBLE
                    fl_fail_result2?.visibility = View.VISIBLE
                    fl_fail_result3?.visibility = View.GONE
                    iv_fail_result1?.let {
                        GlideApp.with(this)
                            .load(invalidUrlList[0])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                    iv_fail_result2?.let {
                        GlideApp.with(this)
                            .load(invalidUrlList[1])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                }
                3 -> {
                    ll_fail_title?.visibility = View.VISIBLE
                    fl_fail_result1?.visibility = View.VISIBLE
                    fl_fail_result2?.visibility = View.VISIBLE
                    fl_fail_result3?.visibility = View.VISIBLE
                    iv_fail_result1?.let {
                        GlideApp.with(this)
                            .load(invalidUrlList[0])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                    iv_fail_result2?.let {
                        GlideApp.with(this)
                            .load(invalidUrlList[1])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                    iv_fail_result3?.let {
                        GlideApp.with(this)
                            .load(invalidUrlList[2])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                }
            }

        } else {
            ll_fail_title?.visibility = View.GONE
            fl_fail_result1?.visibility = View.GONE
            fl_fail_result2?.visibility = View.GONE
            fl_fail_result3?.visibility = View.GONE
        }
    }
    /**
     * Redraws the photo slots from urlList. The add tile shows while fewer than three photos are
     * chosen, and the create button is enabled only at exactly three. For example, with 2 photos:
     * slots 1 and 2 are visible, the add tile is visible, and create is disabled.
     */
    fun dealSelectItemUrlShow() {
        if (urlList.isNotEmpty()) {
            when (urlList.size) {
                1 -> {
                    ll_add?.visibility = View.VISIBLE

                    fl_result1?.visibility = View.VISIBLE
                    fl_result2?.visibility = View.GONE
                    fl_result3?.visibility = View.GONE

                    ll_bottom?.isEnabled = false

                    iv_result1?.let {
                        GlideApp.with(this)
                            .load(urlList[0])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                }
                2 -> {
                    ll_add?.visibility = View.VISIBLE

                    fl_result1?.visibility = View.VISIBLE
                    fl_result2?.visibility = View.VISIBLE
                    fl_result3?.visibility = View.GONE

                    ll_bottom?.isEnabled = false

                    iv_result1?.let {
                        GlideApp.with(this)
                            .load(urlList[0])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                    iv_result2?.let {
                        GlideApp.with(this)
                            .load(urlList[1])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                }
                3 -> {
                    // At three photos the add tile hides, so no more can be picked from this
                    // screen.
                    ll_add?.visibility = View.GONE

                    fl_result1?.visibility = View.VISIBLE
                    fl_result2?.visibility = View.VISIBLE
                    fl_result3?.visibility = View.VISIBLE

                    ll_bottom?.isEnabled = true

                    iv_result1?.let {
                        GlideApp.with(this)
                            .load(urlList[0])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                    iv_result2?.let {
                        GlideApp.with(this)
                            .load(urlList[1])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                    iv_result3?.let {
                        GlideApp.with(this)
                            .load(urlList[2])
                            .placeholder(R.drawable.ic_portrait_placeholder)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .into(it)
                    }
                }
            }
        } else {
            // An empty selection hides every slot and leaves only the add tile, with create
            // disabled.
            fl_result1?.visibility = View.GONE
            fl_result2?.visibility = View.GONE
            fl_result3?.visibility = View.GONE
            ll_add?.visibility = View.VISIBLE
            ll_bottom?.isEnabled = false
        }
    }

    /**
     * Shows the notice dialog first. Its button action cancels the submit-and-poll chain held in
     * disposable and runs doHttpTask on IO, so it depends on doFinalHttp having set disposable.
     */
    fun doHttp() {
        NoticeLoadingDialog.show(
            this@SelectPhotoResultActivity,
            false,
            null
        ) {
            disposable?.dispose()
            lifecycleScope.launch(Dispatchers.IO){
                doHttpTask(this@SelectPhotoResultActivity)
            }
        }

        // The discounted price applies only when isDigitalAvatarCoinDiscount equals 1002; any
        // other value charges curDigitalAvatarCoinCount.
        val curScore = if (isDigitalAvatarCoinDiscount == 1002) {
            discountDigitalAvatarCoinCount
        } else {
            curDigitalAvatarCoinCount
        }
        // isOpenNewDB selects between two endpoint sets; initService uses the same switch.
        val url = if (isOpenNewDB) {
            UPDATE_COINS_URL_NEW
        } else {
            UPDATE_COINS_URL
        }
        val (time, token) = ParamUtils.timeToken
        val userToken = App.prefs.pull("user_token", "")
        // Coin deduction request signed with the time/token pair from ParamUtils. life(this) ties
        // the subscription to the activity lifecycle.
        RxHttp.postForm(url)
            .add("time", time)
            .add("token", token)
            .add("device_id", MY_UUID)
            .add("user_token", userToken)
            .add("type", 1001)
            .add("coins", curScore)
            .toObservable(UserModel::class.java)
            .life(this)
            .subscribe({ users: UserModel ->
                this@SelectPhotoResultActivity.runOnUiThread {
                    // A response with data means the deduction went through: the new total is
                    // broadcast as "update_coins", saved under "coins", and only then is the task
                    // submitted. Null data or an error ends in dealFail without submitting.
                    if (users.data != null) {
                        logd("color_update_score: ${users.data!!.total_score}")
                        EventBus.getDefault().post(MyEvent("update_coins", coins = users.data!!.total_score))
                        App.prefs.push("coins", users.data!!.total_score)

                        doFinalHttp()

                    } else {
                        this@SelectPhotoResultActivity.dealFail()
                    }
                }
            },
                { ee: Throwable ->
                    logd("update_score err: ${ee.message}")
                    this@SelectPhotoResultActivity.dealFail()
                })
    }

    /**
     * Set from the task-id response on the UI thread, so it holds the latest submitted task.
     */
    var curTaskId = ""
    /**
     * Holds the combined submit-and-poll subscription so the notice dialog's button can cancel it.
     */
    private var disposable: Disposable? = null
    /**
     * Submits one training image and polls until the task leaves its pending state. Every failure
     * path refunds coins through giveBackCoins before dealFail.
     */
    private fun doFinalHttp() {

        // Only the first entry after sorting is sent as image_urls. uploadList must be non-empty
        // here, or first() throws NoSuchElementException.
        uploadList.sortWith(UploadDescendingComparator())
        val imgUrl = uploadList.first().url

        val (time, token) = ParamUtils.timeToken

        // Task-submission form: the signed time/token, the single image URL, and fixed model path,
        // revision, sub-path and platform values.
        disposable = RxHttp.postForm("http://203.0.113.10:8084/train_task_id")
            .add("time", time)
            .add("token", token)
            .add("image_urls", imgUrl)
            .add("foundation_model_path", "example-user/cv_portrait_model")
            .add("revision", "v2.0")
            .add("sub_path", "film/film")
            .add("platform", "android")
            .toObservable(TaskModel::class.java)
            .flatMap { it ->
                logd("img url it.task_id: ${it.task_id}")
                // Task-id bookkeeping and the dialog button are posted to the UI thread because
                // flatMap runs on the request's thread.
                this@SelectPhotoResultActivity.runOnUiThread {
                    curTaskId = it.task_id
                    NoticeLoadingDialog.showNoticeBtn()
                }

                // A task id equal to this fixed value takes a single fetch of a static JSON result
                // instead of polling the result endpoint.
                if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                    RxHttp.get("https://files.example/data/my_default_data.json")
                        .toObservable(ResultModel::class.java)
                } else {
                    // Polling: syncRequest makes each subscription perform one request. repeatWhen
                    // re-subscribes on the schedule RepeatDelayFunction gives, and takeUntil ends
                    // the stream after the first response StatusNotPendingPredicate accepts,
                    // passing that response through too.
                    RxHttp.postForm("http://203.0.113.10:8084/train_task_result")
                        .add("time", time)
                        .add("token", token)
                        .add("task_id", it.task_id)
                        .toObservable(ResultModel::class.java)
                        .syncRequest()
                        .repeatWhen(RepeatDelayFunction)
                        .takeUntil(StatusNotPendingPredicate)

                }
            }
            .life(this)
            .subscribe({ model: ResultModel ->
                logd("imh url fffniaml: $model")

                // Only SUCCESS and FAILURE act. Any other status seen while polling falls through
                // without effect.
                if (model.status == "SUCCESS") {
                    logd("model: $model")
                    // A successful task must return at least two entries: the first is a storage
                    // path and the second a version. With fewer, coins are refunded and the run
                    // fails.
                    if (model.result == null || model.result.size < 2) {
                        giveBackCoins(
                            this@SelectPhotoResultActivity,
                            discountDigitalAvatarCoinCount,
                            curDigitalAvatarCoinCount,
                            isDigitalAvatarCoinDiscount
                        )
                        this@SelectPhotoResultActivity.dealFail()
                    } else {
                        if (model.result.size > 0) {
                            // The result path is appended to a fixed static host. For example,
                            // result ["a/b.png", "3"] gives url ".../a/b.png" and imgVersion "3".
                            val url = "https://static.example/${model.result[0]}"
                            val imgVersion = model.result[1]

                            lifecycleScope.launch(Dispatchers.IO){
                                // The result is saved on IO with the source image URL, the full
                                // result URL, the model and the version.
                                saveTaskResult(imgUrl,url,model,imgVersion,this@SelectPhotoResultActivity)
                            }
                        }
                    }
                } else if (model.status == "FAILURE") {
                    giveBackCoins(
                        this@SelectPhotoResultActivity,
                        discountDigitalAvatarCoinCount,
                        curDigitalAvatarCoinCount,
                        isDigitalAvatarCoinDiscount
                    )

                    this@SelectPhotoResultActivity.dealFail()
                }

            },
                { ee: Throwable ->
                    logd("err fffniaml: ${ee.message}")
                    ee.printStackTrace()
                    logd("err1 fffniaml: ${Unit}")

                    giveBackCoins(
                        this@SelectPhotoResultActivity,
                        discountDigitalAvatarCoinCount,
                        curDigitalAvatarCoinCount,
                        isDigitalAvatarCoinDiscount
                    )

                    this@SelectPhotoResultActivity.dealFail()
                })
    }

    /**
     * Opens the gallery for images only, in multi-select mode 2, capped at 3 - urlList.size. For
     * example, with 1 photo already chosen, at most 2 more can be picked. The result arrives in
     * onActivityResult with CHOOSE_REQUEST.
     */
    fun selectImages() {
        val selector = PictureSelector.create(this@SelectPhotoResultActivity)
            .openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(PictureSelectorStyle())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(getCompressFileEngine(512))
            .setCropEngine(cropEngine)
            .setSandboxFileEngine(MeSandboxFileEngine())
            .setCameraInterceptListener(null)
            .setRecordAudioInterceptListener(null)
            .setSelectLimitTipsListener(null)
            .setEditMediaInterceptListener(null)
            .setPermissionDescriptionListener(null)
            .setPreviewInterceptListener(null)
            .setPermissionDeniedListener(permissionDeniedListener)
            .setAddBitmapWatermarkListener(null)
            .setVideoThumbnailListener(null)
            .isAutoVideoPlay(false)
            .isLoopAutoVideoPlay(false)
            .isPageSyncAlbumCount(true)
            .setCustomLoadingListener(null)
            .setQueryFilterListener { false }
            .setInjectLayoutResourceListener(null)
            .setSelectionMode(2)
            .setMaxSelectNum(3-urlList.size)
            .setLanguage(-1)
            .setQuerySortOrder("")
            .setOutputCameraDir(getSandboxCameraOutputPath())
            .setOutputAudioDir(getSandboxCameraOutputPath())
            .setQuerySandboxDir(getSandboxCameraOutputPath())
            .isDisplayTimeAxis(false)
            .isOnlyObtainSandboxDir(false)
            .isPageStrategy(false)
            .isOriginalControl(false)
            .isDisplayCamera(true)
            .isOpenClickSound(false)
            .isFastSlidingSelect(false)
            .isWithSelectVideoImage(false)
            .isPreviewFullScreenMode(false)
            .isVideoPauseResumePlay(false)
            .isPreviewZoomEffect(false)
            .isPreviewImage(true)
            .isPreviewVideo(false)
            .isPreviewAudio(false)
            .setGridItemSelectAnimListener(null)
            .setSelectAnimListener(null)
            .isMaxSelectEnabledMask(true)
            .isDirectReturnSingle(false)
            .setMaxVideoSelectNum(0)
            .setRecyclerAnimationMode(-1)
            .isGif(false)
        forSelectResult(selector)
    }

    /**
     * Camera capture of a single image with the same compression, crop and sandbox engines. The
     * result comes back under REQUEST_CAMERA.
     */
    fun takePhoto() {
        val selector = PictureSelector.create(this@SelectPhotoResultActivity)
            .openCamera(SelectMimeType.ofImage())
            .setCompressEngine(getCompressFileEngine(512))
            .setCropEngine(cropEngine)
            .setSandboxFileEngine(MeSandboxFileEngine())
            .setCameraInterceptListener(null)
            .setRecordAudioInterceptListener(null)
            .setSelectLimitTipsListener(null)
            .setPermissionDeniedListener(permissionDeniedListener)
            .setAddBitmapWatermarkListener(null)
            .setVideoThumbnailListener(null)
            .setCustomLoadingListener(null)
            .setLanguage(-1)
            .setOutputCameraDir(getSandboxCameraOutputPath())
            .setOutputAudioDir(getSandboxCameraOutputPath())
            .isOriginalControl(false)
        forCameraSelectResult(selector)
    }

    private fun getCompressFileEngine(compressSize: Int): ImageFileCompressEngine {
        return ImageFileCompressEngine(compressSize)
    }

    /**
     * The gallery result comes back through onActivityResult.
     */
    private fun forSelectResult(model: PictureSelectionModel) {
        model.forResult(PictureConfig.CHOOSE_REQUEST)
    }
    /**
     * The camera flow launches as an activity, so its result also lands in onActivityResult.
     */
    private fun forCameraSelectResult(model: PictureSelectionCameraModel) {
        model.forResultActivity(PictureConfig.REQUEST_CAMERA)
    }
    /**
     * Only RESULT_OK for the two picker request codes is parsed; a cancel is only logged, and any
     * other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                    val result = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(result)
                }
            }
            RESULT_CANCELED -> {
                // onCancel
                logd("onActivityResult PictureSelector Cancel")
            }
        }
    }


    /**
     * Turns picker results into display paths and appends them to urlList, then redraws. An empty
     * result changes nothing.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        val imgList = arrayListOf<String>()
        for (media in result) {
            // Fills in missing dimensions by reading the file, using the image or video reader
            // that matches the MIME type. Other types keep 0 x 0.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(this, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            // Path preference: cropped file first, then compressed file, then real path. For
            // example, a photo that was both cropped and compressed uses cutPath.
            imgList.add(
                when {
                    !media.cutPath.isNullOrBlank() -> {
                        logd("cut run:")
                        media.cutPath
                    }
                    !media.compressPath.isNullOrBlank() -> {
                        val realLength = PictureFileUtils.formatAccurateUnitFileSize(
                            File(media.compressPath.toString()).length())
                        logd("压缩大小:$realLength")
                        media.compressPath
                    }
                    else -> {
                        media.realPath
                    }
                }
            )

            // Logs every path and attribute of each picked item for debugging; nothing below
            // changes state.
            var logStr = "文件名: ${media.fileName}"
            logd(logStr)

            logStr = "是否压缩:${media.isCompressed}"
            logd(logStr)

            logStr = "压缩:${media.compressPath}"
            logd(logStr)

            logStr = "初始路径:${media.path}"
            logd(logStr)

            logStr = "绝对路径:${media.realPath}"
            logd(logStr)

            logStr = "是否裁剪:${media.isCut}"
            logd(logStr)

            logStr = "裁剪路径:${media.cutPath}"
            logd(logStr)

            logStr = "是否开启原图:${media.isOriginal}"
            logd(logStr)

            logStr = "原图路径:${media.originalPath}"
            logd(logStr)

            logStr = "沙盒路径:${media.sandboxPath}"
            logd(logStr)

            logStr = "水印路径:${media.watermarkPath}"
            logd(logStr)

            logStr = "视频缩略图:${media.videoThumbnailPath}"
            logd(logStr)

            logStr = "原始宽高: ${media.width}x${media.height}"
            logd(logStr)

            logStr = "文件大小: ${PictureFileUtils.formatAccurateUnitFileSize(media.size)}"
            logd(logStr)

            logStr = "文件时长: ${media.duration}"
            logd(logStr)
        }

        if (imgList.isNotEmpty()) {
            urlList.addAll(imgList)
            dealSelectItemUrlShow()
        }

    }



    /**
     * Safe to call from network callbacks because it posts to the UI thread. It hides all three
     * loading dialogs, whichever one is showing.
     */
    private fun dealFail() {
        runOnUiThread {
            val toast = Toast.makeText(
                this@SelectPhotoResultActivity,
                R.string.str_server_busy,
                Toast.LENGTH_SHORT
            )
            toast.show()
            LoadingDialogWithText.hide()
            LoadingDialog.hide()
            NoticeLoadingDialog.hide()
        }
    }


    /**
     * The dialog action opens the coin market and logs "more_coins_not_enough" with the shared
     * commonInfo bundle.
     */
    fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(this@SelectPhotoResultActivity) {
            ActivityUtils.startIntent(
                this@SelectPhotoResultActivity,
                CoinsMarketActivity::class.java
            )
            val bundle = Bundle()
            commonInfo(bundle, this@SelectPhotoResultActivity)
            Firebase.analytics.logEvent("more_coins_not_enough", bundle)
        }
    }

    /**
     * Returns the app-specific external "Sandbox" directory with a trailing separator, creating it
     * on first use. The picker and crop engine write their output files here.
     */
    fun getSandboxCameraOutputPath(): String {
        val externalFilesDir = getExternalFilesDir("")
        val file = File(externalFilesDir?.absolutePath.toString(), "Sandbox")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + File.separator
    }
    /**
     * Each access builds a new listener instance.
     */
    val permissionDeniedListener: OnPermissionDeniedListener
        get() = MeOnPermissionDeniedListener()

    /**
     * Each access builds a new crop engine.
     */
    val cropEngine: ImageCropEngine
        get() = ImageCropEngine()


    /**
     * COS client built only by initService once valid credentials arrive; postSRImg uploads
     * through it.
     */
    private var cosXmlService: CosXmlService? = null

    /**
     * Copies the picked URI into the app sandbox and reports the result keyed by the original
     * path, so the picker can match each copy to its source.
     */
    class MeSandboxFileEngine : UriToFileTransformEngine {
        override fun onUriToFileAsyncTransform(context: Context, srcPath: String, mineType: String, call: OnKeyValueResultCallbackListener) {
            call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType))
        }
    }

    /**
     * Picks a message by the first denied permission: camera, then audio recording, else the
     * generic audio-permission text. The dialog's button opens system settings with the same
     * requestCode.
     */
    class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(fragment: Fragment, permissionArray: Array<String>, requestCode: Int, call: OnCallbackListener<Boolean>) {
            val tips = if (TextUtils.equals(
                    permissionArray[0],
                    PermissionConfig.CAMERA[0]
                )
            ) fragment.context?.getString(R.string.str_camera_permissions).toString() else {
                if (TextUtils.equals(
                        permissionArray[0],
                        Manifest.permission.RECORD_AUDIO
                    )
                ) fragment.context?.getString(R.string.str_no_sound_recording_perm)
                    .toString() else fragment.context?.getString(R.string.str_no_audio_perm).toString()
            }
            val dialog = RemindDialog.buildDialog(fragment.context, tips)
            dialog.setButtonText(fragment.context?.getString(R.string.str_go_open).toString())
            fragment.context?.let {
                dialog.setButtonTextColor(ContextCompat.getColor(
                    it,
                    R.color.app_color_blue
                ))
                dialog.setContentTextColor(ContextCompat.getColor(
                    it,
                    R.color.app_color_white
                ))
            }
            dialog.setOnDialogClickListener {
                PermissionUtil.goIntentSetting(fragment, requestCode)
                dialog.dismiss()
            }
            dialog.show()
        }
    }
    /**
     * Luban-backed compression engine. mSize is the ignoreBy threshold below which files are left
     * as they are.
     */
    class ImageFileCompressEngine(private val mSize: Int) : CompressFileEngine {
        override fun onStartCompress(context: Context, source: ArrayList<Uri?>, call: OnKeyValueResultCallbackListener) {
            Luban.with(context)
                .load(source)
                .ignoreBy(mSize)
                .setRenameListener { filePath ->
                    val indexOf = filePath.lastIndexOf(".")
                    val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                    DateUtils.getCreateFileName("CMP_") + postfix
                }
                .filter { path ->
                    PictureMimeType.isUrlHasImage(path)
                            && !PictureMimeType.isHasHttp(path)
                            || !PictureMimeType.isUrlHasGif(path)
                }
                .setCompressListener(CompressListener(call))
                .launch()
        }
    }
    /**
     * Starts a UCrop session for each picked item. Output goes to the same Sandbox directory the
     * activity uses, resolved through App.appContext.
     */
    class ImageCropEngine : CropEngine {
        private val sandboxPath: String
            get() {
                val externalFilesDir = App.appContext?.getExternalFilesDir("")
                val file = File(externalFilesDir?.absolutePath.toString(), "Sandbox")
                if (!file.exists()) {
                    file.mkdirs()
                }
                return file.absolutePath + File.separator
            }

        /**
         * Content and http paths are parsed as URIs and plain file paths are wrapped with
         * fromFile. The output name is CROP_ plus a timestamp, with a .jpg extension.
         */
        override fun onStartCrop(fragment: Fragment, currentLocalMedia: LocalMedia, dataSource: ArrayList<LocalMedia>, requestCode: Int) {
            val currentCropPath = currentLocalMedia.availablePath
            val inputUri: Uri = if (PictureMimeType.isContent(currentCropPath)
                || PictureMimeType.isHasHttp(currentCropPath)) Uri.parse(currentCropPath)
            else Uri.fromFile(File(currentCropPath))
            val fileName = DateUtils.getCreateFileName("CROP_") + ".jpg"
            val destinationUri: Uri = Uri.fromFile(File(sandboxPath, fileName))
            val options: UCrop.Options =
                buildOptions(fragment.requireActivity())

            // Every item's path is passed to UCrop, so a multi-photo pick is cropped one after
            // another in one session.
            val dataCropSource = ArrayList<String>()
            for (i in dataSource.indices) {
                val media = dataSource[i]
                dataCropSource.add(media.availablePath)
            }

            val uCrop = UCrop.of(inputUri, destinationUri, dataCropSource)
            uCrop.withOptions(options)
            uCrop.setImageEngine(CropImageEngine())
            uCrop.start(fragment.requireActivity(), fragment, requestCode)
        }

        /**
         * A fixed 2:3 frame (free-style off) with output capped at 2000 x 2000. GIF and WebP are
         * not cropped, and skipping the crop for any item is not allowed when several are
         * selected.
         */
        private fun buildOptions(context: Context): UCrop.Options {
            val options: UCrop.Options = UCrop.Options()
            options.withAspectRatio(2f,3f)
            options.withMaxResultSize(2000, 2000);
            options.setToolbarColor(ContextCompat.getColor(context, R.color.app_circle_yellow))
            options.setStatusBarColor(ContextCompat.getColor(context, R.color.app_circle_yellow))
            options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.app_color_white))
            options.setCropFrameColor(ContextCompat.getColor(context, R.color.app_color_orange))
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setCircleDimmedLayer(false)
            options.isCropDragSmoothToCenter(true)
            options.setCropOutputPathDir(sandboxPath)
            options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
            options.isForbidCropGifWebp(true)
            options.isForbidSkipMultipleCrop(true)
            options.setMaxScaleMultiplier(100f)
            return options
        }
    }

    /**
     * Builds the HTTPS COS config, then fetches keys from the selected endpoint. Each key field is
     * used only when it starts with its fixed prefix, which is removed. If either key ends up
     * blank, cosXmlService stays null, and the create flows stop at their null check.
     */
    private fun initService() {
        try {
            val config = CosXmlServiceConfig.Builder()
                .setRegion("na-siliconvalley")
                .isHttps(true)
                .builder()

            val (time, token) = ParamUtils.timeToken
            val url = if (isOpenNewDB) {
                URL_YOU_DEFAULT_NEW
            } else {
                URL_YOU_DEFAULT

            }
            RxHttp.postForm(url)
                .add("time",time)
                .add("token",token)
                .toObservable(YouDefaultModel::class.java)
                .life(this)
                .subscribe(
                    {keys->
                        val secretId = if (keys.sfdg.isNotBlank() && keys.sfdg.startsWith("JDKWFG")) keys.sfdg.replace("JDKWFG","") else ""
                        val secretKey = if (keys.regh.isNotBlank() && keys.regh.startsWith("OdSyJS")) keys.regh.replace("OdSyJS","") else ""
                        if (secretId.isNotBlank() && secretKey.isNotBlank()) {
                            val credentialProvider = run {
                                // Credentials are signed locally with a key duration of 300.
                                ShortTimeCredentialProvider(
                                    secretId,
                                    secretKey,
                                    300
                                )
                            }
                            cosXmlService = CosXmlService(this, config, credentialProvider)
                        }


                    }
                ) { ee: Throwable ->
                    logd("init service err: ${ee.message}")
                }
        } catch (e: Exception) {
            logd("init service err: ${e.message}")
        }
    }


    /**
     * EventBus is unregistered before super so no event reaches the activity while it is torn
     * down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Uploads every chosen photo and sends each uploaded URL for a server check.
     * ScanPhotoSuccessConsumer and ScanPhotoFailureConsumer receive each check's outcome with its
     * original local path.
     */
    fun postSRImg() {
        val loadingText = getString(R.string.str_scanning_your_photos)
        LoadingDialogWithText.show(
            this@SelectPhotoResultActivity,
            false,
            null,
            true,
            loadingText,
            )
        // Each guard hides the loading dialog it just opened before returning, so no spinner is
        // left on screen.
        if (!NetUtils.isNetworkAvailable(this)) {
            val toast = Toast.makeText(
                this@SelectPhotoResultActivity,
                R.string.str_no_available_network,
                Toast.LENGTH_SHORT
            )
            toast.show()
            LoadingDialogWithText.hide()
            return
        }
        val userToken = App.prefs.pull("user_token", "")
        if (userToken.isBlank()) {
            val info = this.getString(R.string.str_data_exception)
            val toast = Toast.makeText(
                this@SelectPhotoResultActivity,
                info,
                Toast.LENGTH_SHORT
            )
            toast.show()
            LoadingDialogWithText.hide()
            return
        }
        if (cosXmlService == null) {
            val info = this.getString(R.string.str_data_exception)
            val toast = Toast.makeText(
                this@SelectPhotoResultActivity,
                info,
                Toast.LENGTH_SHORT
            )
            toast.show()
            LoadingDialogWithText.hide()
            return
        }

        // Results from a previous upload round are discarded before the new round starts.
        finalUrlList.clear()
        uploadList.clear()
        val bucket = "example-bucket-0000000000"
        for (url in urlList) {
            // The object key is "portrait_imgs/" plus the local file's name.
            val cosPath = "portrait_imgs/" + FileUtils.getFileName(url)
            val postObjectRequest = PostObjectRequest(bucket, cosPath, url)
            postObjectRequest.setProgressListener { complete, target ->
                logd("post img progress: ${complete}")
            }
            // Uploads start together and run concurrently, so their success and failure callbacks
            // can arrive in any order.
            cosXmlService?.postObjectAsync(postObjectRequest, object : CosXmlResultListener {
                override fun onSuccess(cosXmlRequest: CosXmlRequest, result: CosXmlResult) {
                    // Switches to the UI thread before building the follow-up request. The public
                    // URL is built from the bucket, region and key.
                    this@SelectPhotoResultActivity.runOnUiThread {
                        val imgUrl = "https://${bucket}.cos.na-siliconvalley.myqcloud.com/$cosPath"
                        logd("tecent url: $imgUrl")
                        val (time, token) = ParamUtils.timeToken
                        val observable = RxHttp.postForm("http://203.0.113.10:8084/jiance")
                            .add("time",time)
                            .add("token",token)
                            .add("image_url",imgUrl)
                            .toObservable(ScanPhotoModel::class.java)
                        observable
                            .life(this@SelectPhotoResultActivity)
                            .subscribe(ScanPhotoSuccessConsumer(this@SelectPhotoResultActivity,imgUrl,url),
                                ScanPhotoFailureConsumer(this@SelectPhotoResultActivity))
                    }
                }

                // Any failed upload ends the flow through dealFail; the client exception's trace
                // is printed, or the service exception's when the client one is null.
                override fun onFail(cosXmlRequest: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                    this@SelectPhotoResultActivity.dealFail()
                    clientException?.printStackTrace() ?: serviceException?.printStackTrace()

                }
            })
        }
    }

}

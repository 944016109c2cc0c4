/*
 * Lets the user pick a face model and a style, then checks VIP status or charges coins and asks a
 * remote service to generate a portrait. initView wires the views, the model and style pickers and
 * the create button, then calls getData, which loads default models, the user's saved models from
 * the database and the style list from the network, and initService, which builds an
 * object-storage client from fetched credentials. The create button leads through doHttp to
 * doFinalHttp, which requests a task id, polls for its result, and then either stores a finished
 * row or refunds coins and reports failure. Photo picking runs through PictureSelector with the
 * nested compress, crop, sandbox and permission-denied engines, and onActivityResult passes the
 * chosen paths on to SelectPhotoResultActivity.
 */
package com.prirara.ai.android.func.portrait

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.setPeekHeight
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Duration
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.hjq.permissions.OnPermissionCallback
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
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.db.PortraitDealingModel
import com.prirara.ai.android.db.PortraitFinishModel
import com.prirara.ai.android.dialog.CreateDigitalAvatarTipDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.NoticeLoadingDialog
import com.prirara.ai.android.dialog.PortraitCostCoinDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.models.PortraitStyleItemModel
import com.prirara.ai.android.models.PortraitStyleModel
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.YouDefaultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yalantis.ucrop.model.AspectRatio
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * curModel and curStyleModel hold the user's current choice. The create handler, the dealing-row
 * lambda in doHttp and the success branch of doFinalHttp each read them when they run, not when
 * the task starts, so a pick made while a task is running changes what the stored rows record.
 */
class AIPortraitActivity : BaseActivity() {
    /**
     * Shows curModel's image. getData and both model adapters' item clicks reload it.
     */
    var iv_da: RoundedImageView? = null
    private var tv_style_name: AppCompatTextView? = null
    var tv_model_name: AppCompatTextView? = null
    private var tv_item_coin: AppCompatTextView? = null
    private var tv_bottom_create: AppCompatTextView? = null
    /**
     * Shows the default style picture until the style list loads, and after that the picture of
     * curStyleModel.
     */
    private var iv_style: RoundedImageView? = null

    /**
     * Exactly one of ll_vip and ll_coins is visible, chosen by whether the selected style's vip
     * value equals 1002. The initial load and each style pick both set this.
     */
    private var ll_vip: LinearLayoutCompat? = null
    private var ll_coins: LinearLayoutCompat? = null
    /**
     * Create button. getData disables it before the style request and enables it only when that
     * request returns at least one style.
     */
    private var ll_bottom: LinearLayoutCompat? = null
    /**
     * Visible only after the style list loads with items. It is hidden when the list is empty or
     * the request fails.
     */
    private var ll_style_layout: LinearLayoutCompat? = null

    private var tv_coin: AppCompatTextView? = null
    /**
     * Fed from DataUtils in getData. The adapter object outlives each bottom sheet, so its list
     * survives when a sheet is reopened.
     */
    private var portraitDefaultModelAdapter: PortraitModelAdapter? = null
    /**
     * Fed from the database in getData and again on the add_digital_avatar_finish_db event.
     */
    var portraitMyModelAdapter: PortraitModelAdapter? = null
    /**
     * Receives styleList when the style request succeeds.
     */
    private var engineStyleAdapter: PortraitStyleAdapter? = null

    private var defaultModels: MutableList<DigitalAvatarFinishModel> = arrayListOf()
    /**
     * Starts empty and is replaced, not appended, by each database query in getData and onEvent.
     */
    var myModels: MutableList<DigitalAvatarFinishModel> = arrayListOf()
    /**
     * Stays empty until the style request succeeds, so any read of it during initView finds
     * nothing.
     */
    private var styleList: MutableList<PortraitStyleItemModel> = arrayListOf()

    /**
     * Keeps the most recently shown sheet so an item click can dismiss it. Each tap builds a new
     * sheet and overwrites the reference.
     */
    private var playlistDialog: MaterialDialog? = null
    private var styleDialog: MaterialDialog? = null

    /**
     * Set to the first default model, otherwise to the first saved model, or by a pick in the
     * sheet. Its resultToken is sent as gen_token and stored in both row types.
     */
    var curModel: DigitalAvatarFinishModel? = null
    /**
     * Null until the style list loads or a style is picked, and the create handler refuses to
     * start while it is null.
     */
    var curStyleModel: PortraitStyleItemModel? = null
    /**
     * Built on the first call to goVipPage and reused afterwards, so repeated VIP prompts do not
     * stack new builders.
     */
    private var vipDialog: MaterialStyledDialog.Builder? = null

    /**
     * Empty until the server returns a task id. The id is written on the UI thread and copied into
     * the dealing row and the finished row.
     */
    var curTaskId = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_ai_portrait
    }

    /**
     * Registers with EventBus before anything else so onEvent receives messages for the whole life
     * of the screen. The matching unregister is in onDestroy.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        tv_coin = findViewById(R.id.tv_coin)
        // The coin balance is read from prefs here, and read again in onResume and on the
        // update_portrait_coins event, so the label follows changes made on other screens.
        val coinCount = App.prefs.pull("coins", 0)
        tv_coin?.text = coinCount.toString()
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        val ll_upload_photo = findViewById<LinearLayoutCompat>(R.id.ll_upload_photo)
        iv_da = findViewById(R.id.iv_da)
        val ll_sampling = findViewById<LinearLayoutCompat>(R.id.ll_sampling)
        val ll_to_src = findViewById<LinearLayoutCompat>(R.id.ll_to_src)
        ll_bottom = findViewById(R.id.ll_bottom)
        ll_style_layout = findViewById(R.id.ll_style_layout)
        ll_vip = findViewById(R.id.ll_vip)
        ll_coins = findViewById(R.id.ll_coins)
        iv_style = findViewById(R.id.iv_style)
        tv_style_name = findViewById(R.id.tv_style_name)
        tv_model_name = findViewById(R.id.tv_model_name)
        tv_item_coin = findViewById(R.id.tv_item_coin)
        tv_bottom_create = findViewById(R.id.tv_bottom_create)

        // Checks run in this order, and the first one that fails ends the click: debounce,
        // network, stored token, selected style, VIP gate. Only after all of them does the coin
        // path start.
        ll_bottom?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (!NetUtils.isNetworkAvailable(this@AIPortraitActivity)) {
                    Toast.makeText(
                        this@AIPortraitActivity,
                        R.string.all_net_fail, Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                val token = App.prefs.pull("user_token", "")
                // A missing or blank token shows the same data-exception toast as a missing style.
                // No request is sent.
                if (token.isNullOrBlank()) {
                    Toast.makeText(
                        this@AIPortraitActivity,
                        getString(R.string.str_data_exception), Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                if (curStyleModel == null) {
                    Toast.makeText(
                        this@AIPortraitActivity,
                        getString(R.string.str_data_exception), Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                // Example: a style with vip 1002 and pref_is_vip false opens the VIP dialog and
                // stops. The same style with pref_is_vip true goes straight to doHttp(false), so
                // no coins are charged.
                val isVip = App.prefs.pull("pref_is_vip", false)
                if (curStyleModel?.vip == 1002 && !isVip) {
                    goVipPage()
                    return@setOnClickListener
                }

                if (curStyleModel?.vip == 1002) {
                    if (isVip) {
                        doHttp(false)
                    } else {
                        goVipPage()
                    }
                } else {
                    // Non-VIP styles go through the coin path, and only a style with a coin cost
                    // above zero starts generation.
                    if (curStyleModel?.coins!! > 0) {
                        // Example: a balance of 10 and a cost of 4 leaves 6, which passes the
                        // check and starts the charge. A balance of 3 fails the check and opens
                        // the coin-store prompt.
                        val leftCoinCount: Int = App.prefs.pull("coins", 0)
                        val needCoins = curStyleModel?.coins!!

                        // When the stored pref is_portrait_not_remind is true, the confirmation
                        // dialog is skipped and the charge runs straight away.
                        if (App.prefs.pull("is_portrait_not_remind", false)) {
                            if (leftCoinCount > 0 && needCoins > 0 && leftCoinCount - needCoins >= 0) {
                                // The callback gets a Boolean result. doHttp(true) runs only when
                                // it is true, and LoadingDialog is hidden either way.
                                willCostCoins(
                                    this@AIPortraitActivity,
                                    needCoins,
                                    needCoins * 2,
                                    1002
                                ) {
                                    LoadingDialog.hide()
                                    if (it) {
                                        doHttp(true)
                                    }
                                }
                            } else {
                                showCoinsPage()
                            }
                        } else {
                            // Confirmation dialog. Its callback repeats the same balance check and
                            // shows LoadingDialog while the charge runs.
                            PortraitCostCoinDialog(
                                this,
                                needCoins,
                                needCoins * 2
                            ) {
                                if (leftCoinCount > 0 && needCoins > 0 && leftCoinCount - needCoins >= 0) {
                                    LoadingDialog.show(this@AIPortraitActivity, false, null)
                                    willCostCoins(
                                        this@AIPortraitActivity,
                                        needCoins,
                                        needCoins * 2,
                                        1002
                                    ) {
                                        LoadingDialog.hide()
                                        if (it) {
                                            doHttp(true)
                                        }
                                    }
                                } else {
                                    showCoinsPage()
                                }
                            }.show()
                        }
                    }
                }

            }
        }

        // Both model adapters handle a click the same way: close the sheet, set curModel from the
        // tapped row and reload iv_da. The adapter data is cast back to the model list type.
        portraitDefaultModelAdapter = PortraitModelAdapter(null).apply {
            setOnItemClickListener { adapter, view, position ->
                val data: MutableList<DigitalAvatarFinishModel> =
                    adapter.data as MutableList<DigitalAvatarFinishModel>
                playlistDialog?.dismiss()
                curModel = data[position]
                iv_da?.run {
                    GlideApp.with(this@AIPortraitActivity)
                        .load(curModel?.imgUrl)
                        .placeholder(R.drawable.default_bg)
                        .skipMemoryCache(true)
                        .signature(ObjectKey(System.currentTimeMillis()))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this)
                }
            }
        }
        portraitMyModelAdapter = PortraitModelAdapter(null).apply {
            setOnItemClickListener { adapter, view, position ->
                val data: MutableList<DigitalAvatarFinishModel> =
                    adapter.data as MutableList<DigitalAvatarFinishModel>
                playlistDialog?.dismiss()
                curModel = data[position]
                iv_da?.run {
                    GlideApp.with(this@AIPortraitActivity)
                        .load(curModel?.imgUrl)
                        .placeholder(R.drawable.default_bg)
                        .skipMemoryCache(true)
                        .signature(ObjectKey(System.currentTimeMillis()))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this)
                }
            }
        }
        // A style pick sets curStyleModel, updates the picture, the name and the VIP-or-coins row,
        // and opens the VIP dialog at once if the style is VIP-only and the user is not a VIP.
        engineStyleAdapter = PortraitStyleAdapter(null).apply {
            setOnItemClickListener { adapter, view, position ->
                val data: MutableList<PortraitStyleItemModel> =
                    adapter.data as MutableList<PortraitStyleItemModel>
                styleDialog?.dismiss()
                curStyleModel = data[position]
                iv_style?.run {
                    GlideApp.with(this@AIPortraitActivity)
                        .load(curStyleModel?.imgUrl)
                        .placeholder(R.drawable.default_bg)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this)
                }
                tv_style_name?.text = curStyleModel?.type_name
                ll_vip?.visibility = if (curStyleModel?.vip == 1002) View.VISIBLE else View.GONE
                ll_coins?.visibility = if (curStyleModel?.vip == 1002) View.GONE else View.VISIBLE

                if (curStyleModel?.vip == 1002 && !App.prefs.pull("pref_is_vip", false)) {
                    goVipPage()
                }
            }
        }

        // Builds a new bottom sheet on each tap, holding two two-column grids, one for default
        // models and one for saved models. Both grids are backed by the long-lived adapters.
        ll_upload_photo.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val dialog = MaterialDialog(this@AIPortraitActivity, BottomSheet(LayoutMode.MATCH_PARENT))
                dialog.apply {
                    cornerRadius(16f)
                    customView(R.layout.d_portrait_model, scrollable = false)
                    // The peek height is two thirds of the app screen height. For example, a 2400
                    // px screen gives 1600 px.
                    setPeekHeight(ScreenUtils.getAppScreenHeight() * 2 / 3)
                    val customView = getCustomView()

                    val rv_default_model =
                        customView.findViewById<RecyclerView>(R.id.rv_default_model)
                    rv_default_model.setHasFixedSize(true)
                    val layoutManager0 = GridLayoutManager(this@AIPortraitActivity, 2)
                    rv_default_model.layoutManager = layoutManager0
                    rv_default_model.adapter = portraitDefaultModelAdapter

                    (rv_default_model.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

                    // A transparent divider of size 16 on every side, including before the first
                    // item and after the last, acts only as spacing between grid cells.
                    DividerDecoration.builder(this@AIPortraitActivity)
                        .color(Color.TRANSPARENT)
                        .size(16, 1)
                        .showFirstDivider()
                        .showLastDivider()
                        .showSideDividers()
                        .build()
                        .addTo(rv_default_model)

                    val rv_my_model =
                        customView.findViewById<RecyclerView>(R.id.rv_my_model)
                    rv_my_model.setHasFixedSize(true)
                    val layoutManager1 = GridLayoutManager(this@AIPortraitActivity, 2)
                    rv_my_model.layoutManager = layoutManager1
                    rv_my_model.adapter = portraitMyModelAdapter

                    (rv_my_model.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

                    DividerDecoration.builder(this@AIPortraitActivity)
                        .color(Color.TRANSPARENT)
                        .size(16, 1)
                        .showFirstDivider()
                        .showLastDivider()
                        .showSideDividers()
                        .build()
                        .addTo(rv_my_model)

                    show()
                    playlistDialog = this

                }
            }
        }

        // The permissions asked for depend on the API level: the three READ_MEDIA permissions on
        // 33 and above, write storage below that. The tip dialog opens only when every requested
        // permission is granted.
        ll_sampling.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this@AIPortraitActivity)
                        .permission(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO",
                            "android.permission.READ_MEDIA_AUDIO"
                        )
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all) {
                                    showCreateDigitalAvatarTipDialog()
                                }
                            }
                        })
                } else {
                    XXPermissions.with(this@AIPortraitActivity)
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all) {
                                    showCreateDigitalAvatarTipDialog()
                                }
                            }
                        })
                }
            }
        }

        // Style sheet with one two-column grid. Its peek height is the full app screen height.
        ll_to_src.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val dialog = MaterialDialog(this@AIPortraitActivity, BottomSheet(LayoutMode.MATCH_PARENT))
                dialog.apply {
                    cornerRadius(16f)
                    customView(R.layout.d_portrait_style, scrollable = false)
                    setPeekHeight(ScreenUtils.getAppScreenHeight())
                    val customView = getCustomView()

                    val rv_default_style =
                        customView.findViewById<RecyclerView>(R.id.rv_default_style)
                    rv_default_style.setHasFixedSize(true)
                    val layoutManager0 = GridLayoutManager(this@AIPortraitActivity, 2)
                    rv_default_style.layoutManager = layoutManager0
                    rv_default_style.adapter = engineStyleAdapter

                    (rv_default_style.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

                    DividerDecoration.builder(this@AIPortraitActivity)
                        .color(Color.TRANSPARENT)
                        .size(16, 1)
                        .showFirstDivider()
                        .showLastDivider()
                        .showSideDividers()
                        .build()
                        .addTo(rv_default_style)
                    show()
                    styleDialog = this
                }
            }
        }

        // styleList is still empty at this point, so the default name, the coin text "2" and the
        // default style picture are always shown first. getData's style request replaces them.
        tv_style_name?.text = getString(R.string.sub_style)
        tv_item_coin?.text = "2"
        var styleUrl = "https://assets.example/default_pics/defaylt_style.webp"
        if (styleList.isNotEmpty()) {
            styleUrl = styleList[0].imgUrl
            tv_style_name?.text = styleList[0].type_name
            tv_item_coin?.text = styleList[0].coins.toString()
        }
        iv_style?.let {
            GlideApp.with(this).load(styleUrl).placeholder(R.drawable.default_bg)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(it)
        }

        // getData and initService each start asynchronous work, so their results can arrive in
        // either order.
        getData()

        initService()

    }

    /**
     * Runs on the main thread. It handles two messages: a new saved model reloads the saved-model
     * list, and a coin change refreshes the balance label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        val msg = event.msg
        if (msg == "add_digital_avatar_finish_db") {
            // The query runs on IO and the adapter update on Main. An empty result leaves the
            // adapter's existing list in place.
            lifecycleScope.launch(Dispatchers.IO) {
                myModels = DaoUtils.queryAllDigitalAvatarFinishDataData()
                withContext(Dispatchers.Main) {
                    if (myModels.isNotEmpty()) {
                        portraitMyModelAdapter?.setList(myModels)
                    }
                }
            }
        } else if (msg == "update_portrait_coins") {
            val coinCount = App.prefs.pull("coins", 0)
            tv_coin?.text = coinCount.toString()
        }
    }

    /**
     * Refreshes the balance when the screen returns to the front, for example after a purchase in
     * CoinsMarketActivity.
     */
    override fun onResume() {
        super.onResume()
        val coinCount = App.prefs.pull("coins", 0)
        tv_coin?.text = coinCount.toString()
    }

    /**
     * Hands a lambda to NoticeLoadingDialog and then starts doFinalHttp at once, so the network
     * request does not wait for that lambda.
     */
    private fun doHttp(isCoinsUser: Boolean) {
        NoticeLoadingDialog.show(this@AIPortraitActivity, false, null) {
            // Disposing ends this screen's subscription, so after that neither the success nor the
            // failure branch of doFinalHttp runs for this task.
            disposable?.dispose()
            lifecycleScope.launch(Dispatchers.IO) {
                // kept as a dealing row that Mine › Portraits polls; what was charged is refunded if it fails
                val st = curStyleModel
                // The coin field records the style's cost only for coin users and 0 otherwise. The
                // current time fills both the first and the last timestamp fields.
                DaoUtils.insertPortraitDealingDataData(PortraitDealingModel(System.currentTimeMillis(), st?.imgUrl, st?.imgUrl, st?.title, curTaskId, 0, 0, st?.type_name, curModel?.resultToken, st?.negative, "", 7.5, 40, -1, 0, -1L, st?.type_name, if (isCoinsUser) st?.coins ?: 0 else 0, st?.vip ?: 0, 1, 0.5, System.currentTimeMillis()))
                withContext(Dispatchers.Main) {
                    NoticeLoadingDialog.hide()
                    // Posted after the insert finishes, so a subscriber that reloads from the
                    // database sees the new row.
                    EventBus.getDefault().post(MyEvent(msg = "add_portrait_dealing_db"))
                }
            }
        }

        doFinalHttp(isCoinsUser)
    }

    /**
     * Sends the generation parameters, receives a task id, then polls for the result. Successful
     * output is stored as a finished row. An empty result, a FAILURE status or any error refunds
     * coin users and calls dealFail.
     */
    private fun doFinalHttp(isCoinsUser: Boolean) {
        val urlCandidates = curStyleModel?.gpu_image_urls
        // Picks one of the style's GPU image URLs at random. Example: with 3 URLs, nextInt(3)
        // returns 0, 1 or 2. With a null or empty list the bound is raised to 1, nextInt(1)
        // returns 0, getOrNull finds nothing and the style's imgUrl is used instead.
        val urlIndex = Random.nextInt((urlCandidates?.size ?: 1).coerceAtLeast(1))
        val curUrl = urlCandidates?.getOrNull(urlIndex)
            ?: curStyleModel?.imgUrl.toString()

        // Read once here, so the finished row keeps the token that was sent even if curModel
        // changes later.
        val genToken = curModel?.resultToken
        // One time/token pair is taken here and reused for the task request and for every poll.
        val nets = ParamUtils.getTimeToken()

        // Stored in the field so the lambda in doHttp can cancel this chain.
        disposable = RxHttp.postForm("http://203.0.113.11:8084/gen_task_id")
            .add("time", nets[0])
            .add("token", nets[1])
            .add("width", 512)
            .add("height", 600)
            .add("gpu_image_urls", curUrl)
            .add("foundation_model_path", "ly261666/cv_portrait_model")
            .add("revision", "v2.0")
            .add("sub_path", "film/film")
            .add("platform", "android")
            .add("num_generate", 1)
            .add("multiplier_style", 0.25)
            .add("multiplier_human", 0.75)
            .add("bin_file_name", "yanluosha.safetensors")
            .add("pos_prompt", curStyleModel?.title)
            .add("neg_prompt", curStyleModel?.negative)
            .add("is_vip", 1002)
            .add("guidance_scale", 7.5)
            .add("num_inference_steps", 40)
            .add("gen_token", genToken)
            .toObservable(TaskModel::class.java)
            .flatMap {
                // flatMap runs off the main thread, so curTaskId is set and the notice button is
                // shown through runOnUiThread.
                logd("img url it.task_id: " + it.task_id)
                runOnUiThread {
                    curTaskId = it.task_id
                    NoticeLoadingDialog.showNoticeBtn()
                }
                // When the returned id equals this fixed sentinel string, a static JSON is fetched
                // once instead of polling the result endpoint.
                if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                    RxHttp.get("https://data.example/app/my_default_data.json")
                        .toObservable(ResultModel::class.java)
                } else {
                    // Poll the task result until the server reports a final status
                    RxHttp.postForm("http://203.0.113.11:8084/gen_task_result")
                        .add("time", nets[0])
                        .add("token", nets[1])
                        .add("task_id", it.task_id)
                        .toObservable(ResultModel::class.java)
                        .syncRequest()
                        .repeatWhen { it.delay(3, TimeUnit.SECONDS) }
                        .takeUntil { it.status == "SUCCESS" || it.status == "FAILURE" }
                }
            }
            .life(this)
            .subscribe(
                {
                    logd("imh url fffniaml: $it")
                    // Every polled item arrives here. Statuses other than SUCCESS and FAILURE fall
                    // through both branches and do nothing.
                    if (it.status == "SUCCESS") {
                        logd("model: $it")
                        if (it.result.isNullOrEmpty()) {
                            if (isCoinsUser) {
                                // Refunds the same cost and the same doubled second amount that
                                // the create handler charged, and only when coins were actually
                                // charged.
                                giveBackCoins(
                                    this@AIPortraitActivity,
                                    curStyleModel?.coins ?: 0,
                                    (curStyleModel?.coins ?: 0) * 2,
                                    1002
                                )
                            }
                            dealFail()
                        } else {
                            if (it.result.size > 0) {
                                logd("it.result[0] : " + it.result[0])
                                // Only the first result path is used. Example: "/static/a/b.png"
                                // becomes "a/b.png", which is then appended to the fixed base.
                                // replace removes every occurrence of "/static/", not only the
                                // leading one.
                                val origin = it.result[0]
                                val finalUrl =
                                    "https://static.example/" + if (origin.startsWith("/static/")) {
                                        origin.replace("/static/", "")
                                    } else origin
                                logd("portrait finalUrl : $finalUrl")

                                // The row is inserted on IO. Both loading dialogs are hidden and
                                // the event is posted on Main only after the insert, so listeners
                                // can read the new row.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    val st = curStyleModel
                                    DaoUtils.insertPortraitFinishDataData(PortraitFinishModel(null, finalUrl, finalUrl, st?.title, curTaskId, 0, 0, st?.type_name, genToken, st?.negative, finalUrl, 7.5, 40, -1, 0, -1L, st?.type_name, st?.coins ?: 0, st?.vip ?: 0, 1, 0.5, System.currentTimeMillis()))
                                    withContext(Dispatchers.Main) {
                                        LoadingDialog.hide()
                                        NoticeLoadingDialog.hide()
                                        EventBus.getDefault().post(MyEvent(msg = "add_portrait_finish_db"))
                                    }
                                }
                            }
                        }
                    } else if (it.status == "FAILURE") {
                        // A FAILURE status gets the same refund-then-fail handling as an empty
                        // SUCCESS result.
                        if (isCoinsUser) {
                            giveBackCoins(
                                this@AIPortraitActivity,
                                curStyleModel?.coins ?: 0,
                                (curStyleModel?.coins ?: 0) * 2,
                                1002
                            )
                        }
                        dealFail()
                    }
                },
                {
                    // Any network, parse or polling error reaches this lambda. Coin users are
                    // refunded and dealFail reports the failure.
                    it.printStackTrace()
                    if (isCoinsUser) {
                        giveBackCoins(
                            this@AIPortraitActivity,
                            curStyleModel?.coins ?: 0,
                            (curStyleModel?.coins ?: 0) * 2,
                            1002
                        )
                    }
                    dealFail()
                }
            )
    }

    /**
     * Callers include Rx callbacks that may run off the main thread, so the toast and both dialog
     * hides are posted to the UI thread.
     */
    fun dealFail() {
        runOnUiThread {
            Toast.makeText(
                this@AIPortraitActivity,
                R.string.all_generate_fail,
                Toast.LENGTH_SHORT
            ).show()
            LoadingDialog.hide()
            NoticeLoadingDialog.hide()
        }
    }

    private fun showCoinsPage() {
        // The coin store opens only from the dialog's callback, not directly.
        DialogUtils.showNeedCoinsDialog(this@AIPortraitActivity) {
            ActivityUtils.startIntent(
                this@AIPortraitActivity,
                CoinsMarketActivity::class.java
            )
        }
    }

    /**
     * Builds the VIP dialog once and, on this and later calls, shows it only when it is not
     * already showing. This keeps a second prompt from stacking when a style pick and the create
     * button both trigger it.
     */
    private fun goVipPage() {
        if (vipDialog == null) {
            vipDialog = MaterialStyledDialog.Builder(this@AIPortraitActivity)
                .setTitle(getString(R.string.str_dialog_vip_title))
                .setDescription(getString(R.string.str_dialog_vip_desc))
                .setHeaderDrawable(R.drawable.vip_cover)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.ce_enter_vip)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive {
                    // The positive button opens the in-app VIP purchase screen.
                    startActivity(
                        Intent(
                            this@AIPortraitActivity,
                            GoogleInAppVipActivity::class.java
                        )
                    )
                }
                .setCancelable(true)
            if (vipDialog?.dialog?.isShowing != true) {
                vipDialog?.show()
            }
        } else {
            if (vipDialog?.dialog?.isShowing != true) {
                vipDialog?.show()
            }
        }
    }


    fun showCreateDigitalAvatarTipDialog() {
        // The first lambda opens the gallery picker, and the trailing lambda opens the camera.
        CreateDigitalAvatarTipDialog(this@AIPortraitActivity,
            {
                selectImages()
            }) {
            takePhoto()
        }.show()
    }

    /**
     * Sets an initial model from the local defaults, then loads saved models from the database and
     * styles from the network. The two loads finish on their own and update the screen separately.
     */
    private fun getData() {
        defaultModels = DataUtils.getDefaultDigitalAvatarData()
        var curUrl = "https://assets.example/default_pics/default1.webp"
        tv_model_name?.text = "DEFAULT"
        // When this runs from initView, myModels is still the empty starting list, so the else
        // branch finds nothing. The database query below fills it.
        if (defaultModels.isNotEmpty()) {
            curUrl = defaultModels[0].imgUrl
            tv_model_name?.text = defaultModels[0].type_name
            curModel = defaultModels[0]
        } else {
            if (myModels.isNotEmpty()) {
                curUrl = myModels[0].imgUrl
                tv_model_name?.text = myModels[0].type_name
                curModel = myModels[0]
            }
        }
        portraitDefaultModelAdapter?.setList(defaultModels)
        iv_da?.run {
            GlideApp.with(this@AIPortraitActivity)
                .load(curUrl)
                .placeholder(R.drawable.default_bg)
                .skipMemoryCache(true)
                .signature(ObjectKey(System.currentTimeMillis()))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this)
        }

        // A saved model becomes curModel only when no default model was chosen. Either way the
        // saved-model adapter gets the list when the list is not empty.
        lifecycleScope.launch(Dispatchers.IO) {
            myModels = DaoUtils.queryAllDigitalAvatarFinishDataData()
            withContext(Dispatchers.Main) {
                if (myModels.isNotEmpty()) {
                    if (curModel == null) {
                        curModel = myModels[0]
                        iv_da?.run {
                            GlideApp.with(this@AIPortraitActivity)
                                .load(myModels[0].imgUrl)
                                .placeholder(R.drawable.default_bg)
                                .skipMemoryCache(true)
                                .signature(ObjectKey(System.currentTimeMillis()))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this)
                        }
                        tv_model_name?.text = myModels[0].type_name
                    }
                    portraitMyModelAdapter?.setList(myModels)
                }
            }
        }

        // The create button stays disabled until a non-empty style list arrives, which keeps
        // clicks from running before curStyleModel can be set.
        ll_bottom?.isEnabled = false
        RxHttp.get("https://assets.example/portrait_styles.json")
            .toObservable(PortraitStyleModel::class.java)
            .life(this)
            .subscribe(
                {
                    logd("portrait style items yes")
                    // UI changes are posted with runOnUiThread because nothing in this chain moves
                    // delivery to the main thread.
                    this@AIPortraitActivity.runOnUiThread {
                        if (it.items.isNotEmpty()) {
                            ll_style_layout?.visibility = View.VISIBLE
                            ll_bottom?.isEnabled = true
                            styleList = it.items
                            engineStyleAdapter?.setList(styleList)
                            tv_style_name?.text = getString(R.string.sub_style)
                            tv_item_coin?.text = "2"
                            var stUrl = "https://assets.example/default_pics/defaylt_style.webp"
                            if (styleList.isNotEmpty()) {
                                // The first style becomes the current one. If it is VIP-only and
                                // the user is not a VIP, the VIP dialog opens right away.
                                curStyleModel = styleList[0]
                                stUrl = styleList[0].imgUrl
                                tv_style_name?.text = styleList[0].type_name
                                tv_item_coin?.text = styleList[0].coins.toString()

                                ll_vip?.visibility = if (curStyleModel?.vip == 1002) View.VISIBLE else View.GONE
                                ll_coins?.visibility = if (curStyleModel?.vip == 1002) View.GONE else View.VISIBLE
                                if (curStyleModel?.vip == 1002 && !App.prefs.pull("pref_is_vip", false)) {
                                    goVipPage()
                                }
                            }
                            iv_style?.let {
                                GlideApp.with(this).load(stUrl).placeholder(R.drawable.default_bg)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(it)
                            }
                        } else {
                            ll_style_layout?.visibility = View.GONE
                            ll_bottom?.isEnabled = false
                        }
                    }
                },
                {
                    // On error the style row is hidden and the create button stays disabled.
                    logd("portrait style items no: ${it.printStackTrace()}")
                    this@AIPortraitActivity.runOnUiThread {
                        ll_style_layout?.visibility = View.GONE
                        ll_bottom?.isEnabled = false
                    }
                })
    }

    /**
     * Written by doFinalHttp and disposed by the lambda in doHttp. Only the latest generation
     * request is tracked.
     */
    private var disposable: Disposable? = null


    /**
     * Opens the image gallery with up to three images, each compressed, cropped to 2:3 and copied
     * into the sandbox. The picked media return through onActivityResult with CHOOSE_REQUEST.
     */
    private fun selectImages() {
        forSelectResult(
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(getCompressFileEngine(512))
                .setCropEngine(getCropEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(getPermissionDeniedListener())
                .setAddBitmapWatermarkListener(null)
                .setVideoThumbnailListener(null)
                .isAutoVideoPlay(false)
                .isLoopAutoVideoPlay(false)
                .isPageSyncAlbumCount(true)
                .setCustomLoadingListener(null)
                .setQueryFilterListener { false }
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(2)
                .setMaxSelectNum(3)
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
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isPreviewAudio(false)
                .setGridItemSelectAnimListener(null)
                .setSelectAnimListener(null)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(false)
                .setMaxVideoSelectNum(0)
                .setRecyclerAnimationMode(-1)
                .isGif(false)
        )
    }

    /**
     * Opens the camera with the same compress, crop and sandbox engines. The result comes back
     * through onActivityResult with REQUEST_CAMERA.
     */
    private fun takePhoto() {
        forCameraSelectResult(
            PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(getCompressFileEngine(512))
                .setCropEngine(getCropEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setPermissionDeniedListener(getPermissionDeniedListener())
                .setAddBitmapWatermarkListener(null)
                .setVideoThumbnailListener(null)
                .setCustomLoadingListener(null)
                .setLanguage(-1)
                .setOutputCameraDir(getSandboxCameraOutputPath())
                .setOutputAudioDir(getSandboxCameraOutputPath())
                .isOriginalControl(false)
        )
    }

    /**
     * The size becomes the compressor's ignoreBy threshold, and both pickers pass 512.
     */
    private fun getCompressFileEngine(size: Int): ImageFileCompressEngine {
        return ImageFileCompressEngine(size)
    }

    private fun forSelectResult(model: PictureSelectionModel) {
        model.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun forCameraSelectResult(model: PictureSelectionCameraModel) {
        model.forResultActivity(PictureConfig.REQUEST_CAMERA)
    }

    /**
     * Gallery and camera results are parsed the same way. Any other request code, and a cancel,
     * only log.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                        val result = PictureSelector.obtainSelectorList(data)
                        analyticalSelectResults(result)
                    }
                }
            }
            RESULT_CANCELED -> {
                logd("onActivityResult PictureSelector Cancel")
            }
        }
    }

    /**
     * Builds one local path per picked item and opens the result screen only when at least one
     * path exists.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        val imgUrl = arrayListOf<String>()
        for (media in result) {
            // Width or height can come back as 0, so the real size is read from the file, using
            // the image reader or the video reader according to the MIME type.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(this@AIPortraitActivity, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(this@AIPortraitActivity, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            // Path priority is crop path, then compressed path, then real path. Example: a cropped
            // photo uses cutPath even if it was also compressed, and an uncropped, uncompressed
            // photo uses realPath.
            imgUrl.add(
                if (!media.cutPath.isNullOrBlank()) {
                    logd("cut run:")
                    media.cutPath
                } else {
                    if (!media.compressPath.isNullOrBlank()) media.compressPath else media.realPath
                }
            )
            logd("文件名: ${media.fileName}")
            logd("是否压缩:${media.isCompressed}")
            logd("压缩:${media.compressPath}")
            logd("初始路径:${media.path}")
            logd("绝对路径:${media.realPath}")
            logd("是否裁剪:${media.isCut}")
            logd("裁剪路径:${media.cutPath}")
            logd("是否开启原图:${media.isOriginal}")
            logd("原图路径:${media.originalPath}")
            logd("沙盒路径:${media.sandboxPath}")
            logd("水印路径:${media.watermarkPath}")
            logd("视频缩略图:${media.videoThumbnailPath}")

            logd("原始宽高: ${media.width}x${media.height}")
            logd("文件大小: ${PictureFileUtils.formatAccurateUnitFileSize(media.size)}")
            logd("文件时长: ${media.duration}")
        }
        if (imgUrl.isNotEmpty()) {
            showSelectImageResultDialog(imgUrl)
        }
    }

    /**
     * The paths go to SelectPhotoResultActivity under "key_datas".
     */
    private fun showSelectImageResultDialog(imgUrl: ArrayList<String>) {
        val bundle = Bundle()
        bundle.putStringArrayList("key_datas", imgUrl)
        ActivityUtils.startIntent(
            this@AIPortraitActivity,
            bundle,
            SelectPhotoResultActivity::class.java, false
        )
    }

    /**
     * Creates the Sandbox folder under the app's external files directory if needed. The returned
     * path ends with a separator, so the picker can append file names directly.
     */
    fun getSandboxCameraOutputPath(): String {
        val externalFilesDir = getExternalFilesDir("")
        val customFile = File(externalFilesDir?.absolutePath.toString(), "Sandbox")
        if (!customFile.exists()) {
            customFile.mkdirs()
        }
        return customFile.absolutePath + File.separator
    }

    fun getPermissionDeniedListener(): OnPermissionDeniedListener {
        return MeOnPermissionDeniedListener()
    }

    fun getCropEngine(): ImageCropEngine {
        return ImageCropEngine()
    }

    /**
     * Shows a reminder dialog whose text depends on the first denied permission. Only entry 0 of
     * the array is checked.
     */
    class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(
            fragment: Fragment,
            permissionArray: Array<out String>,
            requestCode: Int,
            call: OnCallbackListener<Boolean>
        ) {
            val showTips: String
            // Camera denial gets the camera message, record-audio denial gets the photo message,
            // and anything else gets the storage message.
            if (TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])) {
                showTips = fragment.context?.getString(R.string.all_camera_fail).toString()
            } else if (TextUtils.equals(permissionArray[0], android.Manifest.permission.RECORD_AUDIO)
            ) {
                showTips = fragment.context?.getString(R.string.all_photo_fail).toString()
            } else {
                showTips = fragment.context?.getString(R.string.all_store_fail).toString()
            }
            val dialog: RemindDialog = RemindDialog.buildDialog(fragment.context, showTips)
            dialog.setButtonText(fragment.context?.getString(com.luck.picture.lib.R.string.ps_go_setting).toString())
            // Button and text colours are applied only when the fragment still has a context.
            if (fragment.context != null){
                fragment.context?.let { ContextCompat.getColor(it, R.color.main_100) }
                  ?.let { dialog.setButtonTextColor(it) }
                  dialog.setContentTextColor(ContextCompat.getColor(fragment.context!!, R.color.text_color_black7))
            }
            // The button opens the app's permission settings with the same request code and then
            // closes the dialog.
            dialog.setOnDialogClickListener {
                PermissionUtil.goIntentSetting(fragment, requestCode)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Copies each source into the app sandbox and reports the pair (source, sandbox path) through
     * the callback.
     */
    class MeSandboxFileEngine : UriToFileTransformEngine {
        override fun onUriToFileAsyncTransform(
            context: Context,
            srcPath: String,
            mineType: String,
            call: OnKeyValueResultCallbackListener
        ) {
            // The copy runs on the calling thread, and the callback fires as soon as it returns.
            val sandboxPath = SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType)
            call.onCallback(srcPath, sandboxPath)
        }
    }

    /**
     * Compresses images with Luban and reports each source with its compressed file path, or with
     * null when compression fails.
     */
    class ImageFileCompressEngine constructor(private val mSize: Int) : CompressFileEngine {
        override fun onStartCompress(
            context: Context,
            source: ArrayList<Uri>,
            call: OnKeyValueResultCallbackListener
        ) {
            // The filter keeps a path when it is a non-http image URL, or when it is not a GIF by
            // its URL. Files below mSize are left uncompressed by ignoreBy.
            Luban.with(context).load(source).ignoreBy(mSize).setRenameListener { filePath ->
                val indexOf = filePath.lastIndexOf(".")
                // Keeps the original extension. Example: "photo.png" becomes the generated CMP_
                // name plus ".png", and a path with no dot gets ".jpg".
                val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                DateUtils.getCreateFileName("CMP_") + postfix
            }.filter { path ->
                // Local images are compressed; GIFs are skipped
                (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) || !PictureMimeType.isUrlHasGif(
                    path
                )
            }.setCompressListener(object : OnNewCompressListener {
                override fun onStart() {}
                override fun onSuccess(source: String, compressFile: File) {
                    // Maps the original source to the absolute path of the compressed file.
                    call.onCallback(source, compressFile.absolutePath)
                }

                override fun onError(source: String, e: Throwable) {
                    // A null result for the source tells the picker there is no compressed copy
                    // for that item.
                    call.onCallback(source, null)
                }
            }).launch()
        }
    }

    /**
     * Configures and starts uCrop for the picker: a fixed 2:3 crop, output into the sandbox
     * folder, and Glide loading images inside the crop screen.
     */
    class ImageCropEngine : CropEngine {
        override fun onStartCrop(
            fragment: Fragment, currentLocalMedia: LocalMedia,
            dataSource: ArrayList<LocalMedia>, requestCode: Int
        ) {
            // Content and http paths are parsed as URIs directly. Any other path is treated as a
            // local file.
            val currentCropPath = currentLocalMedia.availablePath
            val inputUri: Uri =
                if (PictureMimeType.isContent(currentCropPath) || PictureMimeType.isHasHttp(
                        currentCropPath
                    )
                ) {
                    Uri.parse(currentCropPath)
                } else {
                    Uri.fromFile(File(currentCropPath))
                }
            // Each crop writes to a new CROP_ file in the sandbox, so earlier crops are not
            // overwritten.
            val fileName: String = DateUtils.getCreateFileName("CROP_") + ".jpg"
            val destinationUri: Uri = Uri.fromFile(File(getSandboxPath(), fileName))
            val options: UCrop.Options = UCrop.Options()
            // A 2:3 ratio with results capped at 2000 px per side. Example: a full-resolution crop
            // of a large photo is scaled down to fit within 2000 x 2000.
            options.withAspectRatio(2f, 3f)
            options.withMaxResultSize(2000, 2000)

            options.setToolbarColor(
                ContextCompat.getColor(
                    fragment.requireActivity(),
                    R.color.main_110
                )
            )
            options.setStatusBarColor(
                ContextCompat.getColor(
                    fragment.requireActivity(),
                    R.color.main_110
                )
            )
            options.setToolbarWidgetColor(
                ContextCompat.getColor(
                    fragment.requireActivity(),
                    R.color.text_color_white3
                )
            )
            options.setCropFrameColor(
                ContextCompat.getColor(
                    fragment.requireActivity(),
                    R.color.main_90
                )
            )

            options.setHideBottomControls(false)
            // Free-style crop is off and 2:3 is the only ratio option, so every output keeps that
            // ratio.
            options.setFreeStyleCropEnabled(false)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setCircleDimmedLayer(false)
            options.setAspectRatioOptions(
                0,
                AspectRatio("2:3", 2f, 3f)
            )
            options.isCropDragSmoothToCenter(true)
            options.setCropOutputPathDir(getSandboxPath())
            // GIF and WEBP items are skipped rather than cropped.
            options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
            options.isForbidCropGifWebp(true)
            options.isForbidSkipMultipleCrop(true)
            options.setMaxScaleMultiplier(100f)
            // Passes every selected item's path so uCrop can crop several images in turn, and
            // skipping one of them is forbidden.
            val dataCropSource: java.util.ArrayList<String> = java.util.ArrayList()
            for (item in dataSource) {
                dataCropSource.add(item.availablePath)
            }
            val uCrop: UCrop = UCrop.of(inputUri, destinationUri, dataCropSource)
            uCrop.withOptions(options)
            // Supplies Glide as uCrop's loader. The bitmap variant is scaled to the requested
            // maximum size.
            uCrop.setImageEngine(object : UCropImageEngine {
                override fun loadImage(context: Context, url: String, imageView: ImageView) {
                    GlideApp.with(context).load(url).into(imageView)
                }

                override fun loadImage(
                    context: Context,
                    url: Uri,
                    maxWidth: Int,
                    maxHeight: Int,
                    call: UCropImageEngine.OnCallbackListener<Bitmap>?
                ) {
                    GlideApp.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                call?.onCall(resource)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                // A failed load and a cleared target both pass null to uCrop.
                                call?.onCall(null)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                call?.onCall(null)
                            }
                        })
                }
            })
            // The result returns to the picker fragment with the picker's request code.
            uCrop.start(fragment.requireActivity(), fragment, requestCode)
        }

        /**
         * ImageCropEngine is a nested class without access to the activity, so it rebuilds the
         * same Sandbox path from the application context.
         */
        private fun getSandboxPath(): String {
            val externalFilesDir =
                App.appContext?.getExternalFilesDir("")
            val customFile = File(externalFilesDir?.absolutePath.toString(), "Sandbox")
            if (!customFile.exists()) {
                customFile.mkdirs()
            }
            return customFile.absolutePath + File.separator
        }
    }

    /**
     * Unregisters from EventBus to match initView and dismisses the VIP dialog before the activity
     * is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        vipDialog?.dialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Stays null until initService receives two non-blank credential parts.
     */
    private var cosXmlService: CosXmlService? = null

    /**
     * Builds an HTTPS object-storage config, fetches the credential parts and creates
     * cosXmlService from them. The error handler and the catch are both empty, so any failure just
     * leaves cosXmlService null.
     */
    private fun initService() {
        try {
            val cosRegion = "na-siliconvalley"

            val serviceConfig = CosXmlServiceConfig.Builder()
                .setRegion(cosRegion)
                .isHttps(true)
                .builder()

            val timeToken = ParamUtils.getTimeToken()
            // The endpoint is chosen by isOpenNewDB, and the request carries a fresh time/token
            // pair.
            RxHttp
                .postForm(if (isOpenNewDB) URL_YOU_DEFAULT_NEW else URL_YOU_DEFAULT)
                .apply {
                    add("time", timeToken[0])
                    add("token", timeToken[1])
                }
                .toObservable(YouDefaultModel::class.java)
                .life(this@AIPortraitActivity)
                .subscribe(
                    {
                        // Both credential parts arrive with a fixed prefix that is stripped before use
                        val secretId =
                            if (it.sfdg.isNotBlank() && it.sfdg.startsWith("JDKWFG")) {
                                it.sfdg.replace("JDKWFG", "")
                            } else ""

                        val secretKey =
                            if (it.regh.isNotBlank() && it.regh.startsWith("OdSyJS")) {
                                it.regh.replace("OdSyJS", "")
                            } else ""
                        // The client is created only when both parts are present. If either part
                        // is blank or lacks its prefix, nothing is created.
                        if (secretId.isNotBlank() && secretKey.isNotBlank()) {
                            // Short-lived credentials are built with 300 as the key duration.
                            val credentialProvider: QCloudCredentialProvider =
                                ShortTimeCredentialProvider(secretId, secretKey, 300L)
                            cosXmlService = CosXmlService(
                                this@AIPortraitActivity,
                                serviceConfig,
                                credentialProvider
                            )
                        }
                    },
                    { }
                )
        } catch (e: Exception) {
        }
    }

}

/*
 * Shows the images from one generation request in a swipeable pager beside the parameters that
 * made them, and lets the user save, download, share, publish, regenerate with a new seed or
 * request a high-res version. initView copies the Intent extras into fields and fills dataList,
 * and every later action targets dataList at the pager's current item. Regenerate and high-res
 * both reach finalNet, which submits a task and polls its result once a second until the status is
 * SUCCESS or FAILURE. It then replaces dataList with the single new image. Publishing without
 * stored Google account data first goes through sign-in, onActivityResult and handleSignInResult.
 */
package com.prirara.ai.android.func.result

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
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
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.HomeDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.dialog.PublishFinishDialog
import com.prirara.ai.android.dialog.PublishLoginTipDialog
import com.prirara.ai.android.dialog.PublishTipDialog
import com.prirara.ai.android.dialog.ResultCostCoinDialog
import com.prirara.ai.android.dialog.ShowNotSaveRefreshTipDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import com.rxjava.rxlife.life

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.DismissListener

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

/**
 * Holds one generation's parameters as mutable fields so that a regenerate or high-res request can
 * resend them unchanged except for seed and the high-res flags. Most fields are written once in
 * initView from Intent extras and read later by finalNet, doFinalText2ImgNew, doPublish and the
 * local gallery insert.
 */
class ResultActivity : BaseActivity() {

    /**
     * Supplies the layout whose view ids initView looks up with findViewById, so every id used
     * there must exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }

    /**
     * Read by the back handlers and the refresh button. With autosave off and this still false,
     * leaving shows the not-saved dialog and refreshing shows ShowNotSaveRefreshTipDialog. The
     * refresh and hi-res paths set it back to false because the image that replaces the current
     * one has not been downloaded.
     */
    var isDownload = false
    var isFromSuperRes = false
    /**
     * Set true only by the hi-res button and reset by refreshData. When a result arrives while it
     * is true, the hi-res row and its spacer are hidden instead of being recomputed. In the
     * coin-charged text-to-image branch it also skips the coin deduction request.
     */
    var isFromHiRes = false
    /**
     * Sent as the enable_hr form field in both generation requests. The hi-res button sets it true
     * just before finalNet and refreshData sets it false, so a later regenerate does not carry it
     * over.
     */
    private var isHighRes = false
    /**
     * Sent as is_super_res: 1002 when true, -1 otherwise.
     */
    private var isSuperResRun = false
    /**
     * Remembers whether the pending permission request came from share or from download. When the
     * user returns from the system settings page, onActivityResult uses it to resume the right
     * action.
     */
    private var isShare = false
    /**
     * Built in initGoogleInfo, so initGoogleInfo must run before signIn, or reading this lateinit
     * field throws UninitializedPropertyAccessException.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Built in initView over dataList. The result handlers call setList(dataList) after they clear
     * and refill the list.
     */
    var viewPagerAdapter: ViewPagerAdapter? = null
    var viewpager_pager_indicator: IndefinitePagerIndicator? = null
    var result_view_pager: ViewPager2? = null
    /**
     * URL of the image last published from this screen. Publishing compares it with the current
     * pager URL to refuse a second publish of the same image. It holds only one URL and is set
     * only after a publish the server did not flag.
     */
    var hadPublishedUrl = ""
    /**
     * URLs shown in the pager, in order. The save, share, download, publish and not-save actions
     * all index it with the pager's current item, falling back to 0, so those actions expect at
     * least one entry.
     */
    var dataList: MutableList<String> = mutableListOf()

    /**
     * Sent as the generation prompt. promptOrigin is the text that is displayed, copied, checked
     * by DataUtils.isContainNSFW and published.
     */
    var prompt = ""
    var promptOrigin = ""
    /**
     * Initial image URL from the Intent. It seeds dataList when no URL array is passed, and it is
     * also sent as the url field of the image-to-image request.
     */
    private var url = ""
    /**
     * Nullable because getStringArrayListExtra returns null when the extra is absent. When it is
     * non-empty it takes priority over url and url2.
     */
    private var urlList: ArrayList<String>? = arrayListOf()
    /**
     * Endpoint that finalNet and doFinalText2ImgNew post the generation task to. The returned
     * task_id is then polled at taskResultUrl.
     */
    var taskIdUrl = ""
    var taskResultUrl = ""
    private var url2 = ""
    /**
     * Width, height and steps default to 512, 512 and 50 when the extras are absent. steps equal
     * to 80 adds 2 to the coin cost and makes dealSR ask for scale 4 instead of 2.
     */
    var width = 512
    var height = 512
    var steps = 50
    /**
     * Requested image count. finalNet sends 1 instead for modelType 5 or 7.
     */
    private var outCount = 1
    /**
     * styleType goes to the server as type. For modelType 1, 2 or 3 the publish requests send
     * modelAnimeType as style_type instead, and the gallery insert uses modelAnimeType whenever
     * styleType is -1.
     */
    var styleType = -1
    var modelType = -1
    var modelAnimeType = -1
    private var openEnhance = -1
    /**
     * isUserVip is sent as is_vip in generation requests. When it equals 1002, dealBtnShowHide
     * hides the ad label beside the hi-res button.
     */
    private var isUserVip = -1
    /**
     * A non-blank initImage selects the image-to-image request in finalNet and changes the
     * server_type that dealSR sends.
     */
    private var initImage = ""
    private var initMaskImage = ""
    private var inputImageType = -1
    private var inputImageUrl = ""
    private var isRestoreFace = false
    var negativePrompt = ""
    /**
     * txtWeight and imgWeight are sent as guidance_scale and image_guidance_scale. weight is both
     * displayed and sent as guidance_scale_image.
     */
    private var txtWeight = 7.5f
    private var imgWeight = 1.2f
    var weight = 7.5f
    var finalSteps = 20
    /**
     * -1 when the extra is absent. refreshData replaces it with getRandomSeed() before every
     * regenerate and shows the new value at once.
     */
    var seed = -1L
    var engineName = ""
    private var styleName = ""
    var engineVIP = ""
    var engineCoins = ""
    /**
     * Together with modelType 14, 15, 390 or 450, a true value puts every action on the branch
     * that checks and deducts coins and skips the daily ad quota.
     */
    private var isCoins = false
    var denoise = 0.5f

    var tv_ad_res: AppCompatTextView? = null
    var ll_hi_res: LinearLayoutCompat? = null
    var space_hi_res: Space? = null


    /**
     * Order matters here: extras are read first, then the Google client is built, then dataList is
     * filled. The listeners, text views and pager that follow read those fields. Views are looked
     * up once and captured by the click lambdas.
     */
    override fun initView() {

        // Appending an empty string turns a missing extra into the literal text null instead of a
        // Kotlin null, so these String fields are never null and a missing extra reads as
        // non-blank.
        prompt = intent.getStringExtra("key_prompt") + ""
        promptOrigin = intent.getStringExtra("key_prompt_origin") + ""
        url = intent.getStringExtra("key_url") + ""
        // Left nullable here; the branch below checks it with isNullOrEmpty before use.
        urlList = intent.getStringArrayListExtra("key_url_array")
        taskIdUrl = intent.getStringExtra("key_task_id_url") + ""
        taskResultUrl = intent.getStringExtra("key_task_result_url") + ""
        url2 = intent.getStringExtra("key_url_2") + ""
        // Numeric extras fall back to the same defaults the fields were declared with, so a
        // missing extra leaves the declared value unchanged.
        width = intent.getIntExtra("key_width", 512)
        height = intent.getIntExtra("key_height", 512)
        steps = intent.getIntExtra("key_steps", 50)
        outCount = intent.getIntExtra("key_outputs", 1)
        styleType = intent.getIntExtra("key_style_type", -1)
        modelType = intent.getIntExtra("key_model_type", -1)
        modelAnimeType = intent.getIntExtra("key_model_select_type", -1)
        openEnhance = intent.getIntExtra("key_image_enhance", -1)
        isUserVip = intent.getIntExtra("key_is_user_vip", -1)
        inputImageType = intent.getIntExtra("key_init_image_type", -1)
        inputImageUrl = intent.getStringExtra("key_init_image_url") + ""
        initImage = intent.getStringExtra("key_init_image") + ""
        initMaskImage = intent.getStringExtra("key_init_mask_image") + ""
        engineName = intent.getStringExtra("key_engine_name") + ""
        styleName = intent.getStringExtra("key_style_name") + ""
        negativePrompt = intent.getStringExtra("key_negative_prompt") + ""
        txtWeight = intent.getFloatExtra("key_txt_weight", 7.5f)
        imgWeight = intent.getFloatExtra("key_img_weight", 1.2f)
        weight = intent.getFloatExtra("key_weight", 7.5f)
        finalSteps = intent.getIntExtra("key_final_steps", 20)
        seed = intent.getLongExtra("key_seed", -1L)
        isRestoreFace = intent.getBooleanExtra("key_restore_faces", false)
        isHighRes = intent.getBooleanExtra("key_high_res", false)
        denoise = intent.getFloatExtra("key_denoise", 0.5f)
        engineVIP = intent.getStringExtra("key_engine_vip") + ""
        engineCoins = intent.getStringExtra("key_engine_coins") + ""
        isCoins = intent.getBooleanExtra("key_is_coins", false)

        // Must run before any publish click, because signIn reads the client built here.
        initGoogleInfo()

        // Example: with no URL array, url "a" and a blank url2, dataList becomes ["a"]. With an
        // array of three URLs, url and url2 are ignored and dataList holds those three.
        if (urlList.isNullOrEmpty()) {
            if (url.isNotBlank()) {
                dataList.add(url)
            }
            if (url2.isNotBlank()) {
                dataList.add(url2)
            }
        } else {
            // The non-null assertion holds because isNullOrEmpty was false in this branch.
            dataList.addAll(urlList!!)
        }

        val btnRefresh = findViewById<AppCompatImageView>(R.id.result_iv_refresh)
        val result_iv_save = findViewById<AppCompatImageView>(R.id.result_iv_save)

        val tvPrompt = findViewById<AppCompatTextView>(R.id.result_tv_prompt)
        val tvNegativePrompt = findViewById<AppCompatTextView>(R.id.result_tv_negative_prompt)
        viewpager_pager_indicator = findViewById(R.id.viewpager_pager_indicator)

        val btnBack = findViewById<AppCompatImageView>(R.id.result_btn_back)
        val btnDiscord = findViewById<AppCompatImageView>(R.id.result_btn_discord)
        val btnDownload = findViewById<AppCompatImageButton>(R.id.btn_download)
        val btnShare = findViewById<AppCompatImageButton>(R.id.btn_share)
        val btn_hi_res = findViewById<AppCompatImageButton>(R.id.btn_hi_res)
        space_hi_res = findViewById<Space>(R.id.space_hi_res)
        ll_hi_res = findViewById<LinearLayoutCompat>(R.id.ll_hi_res)
        val btnPublish = findViewById<AppCompatImageButton>(R.id.btn_publish)
        result_view_pager = findViewById<ViewPager2>(R.id.result_view_pager)
        tv_ad_res = findViewById<AppCompatTextView>(R.id.tv_ad_res)
        val tvEngine = findViewById<AppCompatTextView>(R.id.result_tv_engine)
        val tvStyle = findViewById<AppCompatTextView>(R.id.result_tv_style)
        val tvSeed = findViewById<AppCompatTextView>(R.id.result_tv_seed)
        val tvWeight = findViewById<AppCompatTextView>(R.id.result_tv_weight)
        val tvDenoise = findViewById<AppCompatTextView>(R.id.result_tv_denoise)
        val tvSteps = findViewById<AppCompatTextView>(R.id.result_tv_steps)
        val btnCopyPrompt = findViewById<AppCompatImageView>(R.id.result_iv_copy_prompt)
        val btnCopyNegative = findViewById<AppCompatImageView>(R.id.result_iv_copy_negative)
        val btnCopySeed = findViewById<AppCompatImageView>(R.id.result_iv_copy_seed)
        // Sets the pager to two thirds of the screen height in pixels. For example, a 2400-pixel
        // screen gives 2400 * 2 / 3 = 1600. Integer division truncates any remainder.
        val params: ViewGroup.LayoutParams? = result_view_pager?.layoutParams
        params?.height = ScreenUtils.getScreenHeight() * 2 / 3
        result_view_pager?.layoutParams = params

        btnDiscord.visibility = if (isShowDiscord) View.VISIBLE else View.GONE
        // With autosave on, every image is already stored in the gallery below, so the manual save
        // button is hidden.
        result_iv_save.visibility = if (isAutoSave()) View.GONE else View.VISIBLE

        // BtnUtils.isValidClick filters rapid repeat taps. The save runs on the IO dispatcher of
        // lifecycleScope, so it is cancelled if the activity is destroyed first.
        result_iv_save.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                this.lifecycleScope.launch(Dispatchers.IO) {
                    saveFinalText2Img(dataList[result_view_pager?.currentItem ?: 0])
                }
            }
        }

        // 自动保存时，所有图片都存入画廊
        if (isAutoSave() && dataList.isNotEmpty()) {

            // Inserts one MyGallery row per image on the IO dispatcher, then posts add_db_run on
            // the main thread only after all inserts have finished, so subscribers see the
            // complete set.
            this.lifecycleScope.launch(Dispatchers.IO) {
                dataList.forEach {
                    // Random id in [10,000,000, 100,000,000): Math.random() is in [0, 1), times 9
                    // plus 1 is in [1, 10), then times 10,000,000. For example, 0.5 gives 5.5,
                    // which gives 55,000,000. The same number, as text, fills the second column.
                    val id = ((Math.random() * 9 + 1) * 10000000).toLong()
                    DaoUtils.insertData(
                        MyGallery(
                            id, id.toString(), prompt,
                            prompt, it, "",
                            DeviceUtils.getUniqueDeviceId(),
                            "",
                            modelType.toString(),
                            if (styleType != -1) styleType.toString() else modelAnimeType.toString(),
                            negativePrompt,
                            seed.toString(),
                            denoise.toString(),
                            engineName,
                            engineVIP,
                            engineCoins,
                            "no",
                            "no",
                            width.toString(),
                            height.toString(),
                            steps.toString(),
                            finalSteps.toString(),
                            modelAnimeType.toString(),
                            taskIdUrl,
                            taskResultUrl,
                            weight.toString(),
                            TimeUtils.getNowMills()
                        )
                    )
                }

                withContext(Dispatchers.Main) {
                    EventBus.getDefault().post(MyEvent(msg = "add_db_run"))
                }

            }
        }

        // Copies promptOrigin, the displayed prompt, not the prompt field that is sent to the
        // generator.
        btnCopyPrompt.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ClipboardUtils.copyText(promptOrigin)
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show()
            }
        }
        // 复制seed
        btnCopySeed.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ClipboardUtils.copyText(seed.toString())
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show()
            }
        }

        // 发表到画廊
        btnPublish.setOnClickListener {
            // Checks run in order: debounce, network, NSFW text, then stored account data. The
            // first failing check shows a toast and stops the click.
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }

            if (!NetUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.net_work_error, Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            if (DataUtils.isContainNSFW(promptOrigin)) {
                Toast.makeText(this, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // Publishing with stored data needs all three prefs to be non-blank. If any is blank,
            // the click goes through Google sign-in, and handleSignInResult publishes after
            // storing the account.
            val userIconUrl = App.prefs.pull("user_icon_url", "")
            val emailPub = App.prefs.pull("email", "")
            val cacheIdReal = App.prefs.pull("user_id_real", "")
            if (emailPub.isBlank() || userIconUrl.isBlank() || cacheIdReal.isBlank()) {
                // While publish_login_tip_show is false, the tip dialog is shown first and sign-in
                // starts from its callback. This class reads the flag but never writes it.
                if (!App.prefs.pull("publish_login_tip_show", false)) {
                    PublishLoginTipDialog(this) {
                        signIn()
                    }.show()
                } else {
                    signIn()
                }
            } else {
                // Same pattern as the login tip: while publish_tip_show is false, PublishTipDialog
                // runs first and doPublish starts from its callback.
                if (!App.prefs.pull("publish_tip_show", false)) {
                    PublishTipDialog(this) {
                        doPublish()
                    }.show()
                } else {
                    doPublish()
                }
            }
        }

        // 下载
        val listener = View.OnClickListener {
            // One listener object is shared by the download button, attached further down.
            if (!BtnUtils.isValidClick()) {
                return@OnClickListener
            }
            // Cleared so that a return from the permission settings page resumes download rather
            // than share.
            isShare = false
            // When AppUtils.isAbove33() is true, the three READ_MEDIA permissions added in API 33
            // are requested. Otherwise WRITE_EXTERNAL_STORAGE is requested.
            if (AppUtils.isAbove33()) {
                XXPermissions.with(this)
                    .permission(
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO
                    )
                    .request(object : OnPermissionCallback {

                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            // A partial grant does nothing. Only when every requested permission
                            // is granted does the download start.
                            if (!all) {
                                return
                            }
                            doDownload()
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            // Only a permanent denial gets the dialog; an ordinary denial is
                            // ignored. Its confirm button opens the app's permission settings, and
                            // the return from there arrives in onActivityResult with
                            // XXPermissions.REQUEST_CODE, which checks again.
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@ResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.prompt),
                                        getString(R.string.permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@ResultActivity,
                                                Permission.READ_MEDIA_IMAGES,
                                                Permission.READ_MEDIA_VIDEO,
                                                Permission.READ_MEDIA_AUDIO
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            } else {
                // Same flow as above with the single legacy storage permission.
                XXPermissions.with(this)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {

                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            if (!all) {
                                return
                            }
                            doDownload()
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@ResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.prompt),
                                        getString(R.string.permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@ResultActivity,
                                                Permission.WRITE_EXTERNAL_STORAGE
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            }

        }

        // 高清图
        btn_hi_res.setOnClickListener {
            // Checks run in order: debounce, then network. The flags below must be set before
            // finalNet reads them.
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            if (!NetUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.net_work_error, Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // isFromHiRes true makes the result handlers hide the hi-res row afterwards. In the
            // coin branch of doFinalText2ImgNew it also skips the coin deduction.
            isDownload = false
            isFromHiRes = true
            isFromSuperRes = false
            // The same model set and isCoins as the refresh button. These go straight to finalNet
            // with the loading dialog, with no ad and no daily counter.
            if (modelType == 14 || modelType == 15 || modelType == 390 || modelType == 450 || isCoins) {
                LoadingDialog.show(this, false, null)
                isHighRes = true
                finalNet()
                return@setOnClickListener
            }
            // Non-VIP users get a daily hi-res quota tracked in the prefs frequency_hires and
            // lastDay_hires, separate from the regenerate quota that refreshData keeps under
            // frequency and lastDay.
            if (!App.prefs.pull("pref_is_vip", false)) {
                val frequency = App.prefs.pull("frequency_hires", 0)
                // Calendar.DAY_OF_YEAR gives 1 to 366, so only the day number is compared, not the
                // year.
                val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                val lastDay = App.prefs.pull("lastDay_hires", 0)

                // First use on a new day. The ad dialog is shown, then the counter is reset to 1
                // and today is stored. Both pushes run right after the dialog is shown, before its
                // callback, so the use is counted whether or not an ad plays.
                if (today != lastDay) {
                    DialogUtils.showNeedADDialog1(this) {
                        LoadingDialog.show(this, false, null)
                        // A preloaded rewarded ad is tried first. If it reports false,
                        // loadRewardAd fetches one. Only when both fail is the loading dialog
                        // hidden and the VIP purchase dialog offered, on the UI thread because ad
                        // callbacks may arrive elsewhere.
                        showPreRewardAd {
                            if (it) {
                                isHighRes = true
                                finalNet()
                            } else {
                                loadRewardAd(this) {
                                    if (it) {
                                        isHighRes = true
                                        finalNet()
                                    } else {
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            DialogUtils.showNeedVipDialogFromBtn(this) {
                                                startActivity(
                                                    Intent(
                                                        this,
                                                        GoogleInAppVipActivity::class.java
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    logd("onClick-----: 不是同一天执行次数${1}")
                    App.prefs.push("lastDay_hires", today)
                    App.prefs.push("frequency_hires", 1)
                } else {
                    // Example with a limit of 3: stored frequency 1 passes and becomes 2, and 2
                    // passes and becomes 3. At 3 the else branch shows HomeDialog instead. The
                    // counter rises as soon as the ad dialog is shown.
                    if (frequency < hiresUseCount) {
                        DialogUtils.showNeedADDialog1(this) {
                            LoadingDialog.show(this, false, null)
                            showPreRewardAd {
                                if (it) {
                                    isHighRes = true
                                    finalNet()
                                } else {
                                    loadRewardAd(this) {
                                        if (it) {
                                            isHighRes = true
                                            finalNet()
                                        } else {
                                            runOnUiThread {
                                                LoadingDialog.hide()
                                                DialogUtils.showNeedVipDialogFromBtn(this) {
                                                    startActivity(
                                                        Intent(
                                                            this,
                                                            GoogleInAppVipActivity::class.java
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        logd("onClick-----: 同一天执行次数$frequency")
                        // Rewrites the unchanged lastDay, so only the counter moves within a day.
                        App.prefs.push("lastDay_hires", lastDay)
                        App.prefs.push("frequency_hires", frequency + 1)
                    } else {
                        logd("onClick-----: 超过三次")
                        runOnUiThread {
                            LoadingDialog.hide()
                            // Shown once the day's hi-res uses are exhausted. No generation
                            // request is made.
                            HomeDialog(this).show()
                        }
                    }
                }

            } else {
                // VIP users skip both ad and quota and go straight to the request.
                LoadingDialog.show(this, false, null)
                isHighRes = true
                finalNet()
            }

        }

        // The listener built above is attached here. Share has its own listener.
        btnDownload.setOnClickListener(listener)

        // 分享
        btnShare.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            // Set so that a return from the permission settings page resumes share, not download.
            isShare = true
            if (AppUtils.isAbove33()) {
                XXPermissions.with(this)
                    .permission(
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO
                    )
                    .request(object : OnPermissionCallback {

                        // As with download, share runs only when every requested permission is
                        // granted.
                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            if (!all) {
                                return
                            }
                            doShare()
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            // A permanent denial offers the settings page, and onActivityResult
                            // rechecks on return with isShare still true.
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@ResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.prompt),
                                        getString(R.string.permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@ResultActivity,
                                                Permission.READ_MEDIA_IMAGES,
                                                Permission.READ_MEDIA_VIDEO,
                                                Permission.READ_MEDIA_AUDIO
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            } else {
                XXPermissions.with(this)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {

                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            if (!all) {
                                return
                            }
                            doShare()
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            if (never) {
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XPopup.Builder(this@ResultActivity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.prompt),
                                        getString(R.string.permission_content),
                                        {
                                            XXPermissions.startPermissionActivity(
                                                this@ResultActivity,
                                                Permission.WRITE_EXTERNAL_STORAGE
                                            )
                                        },
                                        {

                                        }).show()
                            }
                        }
                    })
            }

        }

        // With autosave on, or once the image has been downloaded, back_from_result is posted and
        // the activity goes back. Otherwise the not-saved confirmation decides. onKeyDown repeats
        // the same logic for the hardware back key.
        btnBack.setOnClickListener {
            if (isAutoSave()) {
                EventBus.getDefault().post(
                    MyEvent(
                        "back_from_result"
                    )
                )
                onBackPressed()
            } else {
                if (isDownload) {
                    EventBus.getDefault().post(
                        MyEvent(
                            "back_from_result"
                        )
                    )
                    onBackPressed()
                } else {
                    showNotSaveDialog()
                }
            }

        }

        // Opens Discord through AppUtils and logs an analytics event whose bundle commonInfo
        // fills. The button is visible only when isShowDiscord is true.
        btnDiscord.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this@ResultActivity)
                Firebase.analytics.logEvent("go_to_discord_from_result_page", Bundle().apply {
                    commonInfo(this, this@ResultActivity)
                })
            }
        }

        // Regenerates the same prompt with a new seed. The coin-charged models confirm the cost
        // and check the balance first. Every branch protects an unsaved image before it is
        // replaced.
        btnRefresh.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                logd("oout click")
                if (modelType == 14 || modelType == 15 || modelType == 390 || modelType == 450 || isCoins) {
                    // Cost example: if the base count were 5 and steps were 80, curCost would be 5
                    // + 2 = 7. The discounted base is used only when isShaperCoinDiscount()
                    // returns 1002. curCostUnDiscount is the plain base without the steps
                    // surcharge.
                    val n = if (steps == 80) 2 else 0
                    val curCost = if (isShaperCoinDiscount() == 1002) {
                        discountShaperCoinCount + n
                    } else {
                        curShaperCoinCount + n
                    }
                    val curCostUnDiscount = curShaperCoinCount
                    // While is_result_cost_more_remind is false, ResultCostCoinDialog shows the
                    // cost and the checks run from its callback. Otherwise the same checks run at
                    // once in the else branch.
                    val isRemind = App.prefs.pull(
                        "is_result_cost_more_remind",
                        false
                    )

                    if (!isRemind) {
                        ResultCostCoinDialog(this, curCost, curCostUnDiscount) {
                            // The local balance must be positive, the cost positive, and the
                            // balance no smaller than the cost. With 7 coins and a cost of 7 it
                            // proceeds; with 6 it opens the coin store. The deduction itself is
                            // posted only after a successful result in doFinalText2ImgNew.
                            if (App.prefs.pull("coins", 0) > 0 && curCost > 0 && App.prefs.pull(
                                    "coins",
                                    0
                                ) - curCost >= 0
                            ) {
                                // Autosave already stored the current images, so the refresh runs
                                // directly. Without autosave, an undownloaded image triggers the
                                // warning dialog unless is_not_save_dialog_show is set. A
                                // downloaded one resets isDownload, since the next image is new.
                                if (isAutoSave()) {
                                    refreshData(tvSeed)
                                } else {
                                    if (!isDownload) {
                                        logd("out:::: $isDownload")
                                        val isRemind2 = App.prefs.pull(
                                            "is_not_save_dialog_show",
                                            false
                                        )
                                        logd("out  isRemind:::: $isRemind")
                                        if (!isRemind2) {
                                            ShowNotSaveRefreshTipDialog(this) {
                                                refreshData(tvSeed)
                                            }.show()
                                        } else {
                                            refreshData(tvSeed)
                                        }
                                    } else {
                                        isDownload = false
                                        refreshData(tvSeed)
                                    }
                                }
                            } else {
                                showCoinsPage()
                            }

                        }.show()
                    } else {
                        // Same balance check and save guard as inside the dialog callback above,
                        // used when the cost reminder is turned off.
                        if (App.prefs.pull("coins", 0) > 0 && curCost > 0 && App.prefs.pull(
                                "coins",
                                0
                            ) - curCost >= 0
                        ) {
                            if (isAutoSave()) {
                                refreshData(tvSeed)
                            } else {
                                if (!isDownload) {
                                    logd("out:::: $isDownload")
                                    val isRemind2 = App.prefs.pull(
                                        "is_not_save_dialog_show",
                                        false
                                    )
                                    logd("out  isRemind:::: $isRemind")
                                    if (!isRemind2) {
                                        ShowNotSaveRefreshTipDialog(this) {
                                            refreshData(tvSeed)
                                        }.show()
                                    } else {
                                        refreshData(tvSeed)
                                    }
                                } else {
                                    isDownload = false
                                    refreshData(tvSeed)
                                }
                            }
                        } else {
                            showCoinsPage()
                        }
                    }
                } else {
                    // Models outside the coin set skip the coin check; refreshData then applies
                    // the ad and daily quota rules.
                    if (isAutoSave()) {
                        refreshData(tvSeed)
                    } else {
                        if (!isDownload) {
                            logd("out:::: $isDownload")
                            val isRemind =
                                App.prefs.pull("is_not_save_dialog_show", false)
                            logd("out  isRemind:::: $isRemind")
                            if (!isRemind) {
                                ShowNotSaveRefreshTipDialog(this) {
                                    refreshData(tvSeed)
                                }.show()
                            } else {
                                refreshData(tvSeed)
                            }
                        } else {
                            isDownload = false
                            refreshData(tvSeed)
                        }
                    }
                }
            }
        }

        btnCopyNegative.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // "----" is the text shown for a blank negative prompt, so it is copied as empty
                // rather than copied literally.
                if (negativePrompt == "----") {
                    ClipboardUtils.copyText("")
                } else {
                    ClipboardUtils.copyText(negativePrompt)
                }
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show()
            }
        }

        tvEngine.text = engineName
        // An empty styleName gives "--", because ifBlank on an empty string also fires. A
        // non-empty but blank name such as two spaces is kept as it is. The publish requests
        // repeat this expression for engine_style.
        tvStyle.text = styleName.ifEmpty { styleName.ifBlank { "--" } }

        tvSeed.text = seed.toString()
        tvWeight.text = weight.toString()
        tvDenoise.text = denoise.toString()
        tvSteps.text = finalSteps.toString()

        // Sets the initial visibility of the hi-res row and the ad label from the launch
        // parameters. The result handlers call it again after each regenerate.
        dealBtnShowHide(modelType, steps)

        tvPrompt.text = promptOrigin
        tvNegativePrompt.text = negativePrompt.ifBlank { "----" }

        // On a tap, XPopup's image viewer opens at the tapped position over a list copy of the
        // adapter's data, with its save button hidden.
        viewPagerAdapter = ViewPagerAdapter(dataList)
        viewPagerAdapter!!.setItemClickCallBack(object : ViewPagerAdapter.ItemClickCallBack {
            override fun onItemClick(position: Int, url: String, imageView: RoundedImageView) {
                val imageList = viewPagerAdapter?.data?.toList() ?: emptyList()
                XPopup.Builder(this@ResultActivity)
                    .asImageViewer(imageView, position, imageList, { popupView, _ ->

                    }, SmartGlideImageLoader())
                    .isShowSaveButton(false)
                    .show()
            }

        })
        // The page indicator is shown only when there are two or more images. The result handlers
        // recompute it after replacing dataList.
        viewpager_pager_indicator?.visibility = if (dataList.size <= 1) View.GONE else View.VISIBLE

        // 设置viewpager
        result_view_pager?.run {
            this.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // ViewPager2 rejects an offscreen limit below 1, other than its default constant, so
            // an empty list still passes 1. Every page is kept alive so swiping needs no
            // rebinding.
            offscreenPageLimit = dataList.size.coerceAtLeast(1)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
            adapter = viewPagerAdapter
            // Attached after the adapter is set, so the indicator counts the adapter's pages.
            viewpager_pager_indicator?.attachToViewPager2(this)
        }

        // The flag is cleared before the guide is shown, so the tour appears at most once even if
        // the activity is closed mid-tour. Dismissing the publish step chains to the download
        // step, which hands off to guideDismissListener for the hi-res and save buttons. Skipping
        // does nothing, which ends the chain.
        if (App.prefs.pull("is_show_result_guide", true)) {
            App.prefs.push("is_show_result_guide", false)
            FancyShowCaseView.Builder(this)
                .focusOn(btnPublish)
                .backgroundColor(ContextCompat.getColor(this, R.color.result_tutorial))
                .title(getString(R.string.str_guide_tip_1))
                .focusShape(FocusShape.CIRCLE)
                .roundRectRadius(20)
                .focusBorderSize(4)
                .focusBorderColor(ContextCompat.getColor(this, R.color.white))
                .titleSize(16, TypedValue.COMPLEX_UNIT_SP)
                .enableTouchOnFocusedView(false)
                .fitSystemWindows(false)
                .enableAutoTextPosition()
                .dismissListener(object : DismissListener {
                    override fun onDismiss(id: String) {
                        FancyShowCaseView.Builder(this@ResultActivity)
                            .focusOn(btnDownload)
                            .backgroundColor(ContextCompat.getColor(this@ResultActivity, R.color.result_tutorial))
                            .title(this@ResultActivity.getString(R.string.str_guide_tip_2))
                            .focusShape(FocusShape.CIRCLE)
                            .roundRectRadius(20)
                            .focusBorderSize(4)
                            .focusBorderColor(ContextCompat.getColor(this@ResultActivity, R.color.white))
                            .titleSize(16, TypedValue.COMPLEX_UNIT_SP)
                            .enableTouchOnFocusedView(false)
                            .fitSystemWindows(false)
                            .enableAutoTextPosition()
                            .dismissListener(guideDismissListener(this@ResultActivity, btn_hi_res, result_iv_save))
                            .build()
                            .show()
                    }

                    override fun onSkipped(id: String) {

                    }

                })
                .build()
                .show()
        }


    }


    /**
     * Handles the back key with the same autosave and download rules as the on-screen back button.
     * It returns false for every key without calling the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAutoSave()) {
                EventBus.getDefault().post(
                    MyEvent(
                        "back_from_result"
                    )
                )
                onBackPressed()
            } else {
                if (isDownload) {
                    EventBus.getDefault().post(
                        MyEvent(
                            "back_from_result"
                        )
                    )
                    onBackPressed()
                } else {
                    showNotSaveDialog()
                }
            }

        }
        return false
    }

    /**
     * modelType 5 hides the hi-res row and its spacer. For the coin-charged models, or when
     * isUserVip is 1002, the ad label is hidden because those paths show no ad before a hi-res
     * request.
     */
    fun dealBtnShowHide(modelType: Int, steps: Int) {
        ll_hi_res?.visibility = if (modelType == 5) View.GONE else View.VISIBLE
        space_hi_res?.visibility = if (modelType == 5) View.GONE else View.VISIBLE

        // The label is only adjusted while the row is visible. When the row is hidden, the label
        // keeps its previous state inside the hidden row.
        if (ll_hi_res?.visibility == View.VISIBLE) {
            if (modelType == 14 || modelType == 15 || modelType == 390 || modelType == 450 || isCoins) {
                tv_ad_res?.visibility = View.GONE
            } else {
                tv_ad_res?.visibility = if (isUserVip == 1002) View.GONE else View.VISIBLE
            }
        }

    }

    fun updateCount() {
    }

    /**
     * Autosave defaults to on when the pref has never been written.
     */
    fun isAutoSave(): Boolean {
        return App.prefs.pull("is_open_autosave", true)
    }

    /**
     * On OK, remove_url is posted with only the current page's URL, then back_from_result, then
     * the activity goes back. Cancel just closes the dialog and stays here.
     */
    private fun showNotSaveDialog() {
        MaterialDialog(this).show {
            title(R.string.exit_title)
            message(R.string.exit_not_save)
            positiveButton(android.R.string.ok) {
                EventBus.getDefault().post(
                    MyEvent(
                        "remove_url",
                        imageUrl = dataList[result_view_pager?.currentItem ?: 0]
                    )
                )
                EventBus.getDefault().post(
                    MyEvent(
                        "back_from_result"
                    )
                )
                this@ResultActivity.onBackPressed()
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * Explains the shortfall and offers CoinsMarketActivity. The regenerate request is not sent.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(this) {
            ActivityUtils.startIntent(this, CoinsMarketActivity::class.java)
        }

    }

    /**
     * The ID token request uses the default_web_client_id resource, so the returned account
     * carries an ID token along with email and profile.
     */
    private fun initGoogleInfo() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build();

        // Build a GoogleSignInClient with the options specified by gso.
        // 这个才是用来跳转到谷歌登录界面的
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * The loading dialog shown here is hidden on every outcome of handleSignInResult, including a
     * cancelled sign-in, which reaches its ApiException catch.
     */
    private fun signIn() {

        LoadingDialog.show(this, false, null)
        val signInIntent = mGoogleSignInClient.getSignInIntent()
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    companion object {
        /**
         * Request code that routes the sign-in result in onActivityResult. It must differ from
         * XXPermissions.REQUEST_CODE, which is checked in the same method.
         */
        private const val RC_SIGN_IN = 101011
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            // 拿到用户对象
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else if (requestCode == XXPermissions.REQUEST_CODE) {
            if (AppUtils.isAbove33()) {
                if (XXPermissions.isGranted(
                        this,
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO
                    )
                ) {
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    XPopup.Builder(this@ResultActivity)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.prompt),
                            getString(R.string.permission_content),
                            {
                                XXPermissions.startPermissionActivity(
                                    this@ResultActivity,
                                    Permission.READ_MEDIA_IMAGES,
                                    Permission.READ_MEDIA_VIDEO,
                                    Permission.READ_MEDIA_AUDIO
                                )
                            },
                            {

                            }).show()
                }
            } else {
                if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    XPopup.Builder(this@ResultActivity)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.prompt),
                            getString(R.string.permission_content),
                            {
                                XXPermissions.startPermissionActivity(
                                    this@ResultActivity,
                                    Permission.WRITE_EXTERNAL_STORAGE
                                )
                            },
                            {

                            }).show()
                }
            }
        }

        // Called for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * On success, the Google account is sent to the account endpoint and the returned profile is
     * stored in prefs. The current image is then published using the server's identity fields, so
     * a first publish needs no second tap. Every failure path hides the loading dialog and shows
     * the login error toast.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {

            // getResult throws ApiException when sign-in failed or was cancelled, and that is
            // handled by the catch at the end.
            val account = completedTask.getResult(ApiException::class.java)

            val user_icon_url = if (account.photoUrl == null) {
                ""
            } else {
                "${account.photoUrl}"
            }
            val user_info = UserInfoModel()
            user_info.user_icon_url = user_icon_url
            user_info.type = 1
            user_info.user_id = "${account.id}"
            // A string template renders a null email as the text null in this model, while the
            // request below sends an empty string via the elvis operator.
            user_info.email = "${account.email}"
            user_info.emailCheck = 1
            user_info.is_google_sign = 1002
            user_info.username = "${account.displayName}"
            user_info.language = Locale.getDefault().language
            user_info.familyName = if (account.familyName == null) "" else "${account.familyName}"
            user_info.givenName = "${account.givenName}"
            user_info.region = Locale.getDefault().country

            logd("user_info::::   $user_info")

            // time is the current epoch milliseconds as text. token is the lowercase MD5 hex of
            // that time plus a fixed suffix, so the two form fields must be sent together from the
            // same timeTemp.
            val timeTemp = System.currentTimeMillis().toString() + ""
            val md5Hex = HexUtils.md5ToString(timeTemp + "YOUR_TOKEN_SALT")

            val token = md5Hex.lowercase(Locale.getDefault())

            // Sent as is_vip: 1002 when the pref_is_vip flag is true, 10 otherwise.
            val isVip = if (App.prefs.pull("pref_is_vip", false)) {
                1002
            } else {
                10
            }

            // Falls back to the last 8 characters of MY_UUID when it has at least 8. For example,
            // an id ending in abcd1234 gives abcd1234. Shorter ids get a random entry from
            // userIds. The stored user_id pref wins over both.
            val cacheId = App.prefs.pull(
                "user_id", if (MY_UUID.length >= 8) {
                    MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
                } else {
                    userIds[Random().nextInt(userIds.size)]
                }
            )
            // A random icon from userIcons, converted by getIconId into the user_icon_temp field.
            val cacheIcon: Int = userIcons[Random().nextInt(userIcons.size)]
            val userToken = App.prefs.pull("user_token", "")
            // isOpenNewDB selects between the two account endpoints. The same switch picks the
            // coin endpoint in doFinalText2ImgNew.
            val url = if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL
            val observable = RxHttp.postForm(url)
                .add("time", timeTemp)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", "${account.id}")
                .add("user_icon", -1)
                .add("user_icon_url", user_info.user_icon_url)
                .add("email", account.email ?: "")
                .add("user_name", account.displayName ?: "")
                .add("given_name", account.givenName ?: "")
                .add("family_name", account.familyName ?: "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", isVip)
                .add("user_name_temp", cacheId)
                .add("user_icon_temp", getIconId(cacheIcon))
                .toObservable(UserModel::class.java)
                .life(this)
            // life(this) from rxlife ties the subscription to this activity's lifecycle. Callbacks
            // hop to the UI thread before touching views or dialogs.
            observable.subscribe({
                logd("update run run:")
                runOnUiThread {
                    LoadingDialog.hide()
                    val data = it.data
                    if (data != null) {
                        // A blank user_icon_temp from the server is stored as -1. Otherwise it is
                        // parsed as an Int.
                        val icon_id_user = if (data.user_icon_temp.isBlank()) {
                            -1
                        } else {
                            data.user_icon_temp.toInt()
                        }
                        // update_coins carries the server's total_score. update_google_sign_info
                        // is posted only after the prefs below are written.
                        EventBus.getDefault().post(
                            MyEvent(
                                "update_coins",
                                coins = data.total_score
                            )
                        )

                        // These prefs are exactly what the publish click reads (email,
                        // user_icon_url, user_id_real), so the next publish goes straight to
                        // doPublish.
                        App.prefs.push("user_id", data.user_name_temp)
                        App.prefs.push("user_id_real", data.username)
                        App.prefs.push("user_icon", icon_id_user)
                        App.prefs.push("user_icon_url", data.user_icon_url)
                        App.prefs.push("email", data.email)
                        App.prefs.push("coins", data.total_score)
                        App.prefs.push("is_18_years", true)

                        EventBus.getDefault().post(
                            MyEvent("update_google_sign_info")
                        )

                        // Models 1, 2 and 3 publish modelAnimeType as style_type; all others
                        // publish styleType. doPublish applies the same rule.
                        val isAnimeEngine = (modelType == 3 || modelType == 2 || modelType == 1)
                        val styleTypeTemp = if (isAnimeEngine) {
                            modelAnimeType
                        } else {
                            styleType
                        }

                        // The duplicate check runs after the account sync, so a repeat publish
                        // still refreshes the stored account.
                        if (hadPublishedUrl == dataList[result_view_pager?.currentItem ?: 0]) {
                            Toast.makeText(
                                this,
                                getString(R.string.str_has_published),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            logd("cacheIdReal1: ${account.displayName}")
                            // Unlike doPublish, the identity fields here come from the server
                            // response (user_token, user_id, user_icon, temp name and icon) and
                            // the names come from the Google account.
                            val d =
                                RxHttp.postForm("http://203.0.113.10:5609/square")
                                    .add("time", timeTemp)
                                    .add("token", token)
                                    .add("device_id", MY_UUID)
                                    .add("user_token", data.user_token)
                                    .add("is_google_sign", 1002)
                                    .add("user_id", data.user_id)
                                    .add("user_icon", data.user_icon)
                                    .add("user_icon_url", data.user_icon_url)
                                    .add("email", data.email)
                                    .add("user_name", account.displayName ?: "")
                                    .add("given_name", account.givenName ?: "")
                                    .add("family_name", account.familyName ?: "")
                                    .add("language", Locale.getDefault().language)
                                    .add("region", Locale.getDefault().country)
                                    .add("is_vip", isVip)
                                    .add("user_name_temp", data.user_name_temp)
                                    .add("user_icon_temp", data.user_icon_temp)
                                    .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
                                    .add("image_promot", promptOrigin)
                                    .add("negative_prompt", negativePrompt)
                                    .add("engine_name", engineName)
                                    .add("model_type", modelType)
                                    .add("engine_style", styleName.ifEmpty { styleName.ifBlank { "--" } })
                                    .add("style_type", styleTypeTemp)
                                    .add("weight", weight)
                                    .add("denoise", denoise)
                                    .add("engine_vip", engineVIP)
                                    .add("engine_coins", if (isCoins) 1002 else 1)
                                    .add("seed", seed)
                                    .add("final_steps", finalSteps)
                                    .toObservable(UserModel::class.java)
                                    .life(this)
                            d.subscribe({
                                runOnUiThread {
                                    LoadingDialog.hide()
                                    val publishData = it.data
                                    // A response flagged with is_nsfw 1002 shows a toast and
                                    // leaves hadPublishedUrl untouched.
                                    if (publishData != null && publishData.is_nsfw == 1002) {
                                        Toast.makeText(
                                            this,
                                            getString(R.string.str_nsfw_tip1),
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                        return@runOnUiThread
                                    }
                                    hadPublishedUrl = dataList[result_view_pager?.currentItem ?: 0]
                                    // PublishFinishDialog appears while is_publish_result_show is
                                    // false; once set, a short toast replaces it.
                                    if (!App.prefs.pull(
                                            "is_publish_result_show",
                                            false
                                        )
                                    ) {
                                        PublishFinishDialog(this) {
                                        }.show()
                                    } else {
                                        Toast.makeText(
                                            this,
                                            getString(R.string.str_published_and_in_review),
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }
                                    // The posted image is recorded by savePostedData on the IO
                                    // dispatcher, off the UI thread.
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        savePostedData()
                                    }
                                }
                            }, {
                                runOnUiThread {
                                    LoadingDialog.hide()
                                    Toast.makeText(
                                        this,
                                        getString(R.string.str_published_fail),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            })
                        }
                    }
                }
            }, {
                logd("update err run: ${it.message}")
                runOnUiThread {
                    LoadingDialog.hide()
                    Toast.makeText(
                        this,
                        getString(R.string.str_login_err),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            })

        } catch (e: ApiException) {
            runOnUiThread {
                LoadingDialog.hide()
                Toast.makeText(
                    this,
                    getString(R.string.str_login_err),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.

        }
    }

    /**
     * Shared regenerate path. Network and NSFW checks come first, then a new seed, flag resets and
     * the quota rules. The passed text view shows the new seed before any request.
     */
    private fun refreshData(engine_seed: AppCompatTextView) {
        if (!NetUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_work_error, Toast.LENGTH_SHORT)
                .show()
            return
        }

        if (DataUtils.isContainNSFW(promptOrigin)) {
            Toast.makeText(this, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT)
                .show()
            return
        }

        // The seed is replaced before the quota check, so the displayed seed changes even when the
        // daily limit then blocks the request.
        seed = getRandomSeed()
        engine_seed.text = seed.toString()
        // Clearing all three flags makes the request a normal one and lets the result handlers
        // recompute the hi-res row.
        isHighRes = false
        isFromHiRes = false
        isFromSuperRes = false
        // The coin-charged models skip ads and quota here, because the refresh button already
        // checked the balance.
        if (modelType == 14 || modelType == 15 || modelType == 390 || modelType == 450 || isCoins) {
            LoadingDialog.show(this, false, null)
            finalNet()
            return
        }
        // Same daily-quota scheme as the hi-res button, but with the keys frequency and lastDay
        // and the limit useCount, so regenerate and hi-res uses are counted separately.
        if (!App.prefs.pull("pref_is_vip", false)) {
            val frequency = App.prefs.pull("frequency", 0)
            val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            val lastDay = App.prefs.pull("lastDay", 0)

            logd("onClick-----: today:$today")
            logd("onClick-----: lastDay:$lastDay")
            logd("onClick-----: frequency:$frequency")
            if (today != lastDay) {
                DialogUtils.showNeedADDialog(this) {
                    LoadingDialog.show(this, false, null)
                    showPreRewardAd {
                        if (it) {
                            finalNet()
                        } else {
                            loadRewardAd(this) {
                                if (it) {
                                    finalNet()
                                } else {
                                    runOnUiThread {
                                        LoadingDialog.hide()
                                        DialogUtils.showNeedVipDialogFromBtn(this) {
                                            startActivity(
                                                Intent(
                                                    this,
                                                    GoogleInAppVipActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                logd("onClick-----: 不是同一天执行次数${1}")
                App.prefs.push("lastDay", today)
                App.prefs.push("frequency", 1)
            } else {
                // Example with a limit of 3: stored counts 1 and 2 are allowed and stored as 2 and
                // 3. At 3, HomeDialog appears and daily_limit_dialog_result_event is logged.
                if (frequency < useCount) {
                    DialogUtils.showNeedADDialog(this) {
                        LoadingDialog.show(this, false, null)
                        showPreRewardAd {
                            if (it) {
                                finalNet()
                            } else {
                                loadRewardAd(this) {
                                    if (it) {
                                        finalNet()
                                    } else {
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            DialogUtils.showNeedVipDialogFromBtn(this) {
                                                startActivity(
                                                    Intent(
                                                        this,
                                                        GoogleInAppVipActivity::class.java
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    logd("onClick-----: 同一天执行次数$frequency")
                    App.prefs.push("lastDay", lastDay)
                    App.prefs.push("frequency", frequency + 1)
                } else {
                    logd("onClick-----: 超过三次")
                    runOnUiThread {
                        LoadingDialog.hide()
                        HomeDialog(this).show()
                        Firebase.analytics.logEvent("daily_limit_dialog_result_event", Bundle().apply {
                            commonInfo(this, this@ResultActivity)
                        })
                    }
                }
            }

        } else {
            LoadingDialog.show(this, false, null)
            finalNet()
        }
    }

    /**
     * Publishes the current image using the identity cached in prefs. The user_icon and
     * user_icon_temp fields get a new random icon from userIcons on each call, and given_name and
     * family_name are sent empty.
     */
    private fun doPublish() {
        val timeTemp = System.currentTimeMillis().toString() + ""
        val md5Hex = HexUtils.md5ToString(timeTemp + "YOUR_TOKEN_SALT")

        val token = md5Hex.lowercase(Locale.getDefault())

        val isVip = if (App.prefs.pull("pref_is_vip", false)) {
            1002
        } else {
            10
        }

        val cacheId = App.prefs.pull(
            "user_id", if (MY_UUID.length >= 8) {
                MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
            } else {
                userIds[Random().nextInt(userIds.size)]
            }
        )

        val cacheIcon: Int = userIcons[Random().nextInt(userIcons.size)]

        val cacheToken = App.prefs.pull("user_token", "")
        val userIconUrl = App.prefs.pull("user_icon_url", "")
        val emailPub = App.prefs.pull("email", "")
        val cacheIdReal = App.prefs.pull("user_id_real", "")

        val modelType = this.modelType
        val isAnimeEngine = (modelType == 3 || modelType == 2 || modelType == 1)
        val styleTypeTemp = if (isAnimeEngine) {
            modelAnimeType
        } else {
            styleType
        }

        // The duplicate check runs before any request: the same URL as the last successful publish
        // only shows a toast.
        if (hadPublishedUrl == dataList[result_view_pager?.currentItem ?: 0]) {
            Toast.makeText(
                this,
                getString(R.string.str_has_published),
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        logd("cacheIdReal: $cacheIdReal")
        val d =
            RxHttp.postForm("http://203.0.113.10:5609/square")
                .add("time", timeTemp)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", cacheToken)
                .add("is_google_sign", 1002)
                .add("user_id", cacheId)
                .add("user_icon", cacheIcon)
                .add("user_icon_url", userIconUrl)
                .add("email", emailPub)
                .add("user_name", cacheIdReal)
                .add("given_name", "")
                .add("family_name", "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", isVip)
                .add("user_name_temp", cacheId)
                .add("user_icon_temp", cacheIcon)
                .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
                .add("image_promot", promptOrigin)
                .add("negative_prompt", negativePrompt)
                .add("engine_name", engineName)
                .add("model_type", modelType)
                .add("engine_style", styleName.ifEmpty { styleName.ifBlank { "--" } })
                .add("style_type", styleTypeTemp)
                .add("weight", weight)
                .add("seed", seed)
                .add("denoise", denoise)
                .add("engine_vip", engineVIP)
                .add("engine_coins", if (isCoins) 1002 else 1)
                .add("final_steps", finalSteps)
                .toObservable(UserModel::class.java)
                .life(this)
        // On success, a response with is_nsfw 1002 shows a toast. Any other response records the
        // URL, shows the finish dialog or a toast, and saves the post locally.
        d.subscribe({
            logd("update run run:")
            runOnUiThread {
                LoadingDialog.hide()
                val data = it.data
                if (data != null && data.is_nsfw == 1002) {
                    Toast.makeText(
                        this,
                        getString(R.string.str_nsfw_tip1),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return@runOnUiThread
                }
                hadPublishedUrl = dataList[result_view_pager?.currentItem ?: 0]
                if (!App.prefs.pull("is_publish_result_show", false)) {
                    PublishFinishDialog(this) {
                    }.show()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.str_published_and_in_review),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                lifecycleScope.launch(Dispatchers.IO) {
                    savePostedData()
                }
            }
        }, {
            runOnUiThread {
                LoadingDialog.hide()
                Toast.makeText(
                    this,
                    getString(R.string.str_published_fail),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        })
    }

    /**
     * Remote URLs are downloaded with Pump to a timestamped PNG under storagePath and shared once
     * the file exists. Anything else is treated as a local path and shared directly if it exists.
     * The analytics event is logged right away, before the download finishes.
     */
    private fun doShare() {
        val url = dataList[result_view_pager?.currentItem ?: 0]
        val lowerUrl = url.lowercase()
        if (lowerUrl.startsWith("http") || lowerUrl.startsWith("https")) {

            // The name includes the current epoch milliseconds, so repeated shares write separate
            // files.
            val filePath =
                storagePath + File.separator + "MagicAI_" + System.currentTimeMillis() + ".png"
            val request = Pump.newRequest(
                url,
                filePath
            )
            LoadingDialog.show(this, false, null)
            // The file is checked again on success, so a finished download whose file is missing
            // still ends in the share_error toast.
            request.listener(object : DownloadListener(this) {
                override fun onSuccess() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        if (File(filePath).exists()) {
                            BitmapUtils.shareImage(this@ResultActivity, filePath)
                        } else {
                            Toast.makeText(
                                this@ResultActivity,
                                R.string.share_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailed() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(
                            this@ResultActivity,
                            R.string.share_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onProgress(progress: Int) {
                }

            }).threadNum(3)//线程数
                .setRetry(3, 200)
                .submit()
        } else {
            LoadingDialog.show(this, false, null)
            val file = File(url)
            LoadingDialog.hide()

            if (file.exists()) {
                BitmapUtils.shareImage(this@ResultActivity, file.absolutePath)
            } else {
                Toast.makeText(
                    this@ResultActivity,
                    R.string.share_error,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        Firebase.analytics.logEvent("result_share_event", Bundle().apply {
            commonInfo(this, this@ResultActivity)
        })

    }

    /**
     * Same routing as doShare, but with a percent dialog. A remote image is downloaded, then
     * saveBitmapToAlbum runs on IO. A local file is copied with saveFileToAlbum. A failure or
     * missing file hides the dialog and shows download_failed.
     */
    private fun doDownload() {
        val url = dataList[result_view_pager?.currentItem ?: 0]
        logd("curItem: $url")
        val lowerUrl = url.lowercase()
        if (lowerUrl.startsWith("http") || lowerUrl.startsWith("https")) {

            val name = "MagicAI_" + System.currentTimeMillis() + ".png"
            val filePath =
                storagePath + File.separator + name
            val request = Pump.newRequest(
                url,
                filePath
            )
            LoadingPercentDialog.show(this, false, null)
            request.listener(object : DownloadListener(this) {
                override fun onSuccess() {
                    runOnUiThread {
                        // The copy into the album is started from the UI thread but runs on the IO
                        // dispatcher of lifecycleScope.
                        lifecycleScope.launch(Dispatchers.IO) {
                            saveBitmapToAlbum(filePath, name)
                        }

                    }
                }

                override fun onFailed() {
                    runOnUiThread {
                        LoadingPercentDialog.hide()
                        Toast.makeText(
                            this@ResultActivity,
                            R.string.download_failed,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                override fun onProgress(progress: Int) {
                    logd("progress: $progress")
                    // Each progress report from the Pump listener updates the percentage in the
                    // dialog.
                    LoadingPercentDialog.updatePercent(progress)
                }

            }).threadNum(3)//线程数
                .setRetry(3, 200)
                .submit()
        } else {
            LoadingPercentDialog.show(this, false, null)
            val file = File(url)

            if (file.exists()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    saveFileToAlbum(file)
                }

            } else {
                LoadingPercentDialog.hide()
                Toast.makeText(
                    this@ResultActivity,
                    R.string.download_failed,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        Firebase.analytics.logEvent("result_download_event", Bundle().apply {
            commonInfo(this, this@ResultActivity)
        })
    }

    /**
     * Re-submits the stored parameters. A non-blank initImage takes the image-to-image request
     * below, whose success goes through dealSR. Otherwise doFinalText2ImgNew handles the text-only
     * request. The try blocks catch only errors thrown while building the chain; request errors
     * arrive in onError.
     */
    private fun finalNet() {
        // modelType 5 or 7 always requests a single output. Other models use outCount from the
        // Intent.
        val outCountTemp = if (modelType == 5 || modelType == 7) {
            1
        } else {
            outCount
        }

        // Captured before the request is sent, so it names the image on screen at submission time
        // even if the user swipes later.
        val oldUrl = dataList[result_view_pager?.currentItem ?: 0]

        // Index 0 is sent as time and index 1 as token, and the same pair is reused for the result
        // polling and for dealSR.
        val timeToken = ParamUtils.getTimeToken()

        if (initImage.isNotBlank()) {
            try {

                val observable =
                    RxHttp.postForm(taskIdUrl)
                        .add("time", timeToken[0])
                        .add("token", timeToken[1])
                        .add("prompt", prompt)
                        .add("url", url)
                        .add("width", width)
                        .add("height", height)
                        .add("num_inference_steps", steps)
                        .add("num_outputs", outCountTemp)
                        .add("type", styleType)
                        .add("model_type", modelType)
                        .add("model_select_type", modelAnimeType)
                        .add("negative_prompt", negativePrompt)
                        .add("open_enhance", openEnhance)
                        .add("is_vip", isUserVip)
                        .add("guidance_scale", txtWeight)
                        .add("image_guidance_scale", imgWeight)
                        .add("image_item", inputImageType)
                        .add("init_image_url", inputImageUrl)
                        .add("guidance_scale_image", weight)
                        .add("num_inference_steps_image", finalSteps)
                        .add("seed", seed)
                        .add("restore_faces", isRestoreFace)
                        .add("enable_hr", isHighRes)
                        .add("is_super_res", if (isSuperResRun) 1002 else -1)
                        .add("resize_mode", 0)
                        .add("mask_blur", 50)
                        .add("inpainting_fill", 1)
                        .add("image_cfg_scale", 0.8)
                        .add("cfg_scale", 7.5)
                        .add("denoising_strength", denoise)
                        .add("hr_second_pass_steps", 20)
                        .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B")
                        .add("hr_scale", 2)
                        .add("batch_size", 1)
                        .toObservable(TaskModel::class.java)
                        .flatMap {
                            logd("img url it.task_id: ${it.task_id}")
                            // The fixed task id aaaa-aaaa-aaaa-aaaa skips polling and fetches a
                            // fixed JSON result instead. A SUCCESS from it ends in dealNSFWResult
                            // rather than a new image.
                            if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                                RxHttp.get("https://storage.example/magicai1/my_default_data.json")
                                    .toObservable(ResultModel::class.java)
                            } else {
                                // Polling: syncRequest plus repeatWhen re-sends the result request
                                // 1000 ms after each response, and takeUntil completes the stream
                                // after passing on the first SUCCESS or FAILURE. For example,
                                // PENDING, PENDING, SUCCESS makes three requests and emits all
                                // three. text_image is 101 here and 1002 in the text-only request.
                                RxHttp.postForm(taskResultUrl)
                                    .add("time", timeToken[0])
                                    .add("token", timeToken[1])
                                    .add("task_id", it.task_id)
                                    .add("is_vip", isUserVip)
                                    .add("model_type", modelType)
                                    .add("text_image", 101)
                                    .add("type", styleType)
                                    .toObservable(ResultModel::class.java)
                                    .syncRequest()
                                    .repeatWhen { repeats ->
                                        repeats.delay(1000, TimeUnit.MILLISECONDS)
                                    }
                                    .takeUntil { resultModel ->
                                        (resultModel.status == "SUCCESS" || resultModel.status == "FAILURE")
                                    }
                            }
                        }


                observable.life(this)
                    .subscribe({
                        logd("fffniaml: $it")
                        // Intermediate statuses emitted during polling fall through without
                        // action. SUCCESS with at least one result goes on to super-resolution,
                        // while an empty result or FAILURE shows the failure toast.
                        if (it.status == "SUCCESS") {
                            logd("model: $it")
                            if (it.result.isNotEmpty()) {
                                if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                                    dealNSFWResult()
                                } else {
                                    runOnUiThread {
                                        dealSR(
                                            it,
                                            timeToken,
                                            prompt,
                                            steps,
                                            styleType,
                                            modelType,
                                            modelAnimeType,
                                            negativePrompt,
                                            oldUrl
                                        )
                                    }
                                }
                            } else {
                                dealImageFail()
                            }
                        } else if (it.status == "FAILURE") {
                            dealImageFail()
                        }
                    }, {
                        logd("err fffniaml: ${it.message}")
                        it.printStackTrace()
                        logd("err1 fffniaml: ${it.printStackTrace()}")
                        dealImageFail()
                    })
            } catch (e: Exception) {
                dealImageFail()
            }
        } else {
            try {
                doFinalText2ImgNew(taskIdUrl, timeToken, outCountTemp)

            } catch (e: Exception) {
                dealImageFail()
            }

        }
    }

    /**
     * Text-only variant of the request in finalNet: the same form fields without url, image_item
     * and init_image_url, polled the same way. Exactly one returned URL is acted on.
     */
    private fun doFinalText2ImgNew(
        url: String,
        timeToken: Array<String>,
        outCountTemp: Int,
    ) {
        logd("ss url: $url")
        val observable =
            RxHttp.postForm(url)
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("prompt", prompt)
                .add("width", width)
                .add("height", height)
                .add("num_inference_steps", steps)
                .add("num_outputs", outCountTemp)
                .add("type", styleType)
                .add("model_type", modelType)
                .add("model_select_type", modelAnimeType)
                .add("open_enhance", openEnhance)
                .add("negative_prompt", negativePrompt)
                .add("is_vip", isUserVip)
                .add("guidance_scale_image", weight)
                .add("num_inference_steps_image", finalSteps)
                .add("guidance_scale", txtWeight)
                .add("image_guidance_scale", imgWeight)
                .add("seed", seed)
                .add("restore_faces", isRestoreFace)
                .add("enable_hr", isHighRes)
                .add("is_super_res", if (isSuperResRun) 1002 else -1)
                .add("resize_mode", 0)
                .add("mask_blur", 50)
                .add("inpainting_fill", 1)
                .add("image_cfg_scale", 0.8)
                .add("cfg_scale", 7.5)
                .add("denoising_strength", denoise)
                .add("hr_second_pass_steps", 20)
                .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B")
                .add("hr_scale", 2)
                .add("batch_size", 1)
                .toObservable(TaskModel::class.java)
                .flatMap {
                    logd("text 2 img it.task_id: ${it.task_id}")
                    if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                        RxHttp.get("https://storage.example/magicai1/my_default_data.json")
                            .toObservable(ResultModel::class.java)
                    } else {
                        logd("ss taskResultUrl: $taskResultUrl")
                        RxHttp.postForm(taskResultUrl)
                            .add("time", timeToken[0])
                            .add("token", timeToken[1])
                            .add("task_id", it.task_id)
                            .add("is_vip", isUserVip)
                            .add("model_type", modelType)
                            .add("text_image", 1002)
                            .add("type", styleType)
                            .toObservable(ResultModel::class.java)
                            .syncRequest()
                            .repeatWhen { repeats ->
                                repeats.delay(1000, TimeUnit.MILLISECONDS)
                            }
                            .takeUntil { resultModel ->
                                (resultModel.status == "SUCCESS" || resultModel.status == "FAILURE")

                            }
                    }

                }

        observable.life(this)
            .subscribe({
                logd("text 2 img fffniaml: $it")
                if (it.status == "SUCCESS") {
                    logd("model: $it")
                    if (it.result.isNotEmpty()) {
                        if (it.result.size == 1) {
                            if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                                dealNSFWResult()
                            } else {
                                // The server returns a file name; the full URL is the fixed image
                                // host prefix plus result[0].
                                val resultUrl = "https://static.images.example/stable_diffusion/" + it.result[0]
                                // For the coin-charged models outside a hi-res request, the cost,
                                // computed as in the refresh button, is posted with type 1001 to
                                // the coin endpoint. FinalText2ImgUpdateConsumer receives
                                // resultUrl and FinalText2ImgErrorConsumer receives any error. The
                                // return skips the UI update below.
                                if (modelType == 14 || modelType == 15 || modelType == 390 || modelType == 450 || isCoins) {
                                    if (!isFromHiRes) {
                                        val n = if (steps == 80) 2 else 0
                                        val curCost = if (isShaperCoinDiscount() == 1002) {
                                            discountShaperCoinCount + n
                                        } else {
                                            curShaperCoinCount + n
                                        }
                                        val coinsUrl = if (isOpenNewDB) {
                                            UPDATE_COINS_URL_NEW
                                        } else {
                                            UPDATE_COINS_URL
                                        }
                                        val userToken = App.prefs.pull("user_token", "")
                                        RxHttp.postForm(coinsUrl)
                                            .add("time", timeToken[0])
                                            .add("token", timeToken[1])
                                            .add("device_id", MY_UUID)
                                            .add("user_token", userToken)
                                            .add("type", 1001)
                                            .add("coins", curCost)
                                            .toObservable(UserModel::class.java)
                                            .life(this)
                                            .subscribe(FinalText2ImgUpdateConsumer(this, resultUrl), FinalText2ImgErrorConsumer(this))
                                        return@subscribe
                                    } else {
                                        // Hi-res results, and every result for other models,
                                        // update the screen directly. dataList is cleared and
                                        // holds only the new URL, so a multi-image set collapses
                                        // to one page.
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            // After a hi-res result the row is hidden, so the same
                                            // image cannot be sent for hi-res again. Otherwise
                                            // visibility is recomputed from modelType.
                                            if (isFromHiRes) {
                                                space_hi_res?.visibility = View.GONE
                                                ll_hi_res?.visibility = View.GONE
                                            } else {
                                                dealBtnShowHide(modelType, steps)
                                            }
                                            dataList.clear()
                                            dataList.add(resultUrl)
                                            viewPagerAdapter?.setList(dataList)
                                            viewpager_pager_indicator?.visibility =
                                                if (dataList.size <= 1) View.GONE else View.VISIBLE
                                            updateCount()
                                        }
                                        // The autosave job on IO is launched right after posting
                                        // the UI update, so the two may run in either order.
                                        if (isAutoSave()) {
                                            lifecycleScope.launch(Dispatchers.IO) {
                                                saveFinalText2Img(resultUrl)
                                            }
                                        }
                                    }
                                } else {
                                    runOnUiThread {
                                        LoadingDialog.hide()
                                        if (isFromHiRes) {
                                            space_hi_res?.visibility = View.GONE
                                            ll_hi_res?.visibility = View.GONE
                                        } else {
                                            dealBtnShowHide(modelType, steps)
                                        }
                                        dataList.clear()
                                        dataList.add(resultUrl)
                                        viewPagerAdapter?.setList(dataList)
                                        viewpager_pager_indicator?.visibility =
                                            if (dataList.size <= 1) View.GONE else View.VISIBLE
                                        updateCount()
                                    }
                                    if (isAutoSave()) {
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            saveFinalText2Img(resultUrl)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        dealImageFail()
                    }
                } else if (it.status == "FAILURE") {
                    dealImageFail()
                }
            }, {
                logd("err fffniaml: ${it.message}")
                it.printStackTrace()
                logd("err1 fffniaml: ${it.printStackTrace()}")
                dealImageFail()
            })
    }

    /**
     * Called from Rx callbacks on background threads, so it posts to the UI thread before hiding
     * the loading dialog and showing image_create_failed.
     */
    fun dealImageFail() {
        runOnUiThread {
            LoadingDialog.hide()
            Toast.makeText(this, R.string.image_create_failed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Shows the NSFW toast and hides the loading dialog; dataList and the pager stay unchanged.
     */
    private fun dealNSFWResult() {
        runOnUiThread {
            Toast.makeText(this, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT)
                .show()
            LoadingDialog.hide()
        }
    }

    /**
     * Sends the generated image to the super-resolution endpoint and shows the upscaled image. The
     * parameters arrive as values that finalNet read when its result came back, and saveSrRecord
     * stores those values rather than the current fields.
     */
    private fun dealSR(
        resultModel: ResultModel,
        timeToken: Array<String>,
        prompt: String,
        steps: Int,
        styleType: Int,
        modelType: Int,
        modelAnimeType: Int,
        negativePrompt: String,
        oldUrl: String,
    ) {
        // Every branch below builds the same URL. The only effect is that image-to-image results
        // from any model other than 5 are sent with server_type 4.
        var finalType = modelType
        val resultUrl = if (initImage.isNotBlank()) {
            if (modelType == 5) {
                "https://static.images.example/stable_diffusion/" + resultModel.result[0]
            } else {
                finalType = 4
                "https://static.images.example/stable_diffusion/" + resultModel.result[0]
            }
        } else if (modelType != 0 && modelType != 7 && modelType != 2 && modelType != 3) {
            "https://static.images.example/stable_diffusion/" + resultModel.result[0]
        } else {
            "https://static.images.example/stable_diffusion/" + resultModel.result[0]
        }
        logd("resultUrl: $resultUrl")
        // Scale 4 when steps is 80, otherwise 2. For example, a 512-pixel image requested at 50
        // steps asks for 2x.
        val scale = if (steps != 80) 2 else 4
        try {
            val d = RxHttp.postForm("http://203.0.113.20/t_super_id")
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("image_url", resultUrl)
                .add("scale", scale)
                .add("server_type", finalType)
                .toObservable(TaskModel::class.java)
                .flatMap(DealSrPoll(timeToken, finalType))
            d.life(this).subscribe({
                logd("final: $it")
                runOnUiThread {
                    // Only SUCCESS and FAILURE change anything. SUCCESS replaces dataList with the
                    // single upscaled URL and, with autosave on, records it through saveSrRecord
                    // on IO.
                    if (it.status == "SUCCESS") {
                        val result = it.result
                        val finalUrl = "https://static.images.example/stable_diffusion/" + result[0]
                        LoadingDialog.hide()
                        if (isFromHiRes) {
                            space_hi_res?.visibility = View.GONE
                            ll_hi_res?.visibility = View.GONE
                        } else {
                            dealBtnShowHide(modelType, steps)
                        }
                        dataList.clear()
                        dataList.add(finalUrl)
                        viewPagerAdapter?.setList(dataList)
                        viewpager_pager_indicator?.visibility =
                            if (dataList.size <= 1) View.GONE else View.VISIBLE
                        updateCount()

                        if (isAutoSave()) {
                            this.lifecycleScope.launch(Dispatchers.IO) {
                                saveSrRecord(prompt, finalUrl, modelType, styleType, modelAnimeType, negativePrompt, steps)
                            }
                        }
                    } else if (it.status == "FAILURE") {
                        dealImageFail()
                    }
                }
            }, {
                // A network or parsing error anywhere in the chain ends in the same failure toast.
                logd("inner err fffniaml: ${it.message}")
                it.printStackTrace()
                logd("inner err1 fffniaml: ${it.printStackTrace()}")
                this@ResultActivity.dealImageFail()
            })
        } catch (e: Exception) {
            e.printStackTrace()
            dealImageFail()
        }
    }
}

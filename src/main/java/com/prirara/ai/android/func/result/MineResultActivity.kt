/*
 * Shows the images from one generation run in a horizontal pager and lets the user save them to
 * the local gallery database, download or share the current page, copy its prompt or seed, and
 * publish it to a shared square over HTTP. initView copies every generation parameter from the
 * launching intent into fields, builds dataList from the URL array or from the one or two single
 * URLs, and wires each button; the pager's current item picks the dataList entry that each action
 * works on. Download and share pass through a storage-permission request, and both its callbacks
 * and onActivityResult read isShare to choose the action. Publishing needs a cached profile; when
 * any part is missing, Google sign-in runs first and handleSignInResult registers the account,
 * caches the returned profile and then publishes. hadPublishedUrl blocks publishing the same image
 * twice, and isDownload together with the autosave preference decides whether leaving the screen
 * asks for confirmation.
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
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.isShowDiscord
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.storagePath
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.dialog.PublishFinishDialog
import com.prirara.ai.android.dialog.PublishLoginTipDialog
import com.prirara.ai.android.dialog.PublishTipDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.NetUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import com.rxjava.rxlife.life

import java.io.File
import java.util.Locale
import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

class MineResultActivity : BaseActivity(){
    /**
     * Set after the manual save button has stored the current image; with autosave off, back
     * navigation skips the not-saved dialog only when this is true.
     */
    var isDownload = false
    /**
     * Every action indexes dataList with this pager's current item and falls back to index 0
     * through the null-safe call.
     */
    var result_view_pager: ViewPager2? = null
    /**
     * Image source of the last successful publish from this screen; doPublish and the post-sign-in
     * path refuse to publish when the current image equals it.
     */
    var hadPublishedUrl = ""
    /**
     * Written into both prompt columns of each gallery row, while promptOrigin is what gets shown,
     * copied and published.
     */
    var prompt = ""
    var taskIdUrl = ""
    var taskResultUrl = ""
    /**
     * Width and height keep 512 when the intent has no extras and are only written, as strings,
     * into gallery rows.
     */
    var width = 512
    var height = 512
    var negativePrompt = ""
    var weight = 7.5f
    var finalSteps = 20
    /**
     * Defaults to -1 when the intent has no seed; the value is shown, copied, stored and published
     * as it is.
     */
    var seed = -1L
    var engineName = ""
    /**
     * Shown in the bottom bar and published as engine_style, both through the same ifEmpty
     * fallback.
     */
    private var styleName = ""
    var engineVIP = ""
    var engineCoins = ""
    var denoise = .5f
    var steps = 50
    /**
     * For model types 1, 2 and 3 the published style_type comes from modelAnimeType, otherwise
     * from styleType; gallery rows instead use styleType unless it is -1.
     */
    var styleType = -1
    var modelType = -1
    var modelAnimeType = -1
    /**
     * Built in initGoogleInfo, which initView calls before any click listener exists, so signIn
     * never meets it uninitialised.
     */
    private lateinit var mGoogleSignInClient:GoogleSignInClient
    private var promptOrigin = ""
    private var url = ""
    /**
     * When it is non-empty it replaces url and url2 as the pager content.
     */
    private var urlList = arrayListOf<String>()
    private var url2 = ""
    private var outCount = 1
    private var openEnhance = -1
    private var isUserVip = -1
    private var initImage = ""
    private var initMaskImage = ""
    private var inputImageType = -1
    private var inputImageUrl = ""
    private var txtWeight = 7.5f
    private var imgWeight = 1.2f
    private var isRestoreFace = false
    private var isHighRes = false
    private var viewpager_pager_indicator: IndefinitePagerIndicator? = null
    private var viewPagerAdapter: ViewPagerAdapter? =null
    /**
     * Set to false by the download button and true by the share button just before the permission
     * request, because the grant callbacks and onActivityResult read it later to choose between
     * doShare and doDownload.
     */
    private var isShare = false
    /**
     * Chooses which of two codes is sent as engine_coins in both publish requests.
     */
    private var isCoins = false

    /**
     * Image sources in pager order, as local file paths or http(s) URLs; the same list instance is
     * handed to ViewPagerAdapter.
     */
    val dataList = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_result
    }

    /**
     * Saves the current page's image to the album. An entry that does not start with http,
     * compared case-insensitively, is treated as a local path and passed to saveToAlbum if the
     * file exists; otherwise Pump first downloads it into storagePath under a name made of
     * MagicAI_, the current milliseconds and .png, and saveToAlbum then runs on the downloaded
     * file. Download progress feeds the percent dialog.
     */
    private fun doDownload(){
        val curItem = dataList[result_view_pager?.currentItem ?: 0]
        logd("curItem: $curItem")
        if (!curItem.lowercase(Locale.ROOT).startsWith("http")
            && !curItem.lowercase(Locale.ROOT).startsWith("https")){
            // The percent dialog is shown before the existence check, so the missing-file branch
            // has to hide it before showing its toast.
            LoadingPercentDialog.show(this, false, null)
            val outFile =  File(curItem)
            if (outFile.exists()){
                // saveToAlbum runs on the IO dispatcher inside lifecycleScope, so it is cancelled
                // if the activity is destroyed first.
                lifecycleScope.launch(Dispatchers.IO){
                    saveToAlbum(outFile, this@MineResultActivity)
                }
            }else{
                LoadingPercentDialog.hide()
                val toast = Toast.makeText(this, R.string.download_no_img, Toast.LENGTH_SHORT)
                toast.show()
            }
        }else{
            val outName = "MagicAI_${System.currentTimeMillis()}.png"
            val outPath  = storagePath + File.separator + outName
            LoadingPercentDialog.show(this, false, null)
            // Pump downloads with three threads and retries up to three times with a 200 interval
            // before onFailed fires; onSuccess and onFailed both move to the UI thread before
            // touching the dialog or starting the save.
            Pump.newRequest(curItem, outPath).listener(object : DownloadListener(this){
                override fun onSuccess() {
                    runOnUiThread {
                        lifecycleScope.launch(Dispatchers.IO){
                            saveToAlbum(File(outPath), this@MineResultActivity)
                        }
                    }
                }

                override fun onFailed() {
                    runOnUiThread {
                        LoadingPercentDialog.hide()
                        val toast = Toast.makeText(this@MineResultActivity, R.string.download_no_img, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }

                override fun onProgress(progress: Int) {
                    logd("progress: $progress")
                    LoadingPercentDialog.updatePercent(progress)
                }
            }).threadNum(3).setRetry(3, 200).submit()
        }
        // The download event is logged on every call, whichever branch ran, and before any
        // asynchronous download or save has finished.
        val firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        commonInfo(bundle, this)
        firebaseAnalytics.logEvent("result_download_event", bundle)
    }

    /**
     * Shares the current page's image. A local path is shared directly if the file exists; an
     * http(s) entry is first downloaded by Pump into a new timestamped file in storagePath and
     * shared from that path once its existence is confirmed. Every failure ends in the
     * share_no_img toast.
     */
    private fun doShare(){
        val curItem = dataList[result_view_pager?.currentItem ?: 0]
        if (!curItem.lowercase(Locale.ROOT).startsWith("http")
            && !curItem.lowercase(Locale.ROOT).startsWith("https")){
            LoadingDialog.show(this, false, null)
            val outFile =  File(curItem)
            LoadingDialog.hide()
            if (outFile.exists()){
                BitmapUtils.shareImage(this, outFile.absolutePath)
            }else{
                val toast = Toast.makeText(this, R.string.share_no_img, Toast.LENGTH_SHORT)
                toast.show()
            }
        }else{
            val outName = "MagicAI_${System.currentTimeMillis()}.png"
            val outPath  = storagePath + File.separator + outName
            LoadingDialog.show(this, false, null)
            // The download settings match doDownload, but the success callback checks the
            // downloaded file again before calling shareImage.
            Pump.newRequest(curItem, outPath).listener(object : DownloadListener(this){
                override fun onSuccess() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        val outFile =  File(outPath)
                        if (outFile.exists()){
                            BitmapUtils.shareImage(this@MineResultActivity, outPath)
                        }else{
                            val toast = Toast.makeText(this@MineResultActivity, R.string.share_no_img, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }
                override fun onFailed() {
                    runOnUiThread {
                        LoadingDialog.hide()
                        val toast = Toast.makeText(this@MineResultActivity, R.string.share_no_img, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                // Share shows only the plain loading dialog, so progress updates are ignored here.
                override fun onProgress(progress: Int) {
                }
            }).threadNum(3).setRetry(3, 200).submit()
        }
        // The share event is logged on every call, before any download has completed.
        val firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        commonInfo(bundle, this)
        firebaseAnalytics.logEvent("result_share_event", bundle)
    }

    /**
     * Publishes the current image with its generation parameters as a form post, identifying the
     * user with cached preference values. The token is the lowercase MD5 hex of the same
     * millisecond time string that is sent as time, joined with a fixed suffix, so both fields
     * must come from one reading of the clock.
     */
    private fun doPublish(){
        val time = "${System.currentTimeMillis()}"
        val token = HexUtils.md5ToString("${time}TOKEN_SALT").lowercase(Locale.getDefault())
        // A code chosen by the pref_is_vip preference, sent as is_vip.
        val isVip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
        // Fallback identity used only when preferences hold no user_id: the last eight characters
        // of MY_UUID when it has at least eight, e.g. a 36-character UUID gives characters 28 to
        // 35, otherwise a random entry of userIds.
        val userId = if (MY_UUID.length >= 8) MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length) else userIds[Random().nextInt(userIds.size)]
        val userIdTemp = App.prefs.pull("user_id", userId)
        // A new random icon from userIcons is picked on each call and sent as user_icon and
        // user_icon_temp.
        val iconId = userIcons[Random().nextInt(userIcons.size)]
        val userToken = App.prefs.pull("user_token", "")
        val userIcon = App.prefs.pull("user_icon_url", "")
        val email = App.prefs.pull("email", "")
        val cacheIdReal = App.prefs.pull("user_id_real","")
        // Model types 1, 2 and 3 take their style from modelAnimeType; any other value, including
        // -1, uses styleType.
        val type = if (modelType == 3 || modelType == 2 || modelType == 1) {
            modelAnimeType
        } else {
            styleType
        }
        // Blocks a repeat publish of the image that was just accepted; switching pages to another
        // image allows a new publish.
        if (hadPublishedUrl != dataList[result_view_pager?.currentItem ?: 0]){
            logd("cacheIdReal: $cacheIdReal")
            RxHttp.postForm("http://203.0.113.2:5609/square")
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", userIdTemp)
                .add("user_icon", iconId)
                .add("user_icon_url", userIcon)
                .add("email", email)
                .add("user_name", cacheIdReal)
                .add("given_name", "")
                .add("family_name", "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", isVip)
                .add("user_name_temp",userIdTemp)
                .add("user_icon_temp",iconId)
                .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
                .add("image_promot", promptOrigin)
                .add("negative_prompt", negativePrompt)
                .add("engine_name", engineName)
                .add("model_type", modelType)
                .add("engine_style", styleName.ifEmpty { styleName.ifBlank { "--" }})
                .add("style_type", type)
                .add("weight", weight)
                .add("seed", seed)
                .add("denoise", denoise)
                .add("engine_vip", engineVIP)
                .add("engine_coins", if (isCoins) 1002 else 1)
                .add("final_steps", finalSteps)
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({ userModel ->
                    logd("update run run:")
                    runOnUiThread {
                        LoadingDialog.hide()
                        // When the response has is_nsfw equal to 1002, only the NSFW toast appears
                        // and hadPublishedUrl stays unchanged, so the same image can be submitted
                        // again.
                        if (userModel.data?.is_nsfw == 1002){
                            val toast = Toast.makeText(this, getString(R.string.str_nsfw_tip1), Toast.LENGTH_SHORT)
                            toast.show()
                        }else{
                            // Records the published image so that the guard above rejects another
                            // tap on it.
                            hadPublishedUrl = dataList[result_view_pager?.currentItem ?: 0]
                            // 发布成功
                            App.prefs.let {
                                // The finish dialog appears while the is_publish_result_show
                                // preference is false; once it is true a short toast is shown
                                // instead.
                                if (!it.pull("is_publish_result_show", false)) {
                                    PublishFinishDialog(this) { }.show()
                                }else{
                                    val toast = Toast.makeText(this, getString(R.string.str_published_and_in_review), Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                            // publishPost runs on the IO dispatcher only after a successful,
                            // non-NSFW response.
                            lifecycleScope.launch(Dispatchers.IO){
                                publishPost(this@MineResultActivity)
                            }
                        }
                    }
                }, { throwable->
                    runOnUiThread {
                        LoadingDialog.hide()
                        // A network or parse error shows the generic publish failure toast and
                        // leaves hadPublishedUrl unchanged.
                        val toast = Toast.makeText(this, getString(R.string.str_published_fail), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                })
        }else{
           //图片已发布
            val toast = Toast.makeText(this, getString(R.string.str_has_published), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Reads the generation parameters from the intent, builds dataList, sizes the pager, runs
     * autosave if it is enabled and attaches every click handler. Because toString is called on
     * the nullable result of getStringExtra, a missing string extra becomes the text "null" rather
     * than an empty string.
     */
    override fun initView() {
        prompt = intent.getStringExtra("key_prompt").toString()
        promptOrigin = intent.getStringExtra("key_prompt_origin").toString()
        url = intent.getStringExtra("key_url").toString()
        // A missing array extra becomes an empty list, which sends dataList construction to the
        // single-URL branch.
        urlList = intent.getStringArrayListExtra("key_url_array") ?: arrayListOf<String>()
        taskIdUrl = intent.getStringExtra("key_task_id_url").toString()
        taskResultUrl = intent.getStringExtra("key_task_result_url").toString()
        url2 = intent.getStringExtra("key_url_2").toString()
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
        inputImageUrl = intent.getStringExtra("key_init_image_url").toString()
        initImage = intent.getStringExtra("key_init_image").toString()
        initMaskImage = intent.getStringExtra("key_init_mask_image").toString()
        engineName = intent.getStringExtra("key_engine_name").toString()
        styleName = intent.getStringExtra("key_style_name").toString()
        negativePrompt = intent.getStringExtra("key_negative_prompt").toString()
        txtWeight = intent.getFloatExtra("key_txt_weight", 7.5f)
        imgWeight = intent.getFloatExtra("key_img_weight", 1.2f)
        weight = intent.getFloatExtra("key_weight", 7.5f)
        finalSteps = intent.getIntExtra("key_final_steps", 20)
        seed = intent.getLongExtra("key_seed", -1L)
        isRestoreFace = intent.getBooleanExtra("key_restore_faces", false)
        isHighRes = intent.getBooleanExtra("key_high_res", false)
        denoise = intent.getFloatExtra("key_denoise", .5f)
        engineVIP = intent.getStringExtra("key_engine_vip").toString()
        engineCoins = intent.getStringExtra("key_engine_coins").toString()
        isCoins = intent.getBooleanExtra("key_is_coins", false)
        // Must run before the publish listener can call signIn, because mGoogleSignInClient is
        // lateinit.
        initGoogleInfo()
        // A non-empty urlList wins; otherwise url and then url2 are added, each only if it is not
        // blank. For example, no array, a set url and a blank url2 give one page, and the
        // indicator is later hidden.
        if (urlList.isEmpty()){
            if (url.isNotBlank()){
                dataList.add(url)
            }
            if (url2.isNotBlank()){
                dataList.add(url2)
            }
        }else{
            dataList.addAll(urlList)
        }
        val saveBtn = findViewById<AppCompatImageView>(R.id.result_save_btn)
        val promptTV = findViewById<AppCompatTextView>(R.id.result_bottom_prompt_text)
        val negativePromptTV = findViewById<AppCompatTextView>(R.id.result_bottom_negative_prompt_text)
        viewpager_pager_indicator = findViewById(R.id.viewpager_pager_indicator)
        val backBtn = findViewById<AppCompatImageView>(R.id.result_back_btn)
        val discordBtn = findViewById<AppCompatImageView>(R.id.result_bottom_discord_btn)
        val downloadBtn = findViewById<AppCompatImageButton>(R.id.result_bottom_download_btn)
        val shareBtn = findViewById<AppCompatImageButton>(R.id.result_bottom_share_btn)
        val publishBtn = findViewById<AppCompatImageButton>(R.id.result_bottom_publish_btn)
        result_view_pager = findViewById(R.id.result_view_pager)
        val resultBottomEngineNameText = findViewById<AppCompatTextView>(R.id.result_bottom_engine_name_text)
        val resultBottomStyleNameText = findViewById<AppCompatTextView>(R.id.result_bottom_style_name_text)
        val resultBottomSeedText = findViewById<AppCompatTextView>(R.id.result_bottom_seed_text)
        val resultBottomWeightText = findViewById<AppCompatTextView>(R.id.result_bottom_weight_text)
        val resultBottomDenoiseText = findViewById<AppCompatTextView>(R.id.result_bottom_denoise_text)
        val resultBottomFinalStepsText = findViewById<AppCompatTextView>(R.id.result_bottom_final_steps_text)
        val promptCopyBtn = findViewById<AppCompatImageView>(R.id.result_bottom_prompt_copy_btn)
        val promptCopyBtn2 = findViewById<AppCompatImageView>(R.id.prompt_positive_copy_ll)
        val seedCopyBtn = findViewById<AppCompatImageView>(R.id.result_bottom_seed_copy_btn)
        val layoutParams = result_view_pager?.layoutParams
        // The pager takes two thirds of the screen height, e.g. 2400 px gives 1600 px, through
        // integer division.
        layoutParams?.height = (ScreenUtils.getScreenHeight() * 2) / 3
        result_view_pager?.setLayoutParams(layoutParams)
        // With autosave on, every image is already stored below, so the manual save button is
        // hidden.
        if (isAutoSave()){
            saveBtn.visibility = View.GONE
        }else{
            saveBtn.visibility = View.VISIBLE
        }
        // Manual save inserts one MyGallery row for the current page only, on the IO dispatcher,
        // with a random id.
        saveBtn.setOnClickListener {
            if (BtnUtils.isValidClick()){
                lifecycleScope.launch(Dispatchers.IO){
                    // 保存当前图片
                    val galleryId = ((Math.random() * 9 + 1) * 10000000).toLong()
                    DaoUtils.insertData(MyGallery(
                        galleryId,
                        galleryId.toString(),
                        prompt,
                        prompt,
                        dataList[result_view_pager?.currentItem ?: 0],
                        "",
                        DeviceUtils.getUniqueDeviceId(),
                        "",
                        "${modelType}",
                        if (styleType != -1) "${styleType}" else "${modelAnimeType}",
                        negativePrompt,
                        seed.toString(),
                        denoise.toString(),
                        engineName,
                        engineVIP,
                        engineCoins,
                        "no",
                        "no",
                        "${width}",
                        "${height}",
                        "${steps}",
                        "${finalSteps}",
                        modelAnimeType.toString(),
                        taskIdUrl,
                        taskResultUrl,
                        "$weight",
                        TimeUtils.getNowMills()
                    ))
                    // Set after the insert, on the IO thread, so an immediate back press may still
                    // see it as false.
                    isDownload = true
                }
            }
        }
        // Runs once per launch, when autosave is on and there is at least one image.
        if (isAutoSave() && dataList.isNotEmpty()){
            lifecycleScope.launch(Dispatchers.IO){
                // every result image is stored in the local gallery under a random numeric id
                for (imageUrl in dataList){
                    val galleryId = ((Math.random() * 9 + 1) * 10000000).toLong()
                    DaoUtils.insertData(MyGallery(
                        galleryId,
                        galleryId.toString(),
                        prompt,
                        prompt,
                        imageUrl,
                        "",
                        DeviceUtils.getUniqueDeviceId(),
                        "",
                        "${modelType}",
                        if (styleType != -1) "${styleType}" else "${modelAnimeType}",
                        negativePrompt,
                        seed.toString(),
                        denoise.toString(),
                        engineName,
                        engineVIP,
                        engineCoins,
                        "no",
                        "no",
                        "${width}",
                        "${height}",
                        "${steps}",
                        "${finalSteps}",
                        modelAnimeType.toString(),
                        taskIdUrl,
                        taskResultUrl,
                        "$weight",
                        TimeUtils.getNowMills()
                    ))
                }
                withContext(Dispatchers.Main){
                }
            }
        }
        // Copies promptOrigin, the text shown in the prompt view, not the prompt field stored in
        // gallery rows.
        promptCopyBtn.setOnClickListener {
            if (BtnUtils.isValidClick()){
                ClipboardUtils.copyText(promptOrigin)
                val toast = Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        seedCopyBtn.setOnClickListener {
            if (BtnUtils.isValidClick()){
                // The seed is copied as its decimal text, including -1 when none was passed.
                ClipboardUtils.copyText("$seed")
                val toast = Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // Publishing passes four gates in order: a debounced click, an available network, a prompt
        // that DataUtils does not flag, and a complete cached profile. A missing email, icon URL
        // or real name leads to sign-in, which publishes after it succeeds; otherwise doPublish
        // runs. Each tip dialog appears only while its preference flag is false and then calls the
        // same action.
        publishBtn.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (NetUtils.isNetworkAvailable(this)){
                    if (DataUtils.isContainNSFW(promptOrigin)) {
                        val toast = Toast.makeText(this, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT)
                        toast.show()
                    }else{
                        val cacheUserIcon = App.prefs.pull("user_icon_url", "")
                        val cacheEmail = App.prefs.pull("email", "")
                        val cacheRealName = App.prefs.pull("user_id_real","")
                        // These three preference keys are the ones handleSignInResult writes, so
                        // after one successful sign-in later taps skip straight to publishing.
                        if (cacheEmail.isBlank() || cacheUserIcon.isBlank() || cacheRealName.isBlank()){
                            App.prefs.let{
                                if (!it.pull("publish_login_tip_show", false)) {
                                    PublishLoginTipDialog(this) { this.signIn() }.show()
                                }else{
                                    //直接走登录
                                    this.signIn()
                                }
                            }
                        }else{
                            App.prefs.let {
                                if (!it.pull("publish_tip_show", false)) {
                                    // 发布
                                    PublishTipDialog(this) { this.doPublish() }.show()
                                } else {
                                    this.doPublish()
                                }
                            }
                        }
                    }
                }else{
                    val toast = Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
        promptCopyBtn2.setOnClickListener{
            if (BtnUtils.isValidClick()){
                // The "----" placeholder copies as empty text, so that placeholder never reaches
                // the clipboard.
                if (promptOrigin == "----") ClipboardUtils.copyText("")
                else ClipboardUtils.copyText(promptOrigin)
                val toast = Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        resultBottomEngineNameText.text = engineName
        // The inner ifBlank runs only when the name is empty, so "" shows "--" while a
        // whitespace-only name is shown unchanged.
        resultBottomStyleNameText.text = styleName.ifEmpty { styleName.ifBlank { "--" }}
        resultBottomSeedText.text = "$seed"
        resultBottomWeightText.text = "$weight"
        resultBottomDenoiseText.text = "$denoise"
        resultBottomFinalStepsText.text = "$finalSteps"
        dealBtnShowHide(modelType, steps)
        promptTV.text = promptOrigin
        // A blank negative prompt is shown as "----".
        negativePromptTV.text = if(negativePrompt.isNotBlank() && negativePrompt.isNotEmpty()) negativePrompt else "----"
        // The adapter receives dataList itself, so it must be complete before this point.
        viewPagerAdapter = ViewPagerAdapter(dataList)
        viewPagerAdapter?.setItemClickCallBack(object : ViewPagerAdapter.ItemClickCallBack{
            // Opens a full-screen viewer over all pager images, starting at the tapped position
            // and animating from the tapped image view; the viewer's own save button is hidden.
            override fun onItemClick(position: Int, url: String, imageView: RoundedImageView) {
                val datas = viewPagerAdapter?.data

                // 手动创建一个新的可变列表
                val mutableList = mutableListOf<String>()

                // 遍历原始数据并添加到可变列表中
                datas?.forEach { item ->
                    mutableList.add(item)
                }

                // 转换为只读列表
                val immutableList = mutableList.toList()
                // The source-view update listener does nothing, so the closing animation returns
                // to the view that was originally tapped.
                XPopup.Builder(this@MineResultActivity)
                    .asImageViewer(imageView, position, immutableList,
                        OnSrcViewUpdateListener { _, _ -> }, SmartGlideImageLoader())
                    .isShowSaveButton(false)
                    .show()
            }
        })
        // Page dots are shown only when there is more than one image.
        viewpager_pager_indicator?.visibility = if(dataList.size > 1) View.VISIBLE else View.GONE
        // Leaving without a prompt is allowed when autosave is on or the current image was saved
        // by hand; otherwise showNotSaveDialog asks first.
        backBtn.setOnClickListener {
            if (isAutoSave()){
                onBackPressed()
            }else{
                if (isDownload){
                    onBackPressed()
                }else{
                    showNotSaveDialog()
                }
            }
        }
        // The Discord shortcut follows the global isShowDiscord flag; each tap logs an analytics
        // event after opening it.
        discordBtn.visibility = if (isShowDiscord) View.VISIBLE else View.GONE
        discordBtn.setOnClickListener {
            if (BtnUtils.isValidClick()){
                AppUtils.go2Discord(this)
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                commonInfo(bundle, this)
                firebaseAnalytics.logEvent("go_to_discord_from_result_page", bundle)
            }
        }
        // When AppUtils.isAbove33 is true the three media permissions are requested; otherwise
        // WRITE_EXTERNAL_STORAGE is. The granted callback reads isShare instead of calling
        // doDownload directly, so one callback body serves both buttons.
        downloadBtn.setOnClickListener {
            if (BtnUtils.isValidClick()){
                isShare = false
                if (AppUtils.isAbove33()){
                    XXPermissions.with(this).permission(
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO).request(object : OnPermissionCallback {
                        val activity = this@MineResultActivity
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // The action runs only when every requested permission was granted; a
                            // partial grant does nothing.
                            if (all){
                                if (isShare){
                                    doShare()
                                }else{
                                    doDownload()
                                }
                            }
                        }
                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            // When a permission is permanently denied, a confirm dialog offers the
                            // system permission page; returning from it arrives in
                            // onActivityResult under XXPermissions.REQUEST_CODE.
                            if (never) {
                                XPopup.Builder(activity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(getString(R.string.permission_apply), getString(R.string.we_need_some_permission), {
                                        XXPermissions.startPermissionActivity(activity,
                                            Permission.READ_MEDIA_IMAGES,
                                            Permission.READ_MEDIA_VIDEO,
                                            Permission.READ_MEDIA_AUDIO)
                                    }, {
                                    }).show()
                            }
                        }
                    })
                }else{
                    XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
                        val activity = this@MineResultActivity
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            if (all){
                                if (isShare){
                                    doShare()
                                }else{
                                    doDownload()
                                }
                            }
                        }
                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            if (never) {
                                XPopup.Builder(activity)
                                    .isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(getString(R.string.permission_apply), getString(R.string.we_need_some_permission), {
                                        XXPermissions.startPermissionActivity(activity,
                                            Permission.WRITE_EXTERNAL_STORAGE)
                                    }, {
                                    }).show()
                            }
                        }
                    })
                }
            }
        }
        // Mirrors the download button except that isShare is set to true, so the same permission
        // callbacks end in doShare.
        shareBtn.setOnClickListener {
            if (BtnUtils.isValidClick()){
                isShare = true
                if (AppUtils.isAbove33()){
                    XXPermissions.with(this).permission(
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO,
                    ).request(object : OnPermissionCallback {
                            val activity = this@MineResultActivity
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all){
                                    if (isShare){
                                        doShare()
                                    }else{
                                        doDownload()
                                    }
                                }
                            }
                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                if (never) {
                                    XPopup.Builder(activity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(getString(R.string.permission_apply), getString(R.string.we_need_some_permission), {
                                            XXPermissions.startPermissionActivity(activity,
                                                Permission.READ_MEDIA_IMAGES,
                                                Permission.READ_MEDIA_VIDEO,
                                                Permission.READ_MEDIA_AUDIO,)
                                        }, {
                                        }).show()
                                }
                            }
                        }
                    )
                }else{
                    XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
                            val activity = this@MineResultActivity
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                if (all){
                                    if (isShare){
                                        doShare()
                                    }else{
                                        doDownload()
                                    }
                                }
                            }
                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                if (never) {
                                    XPopup.Builder(activity)
                                        .isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(getString(R.string.permission_apply), getString(R.string.we_need_some_permission), {
                                            XXPermissions.startPermissionActivity(activity,
                                                Permission.WRITE_EXTERNAL_STORAGE)
                                        }, {
                                        }).show()
                                }
                            }
                        }
                    )
                }
            }
        }
        // offscreenPageLimit equals the number of images, so all pages stay created;
        // coerceAtLeast(1) keeps it valid for an empty list, because ViewPager2 accepts only
        // values of at least 1 or its default constant. For example, four images give a limit of
        // 4.
        result_view_pager?.let {
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            it.offscreenPageLimit = dataList.size.coerceAtLeast(1)
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
            it.adapter = viewPagerAdapter
            // The indicator is attached after the adapter is set, so it can read the page count.
            viewpager_pager_indicator?.attachToViewPager2(it)
        }
    }

    /**
     * Handles the back key with the same rule as the back button; the method returns false for
     * every key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {//监控/拦截返回键
            if (isAutoSave()){
                onBackPressed()
            }else{
                if (isDownload){
                    onBackPressed()
                }else{
                    showNotSaveDialog()
                }
            }
        }
        return false
    }

    /**
     * Warns that unsaved images will be lost; OK posts a remove_url event carrying the current
     * image source over EventBus and then leaves, and Cancel keeps the screen open.
     */
    private fun showNotSaveDialog(){
        MaterialDialog(this).title(R.string.caution).apply {
            message(R.string.not_save_text)
            positiveButton(android.R.string.ok) {
                EventBus.getDefault().post(MyEvent(
                    "remove_url",
                    "",
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    0,
                    0,
                    0,
                    0,
                    dataList[result_view_pager?.currentItem ?: 0],
                    "",
                    "",
                    "",
                    false
                ))
                onBackPressed()
            }
            negativeButton(R.string.cancel)
            show()
        }
    }

    /**
     * Configures Google sign-in to request the account id, profile, email and an ID token for the
     * web client id stored in string resources.
     */
    private fun initGoogleInfo(){
        val webClientIDNew = getString(R.string.default_web_client_id_new)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(webClientIDNew)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * The loading dialog shown here is hidden on every exit path of handleSignInResult; the
     * request code must match the one checked in onActivityResult.
     */
    private fun signIn() {
        LoadingDialog.show(this, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, 0x00018a93)
    }

    /**
     * Finishes Google sign-in. getResult throws ApiException when sign-in failed, which ends in
     * the login error toast. On success the account is registered with one of two endpoints chosen
     * by isOpenNewDB; the returned profile is cached in preferences and announced over EventBus,
     * and the current image is then published with the server-issued identity. The UserInfoModel
     * built here is only logged.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val user = UserInfoModel()
            user.user_icon_url =  account.photoUrl?.let { "${it}" }.orEmpty()
            user.type = 1
            user.user_id = "${account.id}"
            user.email = "${account.email}"
            user.emailCheck = 1
            user.is_google_sign = 1002
            user.username = "${account.displayName}"
            user.language = Locale.getDefault().language
            user.familyName = account.familyName?.let { it } ?: ""
            user.givenName = "${account.givenName}"
            user.region = Locale.getDefault().country.toString()
            logd("user_info::::   $user")
            logd("account--------------->>>" + account.id)
            val time = "${System.currentTimeMillis()}"
            // Time and token are built as in doPublish and reused for the publish request nested
            // below.
            val token = HexUtils.md5ToString("${time}TOKEN_SALT").lowercase(Locale.getDefault())
            val isVip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
            val userId = if (MY_UUID.length >= 8) MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length) else userIds[Random().nextInt(userIds.size)]
            val userIdTemp = App.prefs.pull("user_id", userId)
            val iconId = userIcons[Random().nextInt(userIcons.size)]
            val userToken = App.prefs.pull("user_token", "")
            logd("userToken: ${if (userToken.isBlank()) "<empty>" else "<hidden>"}")
            RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", "${account.id}")
                .add("user_icon", -1)
                .add("user_icon_url", user.user_icon_url)
                .add("email", account.email ?: "")
                .add("user_name", account.displayName ?: "")
                .add("given_name", account.givenName ?: "")
                .add("family_name", account.familyName ?: "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", isVip)
                .add("user_name_temp",userIdTemp)
                .add("user_icon_temp",getIconId(iconId))
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({ userModel ->
                    logd("update run run:")
                    runOnUiThread {
                        LoadingDialog.hide()
                        // A response without data only hides the dialog, so nothing is cached and
                        // nothing is published.
                        if (userModel?.data != null){
                            // A blank user_icon_temp becomes -1; otherwise it is parsed as an
                            // integer, e.g. "3" gives 3.
                            val uId = if (userModel.data!!.user_icon_temp.isNotBlank()) userModel.data!!.user_icon_temp.toInt() else -1
                            EventBus.getDefault().post(MyEvent(
                                "update_coins",
                                "",
                                "",
                                null,
                                null,
                                null,
                                null,
                                null,
                                0,
                                0,
                                0,
                                userModel.data!!.total_score,
                                "",
                                "",
                                "",
                                "",
                                false
                            ))
                            // Caches the profile under the keys the publish button checks,
                            // together with the coin total and the is_18_years flag.
                            App.prefs.push("user_id", userModel.data!!.user_name_temp)
                            App.prefs.push("user_id_real", userModel.data!!.username)
                            App.prefs.push("user_icon", uId)
                            App.prefs.push("user_icon_url", userModel.data!!.user_icon_url)
                            App.prefs.push("email", userModel.data!!.email)
                            App.prefs.push("coins", userModel.data!!.total_score)
                            App.prefs.push("is_18_years",true)
                            // 更新我的页面的用户信息
                            EventBus.getDefault().post(MyEvent(
                                "update_google_sign_info",
                                "",
                                "",
                                null,
                                null,
                                null,
                                null,
                                null,
                                0,
                                0,
                                0,
                                0,
                                "",
                                "",
                                "",
                                "",
                                false
                            ))
                            val type = if (modelType == 3 || modelType == 2 || modelType == 1) {
                                    modelAnimeType
                            } else {
                                styleType
                            }
                            // The same duplicate guard as in doPublish, checked after sign-in.
                            if (hadPublishedUrl != dataList[result_view_pager?.currentItem ?: 0]){
                                logd("cacheIdReal1: ${account.displayName}")
                                // Unlike doPublish, this request takes the user token, ids and
                                // icons from the registration response instead of from
                                // preferences.
                                RxHttp.postForm("http://203.0.113.2:5609/square")
                                    .add("time", time)
                                    .add("token", token)
                                    .add("device_id", MY_UUID)
                                    .add("user_token", userModel.data!!.user_token)
                                    .add("is_google_sign", 1002)
                                    .add("user_id", userModel.data!!.user_id)
                                    .add("user_icon", userModel.data!!.user_icon)
                                    .add("user_icon_url", userModel.data!!.user_icon_url)
                                    .add("email", userModel.data!!.email)
                                    .add("user_name", account.displayName ?: "")
                                    .add("given_name", account.givenName ?: "")
                                    .add("family_name", account.familyName ?: "")
                                    .add("language", Locale.getDefault().language)
                                    .add("region", Locale.getDefault().country)
                                    .add("is_vip", isVip)
                                    .add("user_name_temp", userModel.data!!.user_name_temp)
                                    .add("user_icon_temp", userModel.data!!.user_icon_temp)
                                    .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
                                    .add("image_promot", promptOrigin)
                                    .add("negative_prompt", negativePrompt)
                                    .add("engine_name", engineName)
                                    .add("model_type", modelType)
                                    .add("engine_style", styleName.ifEmpty { styleName.ifBlank { "--" }})
                                    .add("style_type", type)
                                    .add("weight", weight)
                                    .add("denoise", denoise)
                                    .add("engine_vip", engineVIP)
                                    .add("engine_coins", if (isCoins) 1002 else 1)
                                    .add("seed", seed)
                                    .add("final_steps", finalSteps)
                                    .toObservable(UserModel::class.java)
                                    .life(this)
                                    .subscribe({ userModel ->
                                        logd("update run run:")
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            // As in doPublish, an NSFW response leaves
                                            // hadPublishedUrl unchanged and shows only a toast.
                                            if (userModel.data?.is_nsfw == 1002){
                                                val toast = Toast.makeText(this, getString(R.string.str_nsfw_tip1), Toast.LENGTH_SHORT)
                                                toast.show()
                                            }else{
                                                hadPublishedUrl = dataList[result_view_pager?.currentItem ?: 0]
                                                // 发布成功
                                                App.prefs.let {
                                                    if (!it.pull("is_publish_result_show", false)) {
                                                        PublishFinishDialog(this) { }.show()
                                                    }else{
                                                        val toast = Toast.makeText(this, getString(R.string.str_published_and_in_review), Toast.LENGTH_SHORT)
                                                        toast.show()
                                                    }
                                                }
                                                lifecycleScope.launch(Dispatchers.IO){
                                                    // After a successful publish through sign-in,
                                                    // savePostedSignIn runs instead of publishPost.
                                                    savePostedSignIn(this@MineResultActivity)
                                                }
                                            }
                                        }
                                    }, { throwable->
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            val toast = Toast.makeText(this, getString(R.string.str_published_fail), Toast.LENGTH_SHORT)
                                            toast.show()
                                        }
                                    })
                            }else{
                                val toast = Toast.makeText(this, getString(R.string.str_has_published), Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    }
                }, {
                        // A failed registration request shows the login error toast, and no
                        // publish is attempted.
                        throwable -> logd("update err run: ${throwable.message}")
                    runOnUiThread {
                        LoadingDialog.hide()
                        val toast = Toast.makeText(this, getString(R.string.str_login_err), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                })
        } catch (e: ApiException) {
            runOnUiThread {
                LoadingDialog.hide()
                val toast = Toast.makeText(this, getString(R.string.str_login_err), Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * Sends results of two request codes to their handlers: the sign-in code goes to
     * handleSignInResult, and XXPermissions.REQUEST_CODE, returned after the system permission
     * page, re-checks the same permissions the buttons requested. It then runs the action chosen
     * by isShare or shows the settings prompt again. super is called last for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0x00018a93) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }else if(requestCode == XXPermissions.REQUEST_CODE){
            //存储权限
            if (AppUtils.isAbove33()){
                // The permission set checked here must match the set requested for the same API
                // level, or a full grant would be misread as a denial.
                if (XXPermissions.isGranted(this,
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO)){
                    if (isShare){
                        doShare()
                    }else{
                        doDownload()
                    }
                }else{
                    XPopup.Builder(this)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(getString(R.string.permission_apply), getString(R.string.we_need_some_permission), {
                            XXPermissions.startPermissionActivity(this,
                                Permission.READ_MEDIA_IMAGES,
                                Permission.READ_MEDIA_VIDEO,
                                Permission.READ_MEDIA_AUDIO)
                        }, {
                        }).show()
                }
            }else if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)){
                if (isShare){
                    doShare()
                }else{
                    doDownload()
                }
            }else{
                XPopup.Builder(this)
                    .isDarkTheme(true)
                    .hasBlurBg(true)
                    .asConfirm(getString(R.string.permission_apply), getString(R.string.we_need_some_permission), {
                        XXPermissions.startPermissionActivity(this,
                            Permission.WRITE_EXTERNAL_STORAGE)
                    }, {
                    }).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The autosave preference defaults to true, so autosave is on until the user turns it off.
     */
    private fun isAutoSave(): Boolean{
        return App.prefs.pull("is_open_autosave", true)
    }

    private fun dealBtnShowHide(modelType: Int, steps: Int){
    }
}

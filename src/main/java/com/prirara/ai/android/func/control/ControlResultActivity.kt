/*
 * Shows the images from a pose-guided image generation request and lets the user save, download,
 * share, publish, upscale or regenerate them. initView copies the generation parameters from the
 * launching Intent into fields, puts the first result into dataList and wires every button. Those
 * same fields are later sent again as form fields by finalNet (submit and poll), by doPublish, and
 * by the publish that follows a sign-in in handleSignInResult. finalNet submits a task, then polls
 * its result endpoint every 1300 ms until it gets a result or a final status, and charges coins
 * before handing the result on. Mutable flags such as isDownload, isFromHiRes, isHighRes, isShare
 * and hadPublishedUrl are shared across click handlers, the back key and permission returns, and
 * they decide which branch each of these takes.
 */
package com.prirara.ai.android.func.control

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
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
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getStoragePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.getRandomSeed
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.isShowDiscord
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.isShaperCoinDiscount
import com.prirara.ai.android.cons.discountShaperCoinCount
import com.prirara.ai.android.cons.curShaperCoinCount
import com.prirara.ai.android.cons.isControl1CoinDiscount
import com.prirara.ai.android.cons.discountControl1CoinCount
import com.prirara.ai.android.cons.curControl1CoinCount
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.db.ControlModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.dialog.PublishFinishDialog
import com.prirara.ai.android.dialog.PublishLoginTipDialog
import com.prirara.ai.android.dialog.PublishTipDialog
import com.prirara.ai.android.dialog.ResultCostCoinDialog
import com.prirara.ai.android.dialog.ShowNotSaveRefreshTipDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.result.ViewPagerAdapter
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
import com.safedk.android.utils.Logger
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * initView and getLayoutId override BaseActivity hooks. Every other method here is driven by the
 * listeners that initView installs, or by activity callbacks such as onActivityResult and
 * onKeyDown.
 */
class ControlResultActivity : BaseActivity() {
    /**
     * Assigned in initView. Reading it before that throws UninitializedPropertyAccessException,
     * because it is lateinit.
     */
    internal lateinit var ll_hi_res: LinearLayoutCompat
    internal lateinit var space_hi_res: Space
    /**
     * Nullable, so every lookup of the current image uses currentItem ?: 0. When the pager is
     * missing, the first entry of dataList is used.
     */
    internal var result_view_pager: ViewPager2? = null
    /**
     * Consulted by the back key, the back button and the refresh button. When auto-save is off and
     * this is false, the user is warned about the unsaved result. In this file it is only ever
     * cleared, before a hi-res request or a regeneration.
     */
    internal var isDownload = false
    /**
     * Set to true by the hi-res button and cleared by refreshData. The auto-save block writes it
     * into the stored record as the text "yes" or "no".
     */
    internal var isFromHiRes = false
    /**
     * Starts from the key_high_res extra and is sent as enable_hr by finalNet. The hi-res button
     * sets it to true and refreshData sets it back to false, so it always reflects the most recent
     * request.
     */
    private var isHighRes = false
    /**
     * Created in initView over dataList. The full-screen viewer reads its data property.
     */
    internal var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Remembers whether download or share asked for permission. onActivityResult uses it for
     * REQUEST_CODE_PERMISSION to repeat the same action once access has been granted.
     */
    private var isShare = false
    /**
     * Built by initGoogleInfo, which initView calls before it installs any listener. signIn
     * depends on it already being set.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var tv_ad_res: AppCompatTextView
    /**
     * Shown only when dataList holds more than one image.
     */
    internal var viewpager_pager_indicator: IndefinitePagerIndicator? = null

    /**
     * Saves the image on the current page. A path that does not start with "http" is treated as a
     * local file and handed to DownloadFileTask if it exists. A URL is fetched with Pump into the
     * storage directory and then handed to DownloadSaveTask. The percent dialog is hidden here
     * only on the failure paths; on success it stays open while the task runs. The analytics event
     * is logged as soon as the work has started, before any download finishes.
     */
    internal fun doDownload() {
        val curItem = dataList[result_view_pager?.currentItem ?: 0]
        logd("curItem: $curItem")
        if (!curItem.lowercase(Locale.ROOT).startsWith("http") && !curItem.lowercase(Locale.ROOT).startsWith("https")) {
            LoadingPercentDialog.show(this@ControlResultActivity, false, null)
            val file = File(curItem)
            if (file.exists()) {
                // File work runs on the IO dispatcher, tied to this activity's lifecycle.
                lifecycleScope.launch(Dispatchers.IO) {
                    DownloadFileTask(file, this@ControlResultActivity)()
                }
            } else {
                // A local path with no file behind it fails at once: the dialog is closed and the
                // failure toast is shown.
                LoadingPercentDialog.hide()
                Toast.makeText(this, R.string.tip_image_download_fail, Toast.LENGTH_SHORT).show()
            }
        } else {
            // The name is "MagicAI_" followed by the current epoch milliseconds and ".png". Two
            // calls in the same millisecond would produce the same target path.
            val filename = "MagicAI_" + System.currentTimeMillis() + ".png"
            val filePath = getStoragePath() + File.separator + filename
            LoadingPercentDialog.show(this@ControlResultActivity, false, null)
            // The download is configured with threadNum(3) and setRetry(3, 200) before being
            // submitted. The listener callbacks below report the outcome.
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this) {
                    override fun onSuccess() {
                        // Moves to the UI thread first, so that the lifecycleScope launch starts
                        // from the main thread. The save task itself then runs on IO with the path
                        // and file name chosen above.
                        runOnUiThread {
                            lifecycleScope.launch(Dispatchers.IO) {
                                DownloadSaveTask(filePath, filename, this@ControlResultActivity)()
                            }
                        }
                    }

                    // On failure, the dialog is hidden and a toast shown on the UI thread. Nothing
                    // is passed on to DownloadSaveTask.
                    override fun onFailed() {
                        runOnUiThread {
                            LoadingPercentDialog.hide()
                            Toast.makeText(
                                this@ControlResultActivity,
                                R.string.tip_image_download_fail,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Passes each progress value straight to the percent dialog and logs it.
                    override fun onProgress(progress: Int) {
                        logd("progress: $progress")
                        LoadingPercentDialog.updatePercent(progress)
                    }
                }).threadNum(3).setRetry(3, 200).submit()
        }
        Firebase.analytics.logEvent("result_download_event", Bundle().apply {
            commonInfo(this, this@ControlResultActivity)
        })
    }


    /**
     * Shares the image on the current page, with the same local-or-remote split as doDownload. A
     * local file is shared from where it is. A URL is first downloaded to a timestamped file in
     * the storage directory and shared from there. A plain spinner is used instead of the percent
     * dialog.
     */
    internal fun doShare() {
        val curItem = dataList[result_view_pager?.currentItem ?: 0]
        if (!curItem.lowercase(Locale.ROOT).startsWith("http") && !curItem.lowercase(Locale.ROOT).startsWith("https")) {
            // The existence check is synchronous, so the spinner is hidden again straight away,
            // before the share sheet or the toast appears.
            LoadingDialog.show(this@ControlResultActivity, false, null)
            val file = File(curItem)
            LoadingDialog.hide()
            if (file.exists()) {
                BitmapUtils.shareImage(this@ControlResultActivity, file.absolutePath)
            } else {
                Toast.makeText(this, R.string.tip_share_fail, Toast.LENGTH_SHORT).show()
            }
        } else {
            val filename = "MagicAI_" + System.currentTimeMillis() + ".png"
            val filePath = getStoragePath() + File.separator + filename
            LoadingDialog.show(this@ControlResultActivity, false, null)
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this) {
                    override fun onSuccess() {
                        // The saved file is checked again before sharing. If it is missing, the
                        // share-failure toast is shown.
                        runOnUiThread {
                            LoadingDialog.hide()
                            val saveFile = File(filePath)
                            if (saveFile.exists()) {
                                BitmapUtils.shareImage(this@ControlResultActivity, filePath)
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.tip_share_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailed() {
                        runOnUiThread {
                            LoadingDialog.hide()
                            Toast.makeText(
                                this@ControlResultActivity,
                                R.string.tip_share_fail,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Left empty: sharing shows only the spinner, with no progress figure.
                    override fun onProgress(progress: Int) {
                    }
                }).threadNum(3).setRetry(3, 200).submit()
        }
        // Logged when the share starts, whatever its outcome.
        Firebase.analytics.logEvent("result_share_event", Bundle().apply {
            commonInfo(this, this@ControlResultActivity)
        })
    }

    /**
     * Starts a fresh generation. It stops with a toast when there is no network or the visible
     * prompt fails the NSFW check. Otherwise it picks a new random seed, shows it, clears both
     * hi-res flags, shows the spinner and calls finalNet. The seed must be assigned before
     * finalNet, because finalNet reads the seed field when it builds the form.
     */
    private fun refreshData(engine_seed: AppCompatTextView) {
        if (!NetUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.tip_no_network, Toast.LENGTH_SHORT).show()
            return
        }
        // The check uses promptOrigin, the text the user sees, not prompt, which is the text sent
        // to generation.
        if (DataUtils.isContainNSFW(promptOrigin)) {
            Toast.makeText(this, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT).show()
            return
        }
        seed = getRandomSeed()
        engine_seed.text = "$seed"
        // Both flags are cleared, so the regeneration is requested without enable_hr and is not
        // marked as upscaled.
        isHighRes = false
        isFromHiRes = false
        LoadingDialog.show(this, false, null)
        finalNet()
    }

    /**
     * Publishes the current image. It gathers identity values from prefs and sends them, together
     * with the stored generation parameters, as one form post. Nothing is sent when the current
     * image equals hadPublishedUrl. On success, unless the response marks the image as NSFW, it
     * records the URL, tells the user, and launches PublishPostTask on IO. Every failure is
     * reported with a toast.
     */
    private fun doPublish() {
        val currentTime = "" + System.currentTimeMillis()
        // The token is the lowercase MD5 hex of the timestamp joined to a fixed salt. The same
        // currentTime is sent as "time", so the two values always belong together.
        val strToken = HexUtils.md5ToString(currentTime + "YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
        // Sends 1002 when the pref_is_vip pref is true, and 10 otherwise.
        val isVip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
        // Takes the last eight characters of MY_UUID. For a 36-character id these are characters
        // 28 to 35. A MY_UUID shorter than eight characters falls back to a random entry of
        // userIds. The value is only the default for the user_id pref.
        val tempUserId = if (MY_UUID.length >= 8) MY_UUID.substring(
            MY_UUID.length - (8),
            MY_UUID.length
        ) else userIds[Random().nextInt(userIds.size)]
        val cacheUserId = App.prefs.pull("user_id", tempUserId)
        // A random icon is picked on each call, so two publishes can send different user_icon
        // values.
        val tempUserIcon = userIcons[Random().nextInt(userIcons.size)]
        val userToken = App.prefs.pull("user_token", "")
        val userIconUrl = App.prefs.pull("user_icon_url", "")
        val userEmail = App.prefs.pull("email", "")
        val cacheIdReal = App.prefs.pull("user_id_real", "")
        // Only the last published URL is remembered. Moving to another page lets that image be
        // published, and returning to an earlier one is not blocked.
        if (hadPublishedUrl == dataList[result_view_pager?.currentItem ?: 0]) {
            Toast.makeText(this, getString(R.string.str_has_published), Toast.LENGTH_SHORT).show()
            return
        }
        logd("cacheIdReal: $cacheIdReal")
        // Most fields repeat the parameters that initView stored. image_url is the entry for the
        // current page, and the identity fields come from the prefs read above.
        RxHttp.postForm("http://203.0.113.2:5609/square")
            .add("time", currentTime)
            .add("token", strToken)
            .add("device_id", MY_UUID)
            .add("user_token", userToken)
            .add("is_google_sign", 1002)
            .add("user_id", cacheUserId)
            .add("user_icon", tempUserIcon)
            .add("user_icon_url", userIconUrl)
            .add("email", userEmail)
            .add("user_name", cacheIdReal)
            .add("given_name", "")
            .add("family_name", "")
            .add("language", Locale.getDefault().language)
            .add("region", Locale.getDefault().country)
            .add("is_vip", isVip)
            .add("user_name_temp", cacheUserId)
            .add("user_icon_temp", tempUserIcon)
            .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
            .add("image_promot", promptOrigin)
            .add("negative_prompt", negativePrompt)
            .add("engine_name", engineName)
            .add("model_type", modelType)
            .add("engine_style", "--")
            .add("style_type", -1)
            .add("weight", weight)
            .add("seed", seed)
            .add("denoise", denoise)
            .add("engine_vip", 10)
            .add("engine_coins", 1002)
            .add("final_steps", finalSteps)
            .toObservable(UserModel::class.java)
            .life(this)
            .subscribe(
                { model ->
                    logd("update run run:")
                    // The response is handled on the UI thread, because it may arrive on a worker
                    // thread.
                    runOnUiThread {
                        LoadingDialog.hide()
                        // When the server sets is_nsfw to 1002, only the NSFW toast is shown.
                        // hadPublishedUrl is left unchanged, and PublishPostTask is not started.
                        if (model.data?.is_nsfw == 1002) {
                            Toast.makeText(
                                this,
                                getString(R.string.str_nsfw_tip1),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Recorded before the dialog or toast, so a second tap on the same
                            // image is stopped by the guard above.
                            hadPublishedUrl = dataList[result_view_pager?.currentItem ?: 0]
                            // While the is_publish_result_show pref is false, the finish dialog
                            // appears. Otherwise a short "in review" toast is shown.
                            if (!App.prefs.pull("is_publish_result_show", false)) {
                                PublishFinishDialog(this) {

                                }.show()
                            } else {
                                Toast.makeText(
                                    this,
                                    getString(R.string.str_published_and_in_review),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // Runs after each successful, non-NSFW publish. It is launched on IO
                            // under the activity's lifecycle.
                            lifecycleScope.launch(Dispatchers.IO) {
                                PublishPostTask(this@ControlResultActivity)()
                            }
                        }
                    }
                },
                {
                    // On error, the spinner is hidden and a toast shown. hadPublishedUrl keeps its
                    // old value, so the user can try again.
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(
                            this,
                            getString(R.string.str_published_fail),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
    }

    /**
     * The last URL published from this screen. It is empty at first and is compared with the
     * current page before every publish.
     */
    internal var hadPublishedUrl = ""
    /**
     * Holds the image URLs or local paths shown in the pager. In this file its only entry is the
     * initial key_url value.
     */
    internal var dataList: MutableList<String> = ArrayList()
    /**
     * The prompt text sent to generation, and stored by auto-save.
     */
    internal var prompt = ""
    /**
     * The prompt the user sees. It is displayed, copied to the clipboard, NSFW-checked, and sent
     * as image_promot when publishing.
     */
    private var promptOrigin = ""

    private var url = ""
    private var taskIdUrl = ""
    /**
     * The endpoint that finalNet polls with the task id.
     */
    private var taskResultUrl = ""
    /**
     * Sent as num_inference_steps. A value of exactly 80 adds two coins to both cost calculations.
     */
    private var steps = 50
    /**
     * width and height both default to 512 and are sent as-is in the task form.
     */
    private var width = 512
    private var height = 512
    private var outCount = 1
    /**
     * Sent by finalNet and by publish, and stored as text by auto-save.
     */
    internal var modelType = -1
    /**
     * Sent as is_vip in the generation form. The publish forms compute their own value from prefs
     * instead.
     */
    private var isUserVip = -1
    /**
     * Sent to the task endpoint as openpose_image_url.
     */
    private var inputImageUrl = ""

    /**
     * A blank value is shown as "----" in its label. That placeholder is copied to the clipboard
     * as an empty string.
     */
    internal var negativePrompt = ""
    /**
     * Default 7.5. finalNet sends it as both guidance_scale and guidance_scale_image.
     */
    private var weight = 7.5f
    /**
     * Default 20. Sent as num_inference_steps_image and as final_steps, and shown in the steps
     * label.
     */
    private var finalSteps = 20
    /**
     * Default -1 when the extra is absent. refreshData replaces it with a random seed, and the
     * hi-res button keeps it.
     */
    internal var seed = -1L
    internal var engineName = ""
    /**
     * Default 0.5. Sent as denoising_strength, and stored as text by auto-save.
     */
    internal var denoise = 0.5f

    /**
     * Order matters in this method. The extras must be read first, because auto-save, the labels
     * and every listener use those fields. dataList must be filled before the adapter and
     * indicator are set up, since their visibility and page limit depend on its size.
     */
    override fun initView() {
        // All string extras go through toString(), so each field is a non-null String.
        prompt = intent.getStringExtra("key_prompt").toString()
        promptOrigin = intent.getStringExtra("key_prompt_origin").toString()
        url = intent.getStringExtra("key_url").toString()
        taskIdUrl = intent.getStringExtra("key_task_id_url").toString()
        taskResultUrl = intent.getStringExtra("key_task_result_url").toString()
        width = intent.getIntExtra("key_width", 512)
        height = intent.getIntExtra("key_height", 512)
        steps = intent.getIntExtra("key_steps", 50)
        outCount = intent.getIntExtra("key_outputs", 1)
        modelType = intent.getIntExtra("key_model_type", -1)
        isUserVip = intent.getIntExtra("key_is_user_vip", -1)
        inputImageUrl = intent.getStringExtra("key_init_image_url").toString()
        engineName = intent.getStringExtra("key_engine_name").toString()
        negativePrompt = intent.getStringExtra("key_negative_prompt").toString()
        weight = intent.getFloatExtra("key_weight", 7.5f)
        finalSteps = intent.getIntExtra("key_final_steps", 20)
        seed = intent.getLongExtra("key_seed", -1)

        isHighRes = intent.getBooleanExtra("key_high_res", false)
        denoise = intent.getFloatExtra("key_denoise", 0.5f)
        // Builds the sign-in client now, so that a later publish tap can start sign-in right away.
        initGoogleInfo()
        // Only a non-blank URL is added. Without one, dataList stays empty, the indicator is
        // hidden and the page limit falls back to 1.
        if (url.isNotBlank()) {
            dataList.add(url)
        }

        val ivRefresh = findViewById<AppCompatImageView>(R.id.iv_refresh)
        val ivSave = findViewById<AppCompatImageView>(R.id.iv_save)
        val tvPrompt = findViewById<AppCompatTextView>(R.id.tv_prompt)
        val tvPromptNegative = findViewById<AppCompatTextView>(R.id.tv_negative_prompt)
        viewpager_pager_indicator = findViewById(R.id.viewpager_pager_indicator)
        space_hi_res = findViewById(R.id.space_hi_res)
        ll_hi_res = findViewById(R.id.ll_hi_res)
        result_view_pager = findViewById(R.id.result_view_pager)
        // The manual save button is hidden while auto-save is on, because the records are stored
        // automatically below.
        ivSave.visibility = if (isAutoSave) View.GONE else View.VISIBLE
        ivSave.setOnClickListener {
            // Every handler in this method first checks BtnUtils.isValidClick and ignores the tap
            // when it returns false.
            if (!BtnUtils.isValidClick) {
                return@setOnClickListener
            }
            // The manual save runs on IO through saveControlDataAndNotify, which receives this
            // activity.
            lifecycleScope.launch(Dispatchers.IO) {
                saveControlDataAndNotify(this@ControlResultActivity)
            }
        }
        // Runs once when the screen is created, and only while auto-save is on. It inserts one
        // ControlModel per dataList entry on IO, then posts PostControlDbRunEvent on the main
        // thread after every insert has returned.
        if (isAutoSave && dataList.isNotEmpty()) {
            //保存记录
            lifecycleScope.launch(Dispatchers.IO) {
                dataList.forEach forEach@{ s ->
                    val id = ((Math.random() * 9 + 1) * 10000000).toLong()
                    val isHiRes = if (isFromHiRes) "yes" else "no"
                    // The fields are, in order: prompt twice, the current page's image, the device
                    // id, modelType, negativePrompt, seed, denoise and engineName as text, two
                    // fixed strings, the hi-res marker and the insert time in milliseconds.
                    DaoUtils.insertControlData(
                        ControlModel(
                            id,
                            "$id",
                            prompt,
                            prompt,
                            dataList[result_view_pager?.currentItem ?: 0],
                            "",
                            DeviceUtils.getUniqueDeviceId(),
                            "",
                            "$modelType",
                            "-1",
                            negativePrompt,
                            "$seed",
                            "$denoise",
                            engineName,
                            "10",
                            "1002",
                            isHiRes,
                            TimeUtils.getNowMills()
                        )
                    )
                }
                // Switches back to the main thread so that the event is posted after the inserts,
                // from the UI thread.
                withContext(Dispatchers.Main) {
                    PostControlDbRunEvent().invoke()
                }
            }
        }
        val ivCopyPrompt = findViewById<AppCompatImageView>(R.id.iv_copy_prompt)
        ivCopyPrompt.setOnClickListener {
            if (!BtnUtils.isValidClick) {
                return@setOnClickListener
            }
            // Copies the visible prompt, not the one sent to generation.
            ClipboardUtils.copyText(promptOrigin)
            Toast.makeText(this, R.string.text_confirm, Toast.LENGTH_SHORT).show()
        }
        val ivCopySeed = findViewById<AppCompatImageView>(R.id.iv_prompt_seed)
        ivCopySeed.setOnClickListener {
            if (!BtnUtils.isValidClick) {
                return@setOnClickListener
            }
            ClipboardUtils.copyText(seed.toString())
            Toast.makeText(this, R.string.text_confirm, Toast.LENGTH_SHORT).show()
        }
        val ivPublish = findViewById<AppCompatImageButton>(R.id.iv_publish)
        // Publishing needs a network connection, a clean visible prompt and a complete profile. If
        // email, icon URL or real name is missing from prefs, sign-in starts instead.
        // handleSignInResult then fills those prefs and publishes. Each path shows its tip dialog
        // first while that path's "shown" pref is false.
        ivPublish.setOnClickListener {
            if (!BtnUtils.isValidClick) {
                return@setOnClickListener
            }
            if (!NetUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.tip_no_network, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (DataUtils.isContainNSFW(promptOrigin)) {
                Toast.makeText(this, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val userIconUrl = App.prefs.pull("user_icon_url", "")
            val userEmail = App.prefs.pull("email", "")
            val userNameInEmail =
                App.prefs.pull("user_id_real", "")
            // These are the same three prefs that handleSignInResult writes after a successful
            // sign-in. Once it has run, later taps go straight to publishing.
            if (userEmail.isNullOrBlank() || userIconUrl.isNullOrBlank() || userNameInEmail.isNullOrBlank()) {
                if (!App.prefs.pull("publish_login_tip_show", false)) {
                    PublishLoginTipDialog(this) {
                        signIn()
                    }.show()
                } else {
                    signIn()
                }
            } else {
                if (!App.prefs.pull("publish_tip_show", false)) {
                    PublishTipDialog(this) {
                        doPublish()
                    }.show()
                } else {
                    doPublish()
                }
            }
        }
        val ivRes = findViewById<AppCompatImageButton>(R.id.iv_hi_res)
        tv_ad_res = findViewById(R.id.tv_ad_res)
        // Asks for the same image again with enable_hr turned on. Unlike refreshData, it keeps the
        // current seed, checks no coin balance and shows no cost dialog. It does clear isDownload
        // and marks the result as coming from hi-res.
        ivRes.setOnClickListener {
            if (!BtnUtils.isValidClick) {
                return@setOnClickListener
            }
            if (!NetUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.tip_no_network, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            isDownload = false
            isFromHiRes = true
            LoadingDialog.show(this@ControlResultActivity, false, null)
            isHighRes = true
            finalNet()
        }
        val tvEngine = findViewById<AppCompatTextView>(R.id.tv_engine)
        val engine_seed = findViewById<AppCompatTextView>(R.id.tv_seed)
        val tv_weight = findViewById<AppCompatTextView>(R.id.tv_weight)
        val tv_denoise = findViewById<AppCompatTextView>(R.id.tv_denoise)
        val tvSteps = findViewById<AppCompatTextView>(R.id.tv_steps)
        val ivCopyPromptNegative = findViewById<AppCompatImageView>(R.id.iv_copy_prompt_negative)
        ivCopyPromptNegative.setOnClickListener {
            if (!BtnUtils.isValidClick) {
                return@setOnClickListener
            }
            // The "----" placeholder is copied as an empty string. Any other value is copied as it
            // is.
            if (negativePrompt == "----") {
                ClipboardUtils.copyText("")
            } else {
                ClipboardUtils.copyText(negativePrompt)
            }
            Toast.makeText(this, R.string.text_confirm, Toast.LENGTH_SHORT).show()
        }
        // The pager is fixed at two thirds of the screen height. For example, a 2400 px screen
        // gives 1600 px.
        val layoutParams = result_view_pager?.layoutParams
        layoutParams?.height =
            ScreenUtils.getScreenHeight() * 2 / 3
        result_view_pager?.layoutParams = layoutParams
        val btn_open_discord = findViewById<AppCompatImageView>(R.id.btn_open_discord)
        // Visibility follows the isShowDiscord flag. Each tap opens Discord and logs an analytics
        // event.
        btn_open_discord.visibility = if (isShowDiscord) View.VISIBLE else View.GONE
        btn_open_discord.setOnClickListener(View.OnClickListener {
            if (!BtnUtils.isValidClick) {
                return@OnClickListener
            }
            AppUtils.go2Discord(this@ControlResultActivity)
            Firebase.analytics.logEvent("go_to_discord_from_result_page", Bundle().apply {
                commonInfo(this, this@ControlResultActivity)
            })
        })
        // The regeneration cost is the shaper coin count, or its discount count when
        // isShaperCoinDiscount is 1002, plus two when steps is 80. With a count of 3, this gives
        // 3, or 5 at 80 steps. The cost dialog is shown unless its remind pref is set. Both paths
        // then run the same balance check before taking the auto-save and unsaved branches.
        ivRefresh.setOnClickListener(View.OnClickListener {
            if (!BtnUtils.isValidClick) {
                return@OnClickListener
            }
            logd("oout click")
            val extraCount = if (steps == 80) 2 else 0
            val needCount =
                (if (isShaperCoinDiscount == 1002) discountShaperCoinCount else curShaperCoinCount) + extraCount
            // The undiscounted count is passed to the dialog as well as the needed count.
            val oldCount = curShaperCoinCount
            val isRemind = App.prefs.pull("is_result_cost_more_remind", false)
            if (!isRemind) {
                ResultCostCoinDialog(this, needCount, oldCount) {
                    // A missing coins pref counts as 0.
                    val curAmount = App.prefs.pull<Int>("coins", 0) ?: 0
                    // The coins page opens when the balance is zero or less, when the cost is zero
                    // or less, or when the balance is below the cost. For example, 4 coins against
                    // a cost of 5 opens the page, and 5 against 5 proceeds.
                    if (curAmount <= 0 || needCount <= 0 || curAmount - needCount < 0) {
                        showCoinsPage();
                    } else {
                        // With auto-save on, the result has already been stored, so regeneration
                        // starts without a warning.
                        if (isAutoSave) {
                            refreshData(engine_seed)
                        } else if (!isDownload) {
                            logd("out:::: $isDownload")

                            val isRemind = App.prefs.pull("is_not_save_dialog_show", false)
                            logd("out  isRemind:::: $isRemind")
                            if (!isRemind) {
                                ShowNotSaveRefreshTipDialog(this) {
                                    refreshData(engine_seed)
                                }.show()
                            } else {
                                refreshData(engine_seed)
                            }
                        } else {
                            // The flag is cleared before regenerating, so the new result starts
                            // out as not downloaded.
                            isDownload = false
                            refreshData(engine_seed)
                        }
                    }
                }.show()
            } else {
                // This is the same balance check and branching as inside the dialog callback, for
                // users who have turned off the cost reminder.
                val curAmount = App.prefs.pull<Int>("coins", 0) ?: 0
                if (curAmount <= 0 || needCount <= 0 || curAmount - needCount < 0) {
                    showCoinsPage();
                } else {
                    if (isAutoSave) {
                        refreshData(engine_seed)
                    } else if (!isDownload) {
                        logd("out:::: $isDownload")

                        val isNotSaveRemind = App.prefs.pull("is_not_save_dialog_show", false)
                        logd("out  isRemind:::: $isRemind")
                        if (!isNotSaveRemind) {
                            ShowNotSaveRefreshTipDialog(this) {
                                refreshData(engine_seed)
                            }.show()
                        } else {
                            refreshData(engine_seed)
                        }
                    } else {
                        isDownload = false
                        refreshData(engine_seed)
                    }
                }
            }
        })
        // isShare is set to false before asking, so a return through onActivityResult repeats
        // download and not share. When AppUtils.isAbove33 is true, the three media-read
        // permissions are requested; otherwise only WRITE_EXTERNAL_STORAGE is.
        val ivDownload = findViewById<AppCompatImageButton>(R.id.iv_download)
        ivDownload.setOnClickListener(View.OnClickListener {
            if (!BtnUtils.isValidClick) {
                return@OnClickListener
            }
            isShare = false
            if (AppUtils.isAbove33) {
                XXPermissions.with(this@ControlResultActivity)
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
                            // Download starts only when every requested permission was granted. A
                            // partial grant shows the failure toast.
                            if (all) {
                                doDownload()
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            super.onDenied(permissions, never)
                            // When the denial is permanent, the app's permission settings page is
                            // opened after the toast. Otherwise only the toast appears.
                            if (never) {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_manual_fail_hint,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(
                                    this@ControlResultActivity,
                                    Permission.READ_MEDIA_IMAGES,
                                    Permission.READ_MEDIA_VIDEO,
                                    Permission.READ_MEDIA_AUDIO
                                )
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    getString(R.string.common_permission_fail),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    })
            } else {
                XXPermissions.with(this@ControlResultActivity)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            all: Boolean
                        ) {
                            if (all) {
                                doDownload()
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            super.onDenied(permissions, never)
                            if (never) {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_manual_fail_hint,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(
                                    this@ControlResultActivity,
                                    Permission.WRITE_EXTERNAL_STORAGE
                                )
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    getString(R.string.common_permission_fail),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    })
            }
        })
        val ivShare = findViewById<AppCompatImageButton>(R.id.iv_share)
        ivShare.setOnClickListener(View.OnClickListener {
            if (!BtnUtils.isValidClick) {
                return@OnClickListener
            }
            // This is the download flow with isShare set to true, and doShare called once
            // permission is granted.
            isShare = true
            if (AppUtils.isAbove33) {
                XXPermissions.with(this@ControlResultActivity)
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
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            super.onDenied(permissions, never)
                            if (never) {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_manual_fail_hint,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(
                                    this@ControlResultActivity,
                                    Permission.READ_MEDIA_IMAGES,
                                    Permission.READ_MEDIA_VIDEO,
                                    Permission.READ_MEDIA_AUDIO
                                )
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    getString(R.string.common_permission_fail),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    })
            } else {
                XXPermissions.with(this@ControlResultActivity)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            all: Boolean
                        ) {
                            if (all) {
                                doShare()
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_fail,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            super.onDenied(permissions, never)
                            if (never) {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    R.string.common_permission_manual_fail_hint,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                XXPermissions.startPermissionActivity(
                                    this@ControlResultActivity,
                                    Permission.WRITE_EXTERNAL_STORAGE
                                )
                            } else {
                                Toast.makeText(
                                    this@ControlResultActivity,
                                    getString(R.string.common_permission_fail),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    })
            }
        })
        // The labels are filled once from the parameters read above. refreshData later updates
        // only the seed label.
        tvEngine.text = engineName
        engine_seed.text = "$seed"
        tv_weight.text = "$weight"
        tvSteps.text = "$finalSteps"
        tv_denoise.text = "$denoise"
        tvPrompt.text = promptOrigin
        // Any blank negative prompt, empty included, is shown as "----".
        tvPromptNegative.text = if (!negativePrompt.isNotBlank()) "----" else negativePrompt

        // A tap on a page opens a full-screen viewer starting at that position. It works on a
        // fresh list copied from the adapter's data, and its save button is hidden.
        viewPagerAdapter = ViewPagerAdapter(dataList)
        viewPagerAdapter?.setItemClickCallBack(object : ViewPagerAdapter.ItemClickCallBack {
            override fun onItemClick(position: Int, url: String, imageView: RoundedImageView) {
                val newList = mutableListOf<String>()
                viewPagerAdapter?.data?.forEach forEach@{ text ->
                    newList.add(text)
                }
                XPopup.Builder(this@ControlResultActivity)
                    .asImageViewer(
                        imageView,
                        position,
                        newList.toList(),
                        { popupView, position -> },
                        SmartGlideImageLoader()
                    )
                    .isShowSaveButton(false)

                    .show()
            }
        })
        viewpager_pager_indicator?.visibility = if (dataList.size > 1) View.VISIBLE else View.GONE

        val ivBack = findViewById<AppCompatImageView>(R.id.iv_back)
        // Same rule as onKeyDown for the back key: leave at once when auto-save is on or the image
        // has been downloaded; otherwise ask first with showNotSaveDialog.
        ivBack.setOnClickListener(View.OnClickListener {
            if (isAutoSave) {
                onBackPressed()
            } else {
                if (!isDownload) {
                    showNotSaveDialog()
                } else {
                    onBackPressed()
                }
            }
        })
        result_view_pager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // ViewPager2 accepts only values of 1 or more, apart from its default constant. The coerce
        // call keeps an empty dataList from passing 0.
        result_view_pager?.offscreenPageLimit = dataList.size.coerceAtLeast(1)
        result_view_pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        result_view_pager?.adapter = viewPagerAdapter
        // Attached after the adapter has been set, so the indicator can see the page count.
        result_view_pager?.let { viewpager_pager_indicator?.attachToViewPager2(it) }

    }

    /**
     * Confirm posts a "remove_url" event carrying the current page's image, then leaves the
     * screen. The negative button only closes the dialog.
     */
    private fun showNotSaveDialog() {
        val dialog = MaterialDialog(
            this
        )
        dialog.title(R.string.tip_not_published_title)
        dialog.message(R.string.tip_not_save)
        dialog.positiveButton(R.string.text_confirm) { dialog ->
            EventBus.getDefault().post(
                MyEvent(
                    msg = "remove_url",
                    imageUrl = dataList[result_view_pager?.currentItem ?: 0]
                )
            )
            onBackPressed()
        }
        dialog.negativeButton(R.string.close)
        dialog.show()
    }

    private fun showCoinsPage() {
        // Asks about buying coins. Accepting opens CoinsMarketActivity.
        DialogUtils.showNeedCoinsDialog(this, {
            ActivityUtils.startIntent(
                this,
                CoinsMarketActivity::class.java
            )
        })
    }

    /**
     * The sign-in requests the account id, profile, email and an ID token for the web client id
     * resource. These are the values that handleSignInResult later reads from the account.
     */
    private fun initGoogleInfo() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id1))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

    }

    /**
     * The spinner stays up until handleSignInResult hides it on success, server error or
     * ApiException. The result comes back through onActivityResult with RC_SIGN_IN.
     */
    private fun signIn() {
        LoadingDialog.show(this, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        safedkStartActivityForResult(this, signInIntent, RC_SIGN_IN)
    }

    /**
     * Dispatches on the request code. RC_SIGN_IN goes to handleSignInResult.
     * REQUEST_CODE_PERMISSION checks access again and repeats share or download, depending on
     * isShare, or offers the settings page. super is called afterwards for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else if (requestCode == REQUEST_CODE_PERMISSION) {
            if (AppUtils.isAbove33) {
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
                    // Still without access, the user is offered the permission settings page.
                    // Cancel does nothing.
                    XPopup.Builder(this)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.permission_dialog_back_title),
                            getString(R.string.permission_dialog_setting),
                            {
                                XXPermissions.startPermissionActivity(
                                    this,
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
                    XPopup.Builder(this)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.permission_dialog_back_title),
                            getString(R.string.permission_dialog_setting),
                            {
                                XXPermissions.startPermissionActivity(
                                    this,
                                    Permission.WRITE_EXTERNAL_STORAGE
                                )
                            },
                            {

                            }).show()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Finishes a sign-in and then publishes. getResult throws ApiException when the sign-in
     * failed. Otherwise the account is sent to the profile endpoint chosen by isOpenNewDB. The
     * returned profile is stored in prefs, coin and sign-in events are posted, and the current
     * image is published unless it already has been. The publish reuses the currentTime and token
     * made for this sign-in.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount = completedTask.getResult(
                ApiException::class.java
            )
            // The model is filled from the account, with null photo and family name replaced by
            // empty text. It is only logged.
            val user = UserInfoModel()
            user.user_icon_url = if (account.photoUrl == null) "" else account.photoUrl.toString()
            user.type = 1
            user.user_id = account.id.toString()
            user.email = account.email.toString()
            user.emailCheck = 1
            user.is_google_sign = 1002
            user.username = account.displayName.toString()

            user.language = Locale.getDefault().language
            user.familyName = if (account.familyName == null) "" else account.familyName.toString()
            user.givenName = account.givenName.toString()
            user.region = Locale.getDefault().country
            logd("user_info::::   " + user.toString())
            logd("account--------------->>>" + account.id)
            val currentTime = System.currentTimeMillis().toString() + ""
            val strToken: String = HexUtils.md5ToString(currentTime + "YOUR_TOKEN_SALT")
            val isVip =
                if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
            // The same fallback as in doPublish: the last eight characters of MY_UUID, or a random
            // userIds entry. It is used only as the default for the user_id pref.
            val tempUserId = if (MY_UUID.length >= 8) MY_UUID.substring(
                MY_UUID.length - (8),
                MY_UUID.length
            ) else userIds[Random().nextInt(userIds.size)]
            val cacheUserId = App.prefs.pull("user_id", tempUserId)
            val tempUserIcon = userIcons[Random().nextInt(userIcons.size)]
            val userToken = App.prefs.pull("user_token", "")
            logd("userToken present: ${userToken.isNotBlank()}")
            RxHttp.postForm(
                if (isOpenNewDB()) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL
            )
                .add("time", currentTime)
                .add("token", strToken.lowercase(Locale.getDefault()))
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", account.id.toString())
                .add("user_icon", -1)
                .add("user_icon_url", user.user_icon_url)
                .add("email", account.email ?: "")
                .add("user_name", account.displayName ?: "")
                .add("given_name", account.givenName ?: "")
                .add("family_name", account.familyName ?: "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", isVip)
                .add("user_name_temp", cacheUserId)
                .add("user_icon_temp", getIconId(tempUserIcon))
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe(
                    { model ->
                        logd("update run run:")
                        runOnUiThread {
                            LoadingDialog.hide()
                            // A response without data hides the spinner and stops. No prefs are
                            // written and nothing is published.
                            val userInfo = model.data ?: return@runOnUiThread
                            // A blank user_icon_temp becomes -1. Anything else is parsed as an Int
                            // and stored as the user_icon pref.
                            val iconId =
                                if (userInfo.user_icon_temp.isBlank()) -1 else userInfo.user_icon_temp.toInt()
                            // The coins event and the coins pref both take total_score, so
                            // listeners and later balance checks see the same balance.
                            EventBus.getDefault().post(
                                MyEvent(
                                    msg = "update_coins",
                                    coins = userInfo.total_score
                                )
                            )
                            App.prefs.push("user_id", userInfo.user_name_temp)
                            App.prefs.push("user_id_real", userInfo.username)
                            App.prefs.push("user_icon", iconId)
                            App.prefs.push("user_icon_url", userInfo.user_icon_url)
                            App.prefs.push("email", userInfo.email)
                            App.prefs.push("coins", userInfo.total_score)
                            // These writes fill email, user_icon_url and user_id_real, the three
                            // prefs the publish click needs to skip sign-in next time.
                            App.prefs.push("is_18_years", true)

                            EventBus.getDefault()
                                .post(MyEvent(msg = "update_google_sign_info"))
                            //publish
                            if (hadPublishedUrl == dataList[result_view_pager?.currentItem ?: 0]) {
                                Toast.makeText(
                                    this,
                                    getString(R.string.str_has_published), Toast.LENGTH_SHORT
                                ).show()
                                return@runOnUiThread
                            }
                            logd("cacheIdReal1: ${account.displayName}")
                            // The identity comes from the server's response rather than from
                            // prefs. The generation fields are the same ones doPublish sends.
                            RxHttp.postForm("http://203.0.113.2:5609/square")
                                .add("time", currentTime)
                                .add("token", strToken.lowercase(Locale.getDefault()))
                                .add("device_id", MY_UUID)
                                .add("user_token", userInfo.user_token)
                                .add("is_google_sign", 1002)
                                .add("user_id", userInfo.user_id)
                                .add("user_icon", userInfo.user_icon)
                                .add("user_icon_url", userInfo.user_icon_url)
                                .add("email", userInfo.email)
                                .add("user_name", account.displayName ?: "")
                                .add("given_name", account.givenName ?: "")
                                .add("family_name", account.familyName ?: "")
                                .add("language", Locale.getDefault().language)
                                .add("region", Locale.getDefault().country)
                                .add("is_vip", isVip)
                                .add("user_name_temp", userInfo.user_name_temp)
                                .add("user_icon_temp", userInfo.user_icon_temp)
                                .add("image_url", dataList[result_view_pager?.currentItem ?: 0])
                                .add("image_promot", promptOrigin)
                                .add("negative_prompt", negativePrompt)
                                .add("engine_name", engineName)
                                .add("model_type", modelType)
                                .add("engine_style", "--")
                                .add("style_type", "-1")
                                .add("weight", weight)
                                .add("denoise", denoise)
                                .add("engine_vip", 10)
                                .add("engine_coins", 1002)
                                .add("seed", seed)
                                .add("final_steps", finalSteps)
                                .toObservable(UserModel::class.java)
                                .life(this)
                                .subscribe(PublishSuccessConsumer(this), PublishErrorConsumer(this))


                        }
                    },
                    {
                        // A failed profile request hides the spinner and shows the login-error
                        // toast. Nothing is published.
                        logd("update err run: " + it.message)
                        runOnUiThread {
                            LoadingDialog.hide()
                            Toast.makeText(
                                this,
                                getString(R.string.str_login_err),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                )
        } catch (e: ApiException) {
            // A failed sign-in ends here: no network request is made, and the spinner is closed.
            runOnUiThread {
                LoadingDialog.hide()
                Toast.makeText(
                    this,
                    getString(R.string.str_login_err),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * 提交 ControlNet 生成任务并轮询结果
     */
    private fun finalNet() {
        // Uses one time/token pair from ParamUtils, with time[0] as the time and time[1] as the
        // token, for the submit, every poll and the coin update. After submitting, flatMap
        // switches to polling taskResultUrl. repeatWhen subscribes again 1300 ms after each poll
        // response completes. The map step empties the result list while the status is empty,
        // GENERATING or IN_PROGRESS, so takeUntil stops only on a real result or on SUCCESS or
        // FAILURE.
        val time = ParamUtils.getTimeToken()
        RxHttp.postForm(
            "http://203.0.113.2:8080/control_net_task_id"
        )
            .add("time", time[0])
            .add("token", time[1])
            .add("width", width)
            .add("height", height)
            .add("num_inference_steps", steps)
            .add("num_outputs", 1)
            .add("model_type", modelType)
            .add("open_enhance", 1002)
            .add("prompt", prompt)
            .add("negative_prompt", negativePrompt)
            .add("is_vip", isUserVip)
            .add("control_module", "openpose")
            .add("control_model", "control_v11p_sd15_openpose")
            .add("guidance_scale", weight)
            .add("guidance_scale_image", weight)
            .add("num_inference_steps_image", finalSteps)
            .add("seed", seed)
            .add("restore_faces", false)
            .add("enable_hr", isHighRes)
            .add("denoising_strength", denoise)
            .add("hr_second_pass_steps", 20)
            .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B")
            .add("hr_scale", 2)
            .add("batch_size", 1)
            .add("openpose_image_url", inputImageUrl)
            .toObservable(TaskModel::class.java)
            .flatMap { chatRspModel ->
                logd("img model: $chatRspModel")
                // A missing or empty task_id becomes an error, which the error handler turns into
                // dealImageFail.
                return@flatMap if (!chatRspModel.task_id.isNullOrEmpty()) {
                    // Counts poll responses for logging only. It starts at 1, so the first
                    // response logs 2.
                    var requestTime = 1
                    RxHttp.postForm(taskResultUrl)
                        .add("time", time[0])
                        .add("token", time[1])
                        .add("device_id", MY_UUID)
                        .add("user_token", "")
                        .add("task_id", chatRspModel.task_id)
                        .add("task_stage", "US")
                        .add("api_data_version", 2)
                        .add("is_old_version", false)
                        .toObservable(ResultModel::class.java)
                        .map { resultModel ->
                            requestTime++
                            logd("requestTime:: $requestTime")
                            // For example, a response with status IN_PROGRESS and result ["a.png"]
                            // is passed on with its list emptied. takeUntil therefore keeps
                            // polling, and the subscriber ignores it.
                            if (resultModel.status.isNullOrEmpty()
                                || resultModel.status == "GENERATING" || resultModel.status == "IN_PROGRESS"
                            ) {
                                resultModel.result.clear()
                            }
                            resultModel
                        }
                        .repeatWhen { completed ->
                            //指定轮询间隔为1300ms
                            completed.delay(
                                1300,
                                TimeUnit.MILLISECONDS
                            )
                        }
                        .takeUntil { model ->
                            model.result.isNotEmpty() || model.status == "SUCCESS" || model.status == "FAILURE"
                        }
                } else Observable.error<ResultModel>(IllegalStateException("empty task id"))
            }
            .life(this)
            .subscribe(
                { model ->
                    runOnUiThread {
                        //这里会进入多次，注意判断
                        if (model.status == "SUCCESS") {
                            logd("model: $model")
                            if (model.result.isNotEmpty()) {
                                val resultUrl = "https://static.example/stable_diffusion/" + model.result[0]
                                logd("resultUrl: $resultUrl")
                                if (model.result[0].isNotBlank()) {
                                    // This task id goes to the NSFW toast. No coins are charged
                                    // and the success consumer is not called.
                                    if (model.task_id == "aaaa-aaaa-aaaa-aaaa") {
                                        dealNSFWResult()
                                    } else {
                                        // This cost uses the Control1 counts: the discount count
                                        // when isControl1CoinDiscount is 1002, plus two at 80
                                        // steps. With a count of 2 and 80 steps, it sends 4.
                                        val extraCount = if (steps == 80) 2 else 0
                                        val needCount =
                                            (if (isControl1CoinDiscount == 1002) discountControl1CoinCount else curControl1CoinCount) + extraCount
                                        val coinsUrl =
                                            if (isOpenNewDB()) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL
                                        val userToken = App.prefs.pull("user_token", "")
                                        // The charge is made first. Only when it succeeds does
                                        // FinalNetSuccessConsumer receive both the generation
                                        // model and the coin response, after which the analytics
                                        // event and any pending message follow.
                                        RxHttp.postForm(coinsUrl)
                                            .add("time", time[0])
                                            .add("token", time[1])
                                            .add("device_id", MY_UUID)
                                            .add("user_token", userToken)
                                            .add("type", 1001)
                                            .add("coins", needCount)
                                            .toObservable(UserModel::class.java)
                                            .life(this)
                                            .subscribe(
                                                { coinsModel ->
                                                    FinalNetSuccessConsumer(model, this).accept(coinsModel)
                                                    runOnUiThread {
                                                        Firebase.analytics.logEvent(
                                                            "result_book_generate_success",
                                                            Bundle().apply {
                                                                commonInfo(
                                                                    this,
                                                                    this@ControlResultActivity
                                                                )
                                                            })
                                                        val message =
                                                            App.prefs.pull("message", "") ?: ""
                                                        // A stored message is shown once in a confirm popup.
                                                        // Confirming clears it, so it does not appear again.
                                                        if (message.isNotBlank()) {
                                                            XPopup.Builder(this)
                                                                .asConfirm(
                                                                    "",
                                                                    message,
                                                                    "",
                                                                    getString(R.string.text_confirm),
                                                                    {
                                                                        App.prefs.push("message", "")
                                                                    }, null, true, R.layout.dialog_home_tip_layout
                                                                )
                                                                .show()
                                                        }
                                                    }
                                                },
                                                FinalNetErrorConsumer(this))

                                    }
                                } else {
                                    // A SUCCESS without a usable first result is reported as a
                                    // generation failure.
                                    dealImageFail()
                                }
                            } else {
                                dealImageFail()
                            }
                        } else if (model.status == "FAILURE") {
                            dealImageFail()
                            logd("control fail: " + model.status)
                        }
                    }

                },
                { throwable ->
                    logd("control err: " + throwable.message)
                    // This covers network errors, parse errors and the empty task id error. Each
                    // closes the spinner and shows the generation-failure toast.
                    dealImageFail()
                })
    }

    /**
     * Posted to the UI thread, so it can be called from any thread.
     */
    private fun dealNSFWResult() {
        runOnUiThread {
            Toast.makeText(this, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT).show()
            LoadingDialog.hide()
        }
    }

    /**
     * Internal and thread-agnostic like dealNSFWResult. It always hides the spinner before showing
     * the toast.
     */
    internal fun dealImageFail() {
        runOnUiThread {
            LoadingDialog.hide()
            Toast.makeText(this, R.string.tip_error_generate_image, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The pref is read on every access, so each check sees the stored value at that moment. It
     * defaults to true when unset.
     */
    internal val isAutoSave: Boolean
        get() = App.prefs.pull("is_open_autosave", true)

    internal fun updateCount() {
    }

    /**
     * Only the back key is handled, using the same rule as the back button. The method returns
     * false for every key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (isAutoSave) {
                    onBackPressed()
                } else {
                    if (!isDownload) {
                        showNotSaveDialog()
                    } else {
                        onBackPressed()
                    }
                }
            }
        }
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_control_result
    }

    companion object {
        /**
         * The code that onActivityResult matches to repeat a share or download after a trip to the
         * permission settings.
         */
        const val REQUEST_CODE_PERMISSION = 1025
        /**
         * The code that signIn passes and that onActivityResult matches to call
         * handleSignInResult.
         */
        private const val RC_SIGN_IN = 101011

        @JvmStatic
        fun safedkStartActivityForResult(activity: ComponentActivity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}

/*
 * Shows the result of an image-generation request and lets the user save, share, publish, upscale
 * or regenerate it. initView copies the generation parameters from the launching Intent into
 * fields, fills the pager and info labels, and wires every button. finalNet later resends those
 * same fields for a regeneration or high-resolution pass. When that pass succeeds, it charges
 * coins and hands the new result to ResultBack. Download and share first go through permission
 * callbacks that call back into doDownload or doShare, and both act on the pager's current item.
 * Publishing needs stored account details; if any are missing it starts a Google sign-in, whose
 * result registers the account and then publishes. The isDownload, isFromHiRes, isShare and
 * hadPublishedUrl flags are shared across these paths and decide which prompts appear.
 */
package com.prirara.ai.android.func.control

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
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
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.curShaperCoinCount
import com.prirara.ai.android.cons.discountShaperCoinCount
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.isShaperCoinDiscount
import com.prirara.ai.android.cons.isShowDiscord
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.randomSeed
import com.prirara.ai.android.cons.storagePath
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.db.MyDreamModel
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
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import com.prirara.ai.android.func.more.MyDreamImageFragment

/**
 * Screen state lives in fields so the click handlers, permission callbacks and network callbacks
 * can all read and update the same values after initView returns.
 */
class MyMagicResultActivity : BaseActivity() {
    /**
     * Nullable, so every lookup of the current image falls back to index 0 when the pager is
     * missing.
     */
    var result_view_pager: ViewPager2? = null
    /**
     * Set to true once an image has been copied to the gallery. When auto-save is off, this lets
     * back and refresh skip the "not saved" prompts, and a refresh sets it back to false.
     */
    var isDownload = false
    /**
     * True only after the high-resolution button; refreshData clears it. It is passed to
     * ResultBack and written into auto-saved records as "yes" or "no".
     */
    var isFromHiRes = false
    /**
     * Holds the image source that was last published successfully from doPublish; publishing is
     * refused while the current item equals it.
     */
    var hadPublishedUrl = ""
    /**
     * Image sources shown by the pager, either http(s) URLs or local file paths; doDownload and
     * doShare branch on which kind the current item is. It starts with at most one entry, the
     * Intent's url.
     */
    val dataList: MutableList<String> = mutableListOf()
    /**
     * Built in initView over the same dataList instance.
     */
    var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Records whether the last permission request came from share or from download, so
     * onActivityResult can resume the right action after the user returns from the settings
     * screen.
     */
    private var isShare = false
    private lateinit var tv_ad_res: AppCompatTextView
    var viewpager_pager_indicator: IndefinitePagerIndicator? = null
    lateinit var ll_hi_res: LinearLayoutCompat
    lateinit var space_hi_res: Space

    /**
     * Sent to the server as enable_hr. The high-resolution button sets it to true and refreshData
     * sets it to false.
     */
    private var isHighRes = false
    /**
     * The text sent to the generation server. promptOrigin, not this field, is displayed, copied,
     * checked for NSFW words and published.
     */
    var prompt = ""
    private var promptOrigin = ""
    private var url = ""
    private var taskIdUrl = ""
    private var taskResultUrl = ""
    /**
     * A value of 80 adds 2 coins to the cost of a regeneration; see the cost calculation in the
     * refresh handler and in finalNet.
     */
    private var steps = 50
    private var width = 512
    private var height = 512
    private var outCount = 1
    /**
     * Stays -1 when the Intent carries no model type.
     */
    var modelType = -1
    /**
     * Forwarded unchanged to the generation request as is_vip.
     */
    var isUserVip = -1
    private var inputImageUrl = ""
    var negativePrompt = ""
    /**
     * Sent as both guidance_scale and guidance_scale_image, and shown in the weight label.
     */
    private var weight = 7.5f
    /**
     * Sent to the generation request as num_inference_steps_image and to the publish request as
     * final_steps.
     */
    private var finalSteps = 20
    /**
     * Starts as the Intent's seed or -1. refreshData replaces it with randomSeed, while a
     * high-resolution pass keeps it.
     */
    var seed = -1L
    var engineName = ""
    /**
     * Sent to the generation request as denoising_strength.
     */
    var denoise = 0.5f

    /**
     * Reads every generation parameter from the Intent and builds the screen. Because toString is
     * applied to a nullable String, any absent string extra becomes the text "null" rather than an
     * empty string.
     */
    override fun initView() {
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
        seed = intent.getLongExtra("key_seed", -1L)
        isHighRes = intent.getBooleanExtra("key_high_res", false)
        denoise = intent.getFloatExtra("key_denoise", 0.5f)
        // mGoogleSignInClient is lateinit, so it must be created here, before the publish button
        // can call signIn.
        initGoogleInfo()
        if (url.isNotBlank()) {
            dataList.add(url)
        }
        val rivRefresh = findViewById<AppCompatImageView>(R.id.btn_refresh)
        val ivSave = findViewById<AppCompatImageView>(R.id.btn_save)
        val tv_prompt = findViewById<AppCompatTextView>(R.id.tv_prompt)
        val tv_prompt_origin = findViewById<AppCompatTextView>(R.id.tv_prompt_origin)
        viewpager_pager_indicator = findViewById(R.id.viewpager_pager_indicator)
        val ivBack = findViewById<AppCompatImageView>(R.id.btn_back)
        val ivDiscord = findViewById<AppCompatImageView>(R.id.btn_discord)
        val btn_download = findViewById<AppCompatImageButton>(R.id.btn_result_download)
        val btn_share = findViewById<AppCompatImageButton>(R.id.btn_result_share)
        val btn_hi_res = findViewById<AppCompatImageButton>(R.id.btn_hi_res)
        val btn_publish = findViewById<AppCompatImageButton>(R.id.btn_result_publish)

        space_hi_res = findViewById(R.id.space)
        ll_hi_res = findViewById(R.id.ll_hi_res)

        result_view_pager = findViewById(R.id.result_view_pager)

        tv_ad_res = findViewById(R.id.tv_ad_res)

        val tv_engine_name_str = findViewById<AppCompatTextView>(R.id.tv_engine_name_str)
        val tv_engine_seed_str = findViewById<AppCompatTextView>(R.id.tv_engine_seed_str)
        val tv_engine_weight_str = findViewById<AppCompatTextView>(R.id.tv_engine_weight_str)
        val tv_engine_denoise_str = findViewById<AppCompatTextView>(R.id.tv_engine_denoise_str)
        val tv_engine_final_steps_str =
            findViewById<AppCompatTextView>(R.id.tv_engine_final_steps_str)
        val iv_copy = findViewById<AppCompatImageView>(R.id.iv_copy)
        val iv_copy_prompt = findViewById<AppCompatImageView>(R.id.iv_copy_prompt)
        val iv_copy_seed = findViewById<AppCompatImageView>(R.id.iv_copy_seed)

        val layoutParams = result_view_pager?.layoutParams
        // Gives the pager two-thirds of the screen height; a 2400-pixel-tall screen gives a
        // 1600-pixel pager.
        layoutParams?.height = ScreenUtils.getScreenHeight() * 2 / 3
        result_view_pager?.layoutParams = layoutParams
        if (isShowDiscord) {
            ivDiscord.visibility = View.VISIBLE
        } else {
            ivDiscord.visibility = View.GONE
        }

        // With auto-save on, results are stored automatically below, so the manual save button is
        // hidden.
        if (isAutoSave()) {
            ivSave.visibility = View.GONE
        } else {
            ivSave.visibility = View.VISIBLE
        }

        // The save runs on the IO dispatcher so that writing the results stays off the main
        // thread.
        ivSave.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    saveAllResults(this@MyMagicResultActivity)
                }
            }
        }

        // Auto-save inserts one MyDreamModel for each entry of dataList on the IO dispatcher. It
        // then raises MyDreamImageFragment's refresh flag on the main thread, and only after all
        // inserts have finished.
        if (isAutoSave()) {
            if (dataList.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    dataList.forEach { item ->
                        val uId = (10000000 * (Math.random() * 9 + 1)).toLong()
                        // The id is 10,000,000 times a value in [1, 10), so it lands between
                        // 10,000,000 and 99,999,999; a random value of 0.5 gives 5.5 and then
                        // 55,000,000. The same number is reused in text form as the second field.
                        val myDreamModel = MyDreamModel(
                            uId,
                            uId.toString(),
                            prompt,
                            prompt,
                            dataList[result_view_pager?.currentItem ?: 0],
                            "",
                            DeviceUtils.getUniqueDeviceId(),
                            "",
                            modelType.toString(),
                            "-1",
                            negativePrompt,
                            seed.toString(),
                            denoise.toString(),
                            engineName,
                            "10",
                            "1002",
                            if (isFromHiRes) "yes" else "no",
                            TimeUtils.getNowMills()
                        )
                        // Each insert runs inside the IO coroutine, so the database write never
                        // blocks the UI thread.
                        DaoUtils.insertMyDreamData(myDreamModel)
                    }
                    // Switching to Main before setting the flag means the fragment flag is written
                    // on the UI thread, after the whole loop.
                    withContext(Dispatchers.Main) {
                        MyDreamImageFragment.isDataRefresh = true
                    }
                }
            }
        }

        // Copies the unmodified prompt, not the prompt that was sent to the server.
        iv_copy.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ClipboardUtils.copyText(promptOrigin)
                Toast.makeText(this, R.string.str_ok, Toast.LENGTH_SHORT).show()
            }
        }

        // Copies the seed as it stands at the moment of the click, which may be a newer seed than
        // the Intent's after a refresh.
        iv_copy_seed.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ClipboardUtils.copyText(seed.toString())
                Toast.makeText(this, R.string.str_ok, Toast.LENGTH_SHORT).show()
            }
        }

        // Publishing is gated in order: network first, then the NSFW word check on promptOrigin,
        // then account details. If any of the three stored account values is blank, the code
        // starts sign-in instead of publishing.
        btn_publish.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (!NetUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.text_network_tip, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                if (DataUtils.isContainNSFW(promptOrigin)) {
                    val prompt_error = getString(R.string.str_nsfw_tip)
                    Toast.makeText(this, prompt_error, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // These three pref keys are the ones handleSignInResult writes after a successful
                // sign-in, so a user who has signed in once skips the login branch.
                val prefsInfo = App.prefs
                val userHead = prefsInfo.pull("user_icon_url", "")
                val userEmail = prefsInfo.pull("email", "")
                val userName = prefsInfo.pull("user_id_real", "")
                if (userEmail.isBlank() || userHead.isBlank() || userName.isBlank()) {
                    // The explanatory dialog appears only while its pref flag is false; either
                    // way, the flow ends in signIn.
                    if (!prefsInfo.pull("publish_login_tip_show", false)) {
                        PublishLoginTipDialog(this) {
                            signIn()
                        }.show()
                    } else {
                        signIn()
                    }
                } else {
                    // The same pattern for a signed-in user: an optional one-time tip, then
                    // doPublish.
                    if (!prefsInfo.pull("publish_tip_show", false)) {
                        PublishTipDialog(this) {
                            doPublish()
                        }.show()
                    } else {
                        doPublish()
                    }
                }
            }
        }

        // Asks for an upscaled version with the same seed and prompt. isDownload is cleared so the
        // new result counts as unsaved, and isFromHiRes and isHighRes are raised before finalNet
        // reads them.
        btn_hi_res.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (!NetUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.text_network_tip, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                isDownload = false
                isFromHiRes = true
                // The loading dialog shown here is hidden by the success or failure paths of
                // finalNet.
                LoadingDialog.show(this, false, null)
                isHighRes = true
                finalNet()
            }
        }

        // The "----" placeholder is copied as empty text instead of the dashes themselves.
        iv_copy_prompt.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (promptOrigin == "----") {
                    ClipboardUtils.copyText("")
                } else {
                    ClipboardUtils.copyText(promptOrigin)
                }
                Toast.makeText(this, R.string.str_ok, Toast.LENGTH_SHORT).show()
            }
        }

        // The labels show the values as received; only the seed label is later updated, by
        // refreshData.
        tv_engine_name_str.text = engineName
        tv_engine_seed_str.text = seed.toString()
        tv_engine_weight_str.text = weight.toString()
        tv_engine_denoise_str.text = denoise.toString()
        tv_engine_final_steps_str.text = finalSteps.toString()

        tv_prompt.text = promptOrigin
        // "----" stands in for an empty negative prompt, matching the placeholder check in the
        // copy handler above.
        tv_prompt_origin.text =
            if (negativePrompt.isNotBlank()) negativePrompt else "----"

        viewPagerAdapter = ViewPagerAdapter(dataList)
        // A tap opens a full-screen viewer over a copy of the adapter's list, starting at the
        // tapped position, with the viewer's own save button turned off.
        viewPagerAdapter?.setItemClickCallBack(object : ViewPagerAdapter.ItemClickCallBack {
            override fun onItemClick(position: Int, url: String, imageView: RoundedImageView) {
                val data: MutableList<String> = viewPagerAdapter?.data ?: mutableListOf()
                val pics = mutableListOf<String>()
                data.forEach {
                    pics.add(it)
                }
                XPopup.Builder(this@MyMagicResultActivity)
                    .asImageViewer(
                        imageView, position, pics.toList(), { _, _ -> }, SmartGlideImageLoader()
                    )
                    .isShowSaveButton(false).show()
            }
        })

        // The page indicator only shows when there is more than one image.
        if (dataList.size > 1) {
            viewpager_pager_indicator?.visibility = View.VISIBLE
        } else {
            viewpager_pager_indicator?.visibility = View.GONE
        }

        // Leaves at once if auto-save is on or the image was already saved to the gallery.
        // Otherwise it asks first, because the result would be lost.
        ivBack.setOnClickListener {
            if (isAutoSave()) {
                onBackPressed()
                return@setOnClickListener
            }
            if (isDownload) {
                onBackPressed()
                return@setOnClickListener
            }
            showNotSaveDialog()
        }
        ivDiscord.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
                Firebase.analytics.logEvent("go_to_discord_from_result_page", Bundle().apply {
                    commonInfo(this, this@MyMagicResultActivity)
                })
            }
        }
        // Regenerates with a new seed, after checking the cost against the stored coin balance.
        rivRefresh.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                logd("oout click")
                // The cost is the base price plus 2 when steps is 80. The base price is the
                // discounted count when isShaperCoinDiscount is 1002, otherwise
                // curShaperCoinCount. For example, a base of 5 with 80 steps costs 7.
                val needCoins = if (steps == 80) {
                    2
                } else {
                    0
                }
                val curCoins = ((if (isShaperCoinDiscount == 1002) {
                    discountShaperCoinCount
                } else {
                    curShaperCoinCount
                } + needCoins))
                // The undiscounted price is passed to the dialog together with the actual cost.
                val originCost = curShaperCoinCount
                val prefs = App.prefs
                // Unless the user has chosen not to be reminded, the cost dialog comes first and
                // the same checks run in its confirm callback. The two branches repeat the same
                // logic, so a change to one must be made in both.
                val isRemind = prefs.pull("is_result_cost_more_remind", false)
                if (!isRemind) {
                    ResultCostCoinDialog(this, curCoins, originCost) {
                        val curCoin = prefs.pull("coins", 0)
                        // Sends the user to the coin store when the balance is zero or below, when
                        // the cost is zero or below, or when the balance is less than the cost. A
                        // balance of 6 against a cost of 7 goes to the store.
                        if (curCoin <= 0 || curCoins <= 0 || curCoin - curCoins < 0) {
                            showCoinsPage()
                            return@ResultCostCoinDialog
                        }
                        // With auto-save on, nothing can be lost, so the image regenerates
                        // straight away.
                        val isAutoSaveDreams = isAutoSave()
                        if (isAutoSaveDreams) {
                            refreshData(tv_engine_seed_str)
                        } else {
                            if (isDownload) {
                                // Cleared because the regenerated image will be new and unsaved.
                                isDownload = false
                                refreshData(tv_engine_seed_str)
                            } else {
                                logd("out:::: $isDownload")
                                val isRemindShow =
                                    prefs.pull("is_not_save_dialog_show", false)
                                logd("out  isRemind:::: $isRemindShow")
                                // Warns that the unsaved image will be replaced, unless that
                                // warning has been turned off through its pref.
                                if (!isRemindShow) {
                                    ShowNotSaveRefreshTipDialog(this) {
                                        refreshData(tv_engine_seed_str)
                                    }.show()
                                } else {
                                    refreshData(tv_engine_seed_str)
                                }
                            }
                        }
                    }.show()
                } else {
                    val curCoin = prefs.pull("coins", 0)
                    if (curCoin <= 0 || curCoins <= 0 || curCoin - curCoins < 0) {
                        showCoinsPage()
                        return@setOnClickListener
                    }
                    val isAutoSaveDreams = isAutoSave()
                    if (isAutoSaveDreams) {
                        refreshData(tv_engine_seed_str)
                    } else {
                        if (isDownload) {
                            isDownload = false
                            refreshData(tv_engine_seed_str)
                        } else {
                            logd("out:::: $isDownload")
                            val isRemindShow =
                                prefs.pull("is_not_save_dialog_show", false)
                            logd("out  isRemind:::: $isRemindShow")
                            if (!isRemindShow) {
                                ShowNotSaveRefreshTipDialog(this) {
                                    refreshData(tv_engine_seed_str)
                                }.show()
                            } else {
                                refreshData(tv_engine_seed_str)
                            }
                        }
                    }
                }
            }
        }
        // isShare is set to false before the request so that onActivityResult resumes a download,
        // not a share, after a trip to settings. When AppUtils.isAbove33() is true, the three
        // READ_MEDIA permissions are requested; otherwise WRITE_EXTERNAL_STORAGE is.
        btn_download.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = false
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this).permission(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ).request(MediaPermissionDownload(this))
                } else {
                    XXPermissions.with(this).permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).request(StoragePermissionDownload(this))
                }
            }
        }
        // The share counterpart of the download button: same permission split, but isShare is true
        // and the callbacks call doShare.
        btn_share.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                isShare = true
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this).permission(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ).request(MediaPermissionShare(this))
                } else {
                    XXPermissions.with(this).permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).request(StoragePermissionShare(this))
                }
            }
        }

        // The pager is configured only after dataList has been filled, because offscreenPageLimit
        // is taken from its size.
        result_view_pager?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            offscreenPageLimit = dataList.size //左右两边预加载的item数
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
            adapter = viewPagerAdapter
            // The indicator is attached after the adapter is set, so it can read the page count.
            viewpager_pager_indicator?.attachToViewPager2(this)
        }
    }

    /**
     * Permission callback for sharing on the WRITE_EXTERNAL_STORAGE path. Granting calls doShare.
     * Denying offers a dialog that opens the app's permission settings, and onActivityResult
     * re-checks the permission on return. Cancelling does nothing.
     */
    class StoragePermissionShare(private val activity: MyMagicResultActivity?) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            activity?.doShare()
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            activity?.let {
                XPopup.Builder(it).isDarkTheme(true).hasBlurBg(true).asConfirm(
                    it.getString(R.string.text_tip),
                    it.getString(R.string.text_storage_permission_tip),
                    {
                        XXPermissions.startPermissionActivity(
                            it, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    },
                    {}
                ).show()
            }
        }
    }

    /**
     * Same as StoragePermissionShare, but the settings screen is opened for the three READ_MEDIA
     * permissions.
     */
    class MediaPermissionShare(private val activity: MyMagicResultActivity?) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            activity?.doShare()
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            activity?.let {
                XPopup.Builder(it).isDarkTheme(true).hasBlurBg(true).asConfirm(
                    it.getString(R.string.text_tip),
                    it.getString(R.string.text_storage_permission_tip),
                    {
                        XXPermissions.startPermissionActivity(
                            it,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                        )
                    },
                    {}
                ).show()
            }
        }
    }

    /**
     * Permission callback for downloading on the WRITE_EXTERNAL_STORAGE path. Granting calls
     * doDownload, and denying offers the settings dialog.
     */
    class StoragePermissionDownload(private val activity: MyMagicResultActivity?) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            activity?.doDownload()
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            activity?.let {
                XPopup.Builder(it).isDarkTheme(true).hasBlurBg(true).asConfirm(
                    it.getString(R.string.text_tip),
                    it.getString(R.string.text_storage_permission_tip),
                    {
                        XXPermissions.startPermissionActivity(
                            it, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    },
                    {}
                ).show()
            }
        }
    }

    /**
     * Download callback for the READ_MEDIA permission path; denial reopens settings for those
     * three permissions.
     */
    class MediaPermissionDownload(private val activity: MyMagicResultActivity?) : OnPermissionCallback {
        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            activity?.doDownload()
        }

        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            activity?.let {
                XPopup.Builder(it).isDarkTheme(true).hasBlurBg(true).asConfirm(
                    it.getString(R.string.text_tip),
                    it.getString(R.string.text_storage_permission_tip),
                    {
                        XXPermissions.startPermissionActivity(
                            it,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO
                        )
                    },
                    {}
                ).show()
            }
        }
    }

    /**
     * Confirming posts a "remove_url" event that carries the current image, then leaves the
     * screen. The Save button has no handler, so it only closes the dialog and the user stays on
     * the screen.
     */
    private fun showNotSaveDialog() {
        MaterialDialog(this@MyMagicResultActivity).show {
            title(R.string.text_alert)
            message(R.string.text_not_save_tip)
            positiveButton(R.string.str_ok) {
                EventBus.getDefault().post(
                    MyEvent(
                        msg = "remove_url",
                        imageUrl = dataList[result_view_pager?.currentItem ?: 0]
                    )
                )
                onBackPressed()
            }
            negativeButton(R.string.text_save)
        }
    }

    /**
     * Shows the coins-needed dialog, whose action opens CoinsMarketActivity.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(this) {
            ActivityUtils.startIntent(
                this@MyMagicResultActivity,
                CoinsMarketActivity::class.java
            )
        }
    }

    /**
     * Saves the current image to the gallery. A local path is copied directly, and a missing file
     * shows the failure toast. A URL is first downloaded with Pump into storagePath as
     * MagicAI_<millis>.png, using 3 threads and 3 retries with a 200 delay, then copied. The
     * analytics event is logged as soon as the work starts, whatever the outcome.
     */
    fun doDownload() {
        val curItem = dataList[result_view_pager?.currentItem ?: 0]
        logd("curItem: $curItem")
        if (!curItem.lowercase().startsWith("http") && !curItem.lowercase().startsWith("https")) {
            LoadingPercentDialog.show(
                this@MyMagicResultActivity,
                false,
                null
            )
            // The file check runs before any background work, so a stale path fails at once on the
            // UI thread.
            val source = File(curItem)
            if (source.exists()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    BitmapUtils.saveImageToGallery(
                        this@MyMagicResultActivity,
                        source.absolutePath
                    ) {
                    }
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            this@MyMagicResultActivity,
                            R.string.text_download_success,
                            Toast.LENGTH_SHORT
                        ).show()
                        LoadingPercentDialog.hide()
                    }
                    updateCount()
                    // Marks the result as saved, which lets back and refresh skip their "not
                    // saved" prompts.
                    isDownload = true
                }
            } else {
                LoadingPercentDialog.hide()
                Toast.makeText(this, R.string.text_download_failed, Toast.LENGTH_SHORT).show()
            }
        } else {
            val fileName = "MagicAI_${System.currentTimeMillis()}.png"
            val filePath = storagePath + File.separator + fileName
            LoadingPercentDialog.show(
                this@MyMagicResultActivity,
                false,
                null
            )
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this@MyMagicResultActivity) {
                    override fun onSuccess() {
                        // Pump's callback thread hops to the UI thread, then straight to IO for
                        // the gallery copy, with runCatching catching any exception the copy
                        // throws.
                        runOnUiThread {
                            lifecycleScope.launch(Dispatchers.IO) {
                                runCatching {
                                    BitmapUtils.saveImageToGallery(
                                        this@MyMagicResultActivity, filePath
                                    ) {

                                    }
                                }.onSuccess {
                                    // The temporary download is removed only after the gallery
                                    // copy succeeded; on failure the file stays in storagePath.
                                    File(filePath).delete()
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            this@MyMagicResultActivity,
                                            R.string.text_download_success,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        LoadingPercentDialog.hide()
                                    }
                                    updateCount()
                                    isDownload = true
                                }.onFailure {
                                    withContext(Dispatchers.Main) {
                                        LoadingPercentDialog.hide()
                                        Toast.makeText(
                                            this@MyMagicResultActivity,
                                            R.string.text_download_failed,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailed() {
                        runOnUiThread {
                            LoadingPercentDialog.hide()
                            Toast.makeText(
                                this@MyMagicResultActivity,
                                R.string.text_download_failed,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onProgress(progress: Int) {
                        logd("progress: $progress")
                        // Feeds the download percentage into the percent dialog that was shown
                        // before the request.
                        LoadingPercentDialog.updatePercent(progress)
                    }
                }).threadNum(3)
                .setRetry(3, 200)
                .submit()
        }
        Firebase.analytics.logEvent("result_download_event", Bundle().apply {
            commonInfo(this, this@MyMagicResultActivity)
        })
    }

    fun updateCount() {
    }

    /**
     * Shares the current image through BitmapUtils.shareImage. A local file is shared as is, and a
     * URL is first downloaded into storagePath under a timestamped name. The downloaded copy is
     * left in place after sharing.
     */
    fun doShare() {
        val curItem = dataList[result_view_pager?.currentItem ?: 0]
        if (!curItem.lowercase().startsWith("http") && !curItem.lowercase().startsWith("https")) {
            LoadingDialog.show(this@MyMagicResultActivity, false, null)
            val source = File(curItem)
            // The loading dialog is hidden right away for local files, because no download is
            // needed.
            LoadingDialog.hide()
            if (source.exists()) {
                BitmapUtils.shareImage(this@MyMagicResultActivity, source.absolutePath)
            } else {
                Toast.makeText(this, R.string.error_not_image, Toast.LENGTH_SHORT).show()
            }
        } else {
            val fileName = "MagicAI_${System.currentTimeMillis()}.png"
            val filePath = storagePath + File.separator + fileName
            LoadingDialog.show(this@MyMagicResultActivity, false, null)
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this@MyMagicResultActivity) {
                    override fun onSuccess() {
                        runOnUiThread {
                            LoadingDialog.hide()
                            // Checks that the file really exists before sharing, since a success
                            // callback alone is not taken as proof.
                            if (File(filePath).exists()) {
                                BitmapUtils.shareImage(this@MyMagicResultActivity, filePath)
                            } else {
                                Toast.makeText(
                                    this@MyMagicResultActivity,
                                    R.string.error_not_image,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailed() {
                        runOnUiThread {
                            LoadingDialog.hide()
                            Toast.makeText(
                                this@MyMagicResultActivity,
                                R.string.error_not_image,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Sharing shows a plain loading dialog rather than a percent dialog, so
                    // progress is ignored here.
                    override fun onProgress(progress: Int) {
                    }
                }).threadNum(3)
                .setRetry(3, 200)
                .submit()
        }
        Firebase.analytics.logEvent("result_share_event", Bundle().apply {
            commonInfo(this, this@MyMagicResultActivity)
        })
    }

    /**
     * Starts a regeneration with the same settings but a new seed. It repeats the network and NSFW
     * checks first, because the refresh handler only checks coins. Both high-resolution flags are
     * cleared so the pass runs at normal resolution.
     */
    private fun refreshData(tv_engine_seed_str: AppCompatTextView) {
        if (!NetUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.text_network_tip, Toast.LENGTH_SHORT).show()
            return
        }
        if (DataUtils.isContainNSFW(promptOrigin)) {
            val prompt_error = getString(R.string.str_nsfw_tip)
            Toast.makeText(this, prompt_error, Toast.LENGTH_SHORT).show()
            return
        }
        seed = randomSeed
        // The seed label is updated before the request, so it shows the seed being generated even
        // if the request fails.
        tv_engine_seed_str.text = "$seed"
        isHighRes = false
        isFromHiRes = false
        LoadingDialog.show(this@MyMagicResultActivity, false, null)
        finalNet()
    }

    /**
     * Created in initGoogleInfo and used by signIn.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Requests the account id, profile, email and an ID token for the server_client_id string
     * resource.
     */
    private fun initGoogleInfo() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId().requestProfile().requestIdToken(getString(R.string.server_client_id))
            .requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Publishes the current image with the stored identity. The token is the lowercase MD5 hex of
     * the current millis followed by a fixed suffix, and time and token are sent together. is_vip
     * is 1002 when pref_is_vip is set, otherwise 10.
     */
    private fun doPublish() {
        val time = "" + System.currentTimeMillis()
        val keyBefore = time + "YOUR_TOKEN_SALT"
        val md5ToString = HexUtils.md5ToString(keyBefore)
        val token = md5ToString.lowercase(Locale.getDefault())
        val prefs = App.prefs
        val isVip = if (prefs.pull("pref_is_vip", false)) {
            1002
        } else {
            10
        }
        val isGoogleSign = 1002
        // Fallback user id: the last 8 characters of MY_UUID, or a random entry of userIds when
        // MY_UUID is shorter than 8. An id of "abcdef123456" gives "ef123456". It is used only
        // when the user_id pref is unset.
        val userIdRand =
            if (MY_UUID.length >= 8) MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length) else userIds[Random().nextInt(userIds.size)]
        val userId = prefs.pull("user_id", userIdRand)
        // A random entry of userIcons is picked on every call and sent as both user_icon and
        // user_icon_temp.
        val userIconRand = userIcons[Random().nextInt(userIcons.size)]
        val image_token = prefs.pull("user_token", "")
        val userIconUrl = prefs.pull("user_icon_url", "")
        val email = prefs.pull("email", "")
        val cacheIdReal = prefs.pull("user_id_real", "")
        // Re-publishing the image that was last published here is refused with a toast, and no
        // request is sent.
        if (hadPublishedUrl != dataList[result_view_pager?.currentItem ?: 0]) {
            logd("cacheIdReal: $cacheIdReal")
            RxHttp.postForm("http://203.0.113.10:5609/square")
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", image_token)
                .add("is_google_sign", isGoogleSign)
                .add("user_id", userId)
                .add("user_icon", userIconRand)
                .add("user_icon_url", userIconUrl)
                .add("email", email)
                .add("user_name", cacheIdReal)
                .add("given_name", "")
                .add("family_name", "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", isVip)
                .add("user_name_temp", userId)
                .add("user_icon_temp", userIconRand)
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
                .add("engine_coins", isGoogleSign)
                .add("final_steps", finalSteps)
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({ model ->
                    logd("update run run:")
                    // .life(this) ties the subscription to this activity's lifecycle, and the
                    // result is applied on the UI thread.
                    runOnUiThread {
                        LoadingDialog.hide()
                        // When the server flags the image as NSFW (is_nsfw equals 1002), it is not
                        // recorded as published.
                        if (model.data?.is_nsfw == 1002) {
                            val prompt_error = getString(R.string.str_nsfw_tip1)
                            Toast.makeText(this, prompt_error, Toast.LENGTH_SHORT).show()
                        } else {
                            // Recorded only after the server accepted the image and did not flag
                            // it, so a failed or flagged attempt can be retried.
                            hadPublishedUrl = dataList[result_view_pager?.currentItem ?: 0]
                            // The finish dialog appears while its pref flag is false; after that,
                            // a short toast is shown instead.
                            if (!App.prefs.pull("is_publish_result_show", false)) {
                                PublishFinishDialog(this) {
                                }.show()
                            } else {
                                val success = getString(R.string.str_published_and_in_review)
                                Toast.makeText(this, success, Toast.LENGTH_SHORT).show()
                            }
                            // The local record of the published post is written on the IO
                            // dispatcher.
                            lifecycleScope.launch(Dispatchers.IO) {
                                insertPublishedPost(this@MyMagicResultActivity)
                                logd("update::::")
                            }
                        }
                    }
                }, { err ->
                    runOnUiThread {
                        // Any network or parsing error shows the publish-failed toast.
                        LoadingDialog.hide()
                        val sign_error = getString(R.string.str_published_fail)
                        Toast.makeText(this, sign_error, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            val pub_result_pic_place_error =
                getString(R.string.str_has_published)
            Toast.makeText(this, pub_result_pic_place_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the loading dialog, then starts Google sign-in. The result comes back through
     * onActivityResult under request code 101011 and goes to handleSignInResult, which hides the
     * dialog.
     */
    private fun signIn() {
        LoadingDialog.show(this@MyMagicResultActivity, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, 101011)
    }

    /**
     * Turns a finished sign-in into a server account, and then publishes. getResult throws
     * ApiException when sign-in failed, which leads to the login-error toast. On success the
     * account goes to GOOGLE_INFO_URL_NEW or GOOGLE_INFO_URL, chosen by isOpenNewDB. The returned
     * profile is stored in prefs, and then the current image is published with the server-returned
     * identity.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount = completedTask.getResult(
                ApiException::class.java
            )
            val userInfo = UserInfoModel()
            // photoUrl and familyName fall back to empty text. The other templated account fields
            // would render a null as the text "null". This model is used here only for logging and
            // for the icon URL.
            userInfo.user_icon_url = "${account.photoUrl ?: ""}"
            userInfo.type = 1
            userInfo.user_id = "${account.id}"
            userInfo.email = "${account.email}"
            userInfo.emailCheck = 1
            userInfo.is_google_sign = 1002
            userInfo.username = "${account.displayName}"
            userInfo.language = Locale.getDefault().language
            userInfo.familyName = "${account.familyName ?: ""}"
            userInfo.givenName = "${account.givenName}"
            userInfo.region = Locale.getDefault().country
            logd("user_info::::   $userInfo")
            // Same time and token scheme as doPublish; the pair is reused for the publish request
            // that follows.
            val time = "" + System.currentTimeMillis()
            val keyBefore = time + "YOUR_TOKEN_SALT"
            val md5ToString = HexUtils.md5ToString(keyBefore)
            val token = md5ToString.lowercase(Locale.getDefault())
            val prefs = App.prefs
            val vip = prefs.pull("pref_is_vip", false)
            val isVip = if (vip) {
                1002
            } else {
                10
            }
            // Same user-id fallback as in doPublish.
            val userIdRand =
                if (MY_UUID.length >= 8) MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length) else userIds[Random().nextInt(userIds.size)]
            val userId = prefs.pull("user_id", userIdRand)
            val userIconRand =
                userIcons[Random().nextInt(userIcons.size)]
            val image_token = prefs.pull("user_token", "")
            RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", image_token)
                .add("is_google_sign", 1002)
                .add("user_id", "${account.id}")
                .add("user_icon", -1)
                .add("user_icon_url", userInfo.user_icon_url)
                .add("email", account.email ?: "")
                .add("user_name", account.displayName ?: "")
                .add("given_name", account.givenName ?: "")
                .add("family_name", account.familyName ?: "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", isVip)
                .add("user_name_temp", userId)
                .add("user_icon_temp", getIconId(userIconRand))
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({ model ->
                    logd("update run run:")
                    runOnUiThread {
                        LoadingDialog.hide()
                        val data = model.data
                        // A response without data only hides the loading dialog; nothing is stored
                        // and nothing is published.
                        if (data != null) {
                            // A blank user_icon_temp maps to -1, and any other value is parsed as
                            // an integer, so "3" becomes 3.
                            val iconId = if (data.user_icon_temp.isBlank()) {
                                -1
                            } else {
                                data.user_icon_temp.toInt()
                            }
                            EventBus.getDefault().post(MyEvent(msg = "update_coins", coins = data.total_score))
                            val prefsNow = App.prefs
                            // These writes fill the exact keys the publish button checks
                            // (user_icon_url, email, user_id_real). From now on, publishing skips
                            // sign-in. The coin balance is replaced with the server's total_score.
                            prefsNow.push("user_id", data.user_name_temp)
                            prefsNow.push("user_id_real", data.username)
                            prefsNow.push("user_icon", iconId)
                            prefsNow.push("user_icon_url", data.user_icon_url)
                            prefsNow.push("email", data.email)
                            prefsNow.push("coins", data.total_score)
                            prefsNow.push("is_18_years", true)
                            // Broadcast after the prefs are written, so listeners that read the
                            // prefs see the new values.
                            EventBus.getDefault()
                                .post(MyEvent(msg = "update_google_sign_info"))
                            // The image is published only if it differs from the last one
                            // published here.
                            if (hadPublishedUrl != dataList[result_view_pager?.currentItem ?: 0]) {
                                logd("cacheIdReal1: ${account.displayName}")
                                // This publish sends the identity returned by the server, such as
                                // user_token, user_id and icon, instead of the prefs values that
                                // doPublish uses.
                                RxHttp.postForm("http://203.0.113.10:5609/square")
                                    .add("time", time)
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
                                    .subscribe({ model2 ->
                                        logd("update run run2: ${model2.msg}")
                                        // Success shows the in-review toast and records the post
                                        // locally on the IO dispatcher.
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            Toast.makeText(
                                                this,
                                                R.string.str_published_and_in_review,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            lifecycleScope.launch(Dispatchers.IO) {
                                                insertPublishedPost(this@MyMagicResultActivity)
                                            }
                                        }
                                    }, { err ->
                                        logd("update err run2: ${err.message}")
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            val sign_error = getString(R.string.str_published_fail)
                                            Toast.makeText(this, sign_error, Toast.LENGTH_SHORT).show()
                                        }
                                    })
                            } else {
                                val pub_result_pic_place_error =
                                    getString(R.string.str_has_published)
                                Toast.makeText(this, pub_result_pic_place_error, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }, { err ->
                    logd("update err run: ${err.message}")
                    // A failed account request shows the login-error toast, the same message as a
                    // failed sign-in.
                    runOnUiThread {
                        LoadingDialog.hide()
                        val sign_error = getString(R.string.str_login_err)
                        Toast.makeText(this, sign_error, Toast.LENGTH_SHORT).show()
                    }
                })
        } catch (e: ApiException) {
            // runOnUiThread is used because the error toast and dialog must be touched from the UI
            // thread.
            runOnUiThread {
                LoadingDialog.hide()
                val sign_error = getString(R.string.str_login_err)
                Toast.makeText(this, sign_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sends one generation request built from the current fields: num_outputs is fixed at 1, the
     * upscale settings are fixed, and enable_hr follows isHighRes. The TaskResultMapper stage
     * turns the task response into the model handled by subscribe. Coins are charged only after a
     * usable result arrives, and then the result goes to ResultBack. The caller must have shown
     * LoadingDialog, since every outcome here hides it.
     */
    private fun finalNet() {
        val publish_token = App.prefs.pull("user_token", "")
        // pair[0] is sent as time and pair[1] as token; the same pair is reused for the coin
        // request.
        val pair = ParamUtils.getTimeToken()
        RxHttp.postForm("http://203.0.113.20/darkeight_task_id")
            .add("time", pair[0])
            .add("token", pair[1])
            .add("my_token", publish_token)
            .add("width", width)
            .add("height", height)
            .add("num_inference_steps", steps)
            .add("type", -1)
            .add("model_select_type", -1)
            .add("num_outputs", 1)
            .add("model_type", modelType)
            .add("open_enhance", 1002)
            .add("prompt", prompt)
            .add("negative_prompt", negativePrompt)
            .add("is_vip", isUserVip)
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
            .toObservable(TaskModel::class.java)
            .flatMap(TaskResultMapper(pair, this))
            .life(this)
            .subscribe({ model ->
                runOnUiThread {
                    // A result counts as usable only when the status is SUCCESS, the list is
                    // non-empty and its first URL is not blank. A FAILURE status, or an unusable
                    // SUCCESS, goes to dealImageFail.
                    if (model.status == "SUCCESS") {
                        logd("model: $model")
                        if (model.result.isNotEmpty()) {
                            val resultUrl = model.result[0]
                            logd("resultUrl: $resultUrl")
                            if (resultUrl.isNotBlank()) {
                                // This fixed task id is routed to the NSFW toast, and no coins are
                                // charged.
                                if (model.task_id == "aaaa-aaaa-aaaa-aaaa") {
                                    dealNSFWResult()
                                } else {
                                    val needCoins = if (steps == 80) {
                                        2
                                    } else {
                                        0
                                    }
                                    // Same cost formula as the refresh handler; a base of 5 with
                                    // steps at 80 charges 7. Keep the two in step.
                                    val curCoins = ((if (isShaperCoinDiscount == 1002) {
                                        discountShaperCoinCount
                                    } else {
                                        curShaperCoinCount
                                    } + needCoins))
                                    // Charges the cost through UPDATE_COINS_URL_NEW or
                                    // UPDATE_COINS_URL, chosen by isOpenNewDB, with type 1001.
                                    RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                                        .add("time", pair[0])
                                        .add("token", pair[1])
                                        .add("device_id", MY_UUID)
                                        .add("user_token", publish_token)
                                        .add("type", 1001)
                                        .add("coins", curCoins)
                                        .toObservable(UserModel::class.java)
                                        .life(this)
                                        .subscribe({ userCoinsModel ->
                                            runOnUiThread {
                                                // The server's total_score replaces the local
                                                // balance, or 0 when the response has no data. The
                                                // same total is then broadcast under two event
                                                // names.
                                                App.prefs.push(
                                                    "coins", userCoinsModel.data?.total_score ?: 0
                                                )
                                                EventBus.getDefault().post(
                                                    MyEvent(
                                                        msg = "update_coins",
                                                        coins = userCoinsModel.data?.total_score ?: 0
                                                    )
                                                )
                                                EventBus.getDefault().post(
                                                    MyEvent(
                                                        msg = "magic_result_update_coins",
                                                        coins = userCoinsModel.data?.total_score ?: 0
                                                    )
                                                )
                                                Toast.makeText(
                                                    this,
                                                    R.string.text_generate_success,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                                // ResultBack receives the model together with every
                                                // parameter that produced it, including isHighRes
                                                // and isFromHiRes.
                                                ResultBack.resultBack(
                                                    this,
                                                    model,
                                                    promptOrigin,
                                                    modelType,
                                                    engineName,
                                                    negativePrompt,
                                                    -1,
                                                    weight,
                                                    denoise,
                                                    seed,
                                                    finalSteps,
                                                    width,
                                                    height,
                                                    steps,
                                                    0,
                                                    isHighRes,
                                                    true,
                                                    isFromHiRes
                                                )
                                            }
                                        }, { _ ->
                                            runOnUiThread {
                                                // If the coin charge fails, the user sees the
                                                // image-failed toast and ResultBack is not called,
                                                // even though generation succeeded.
                                                dealImageFail()
                                            }
                                        })
                                }
                            } else {
                                dealImageFail()
                            }
                        } else {
                            dealImageFail()
                        }
                    } else if (model.status == "FAILURE") {
                        dealImageFail()
                        logd("control fail: ${model.status}")
                    }
                }
            }, { err ->
                logd("control err: ${err.message}")
                // Transport or mapping errors end the same way as a FAILURE status.
                dealImageFail()
            })
    }

    /**
     * Shows the NSFW toast and hides the loading dialog, both on the UI thread.
     */
    private fun dealNSFWResult() {
        runOnUiThread {
            val prompt_error = getString(R.string.str_nsfw_tip)
            Toast.makeText(this, prompt_error, Toast.LENGTH_SHORT).show()
            LoadingDialog.hide()
        }
    }

    /**
     * Public, and wrapped in runOnUiThread, so it can be called from any thread; it ends a
     * generation attempt by hiding the loading dialog.
     */
    fun dealImageFail() {
        runOnUiThread {
            LoadingDialog.hide()
            Toast.makeText(this, R.string.text_image_fail, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles two kinds of return. Request 101011 is the Google sign-in result.
     * XXPermissions.REQUEST_CODE is the return from the permission settings screen: the same
     * permission set is checked again, and the action recorded in isShare resumes, or the settings
     * dialog is offered again. super runs in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101011) {
            // getSignedInAccountFromIntent accepts a null Intent, and handleSignInResult reports
            // any failure through its ApiException path.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else if (requestCode == XXPermissions.REQUEST_CODE) {
            if (AppUtils.isAbove33()) {
                if (XXPermissions.isGranted(
                        this,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                ) {
                    // isShare was set by whichever button started the request, so returning from
                    // settings continues the same action.
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    XPopup.Builder(this@MyMagicResultActivity).isDarkTheme(true).hasBlurBg(true)
                        .asConfirm(
                        getString(R.string.text_tip),
                        getString(R.string.text_storage_permission_tip),
                        {
                            XXPermissions.startPermissionActivity(
                                this,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_AUDIO
                            )
                        }) {
                    }.show()
                }
            } else {
                if (XXPermissions.isGranted(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    XPopup.Builder(this@MyMagicResultActivity).isDarkTheme(true).hasBlurBg(true)
                        .asConfirm(
                        getString(R.string.text_tip),
                        getString(R.string.text_storage_permission_tip),
                        {
                            XXPermissions.startPermissionActivity(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        }) {
                    }.show()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key follows the same rules as the back button: leave when auto-save is
        // on or the image is saved, otherwise ask first.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAutoSave()) {
                onBackPressed()
            } else {
                if (isDownload) {
                    onBackPressed()
                } else {
                    showNotSaveDialog()
                }
            }
        }
        return false
    }

    /**
     * Reads the pref on every call, so a change made elsewhere takes effect immediately. The
     * default is true when the pref was never set.
     */
    fun isAutoSave(): Boolean {
        return App.prefs.pull("is_open_autosave", true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_magic_result
    }
}

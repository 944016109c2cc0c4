/*
 * Shows one published generated image with its author, date, generation settings and prompts, and
 * hides those details behind a chain of checks when the item's is_nsfw value is 1002 and the
 * viewer did not publish it. initView reads the model from DataHelperUtils, binds views and wires
 * clicks, then calls initConfigInfo, which fills or masks the text fields and sets the try button,
 * and initNsfwInfo, which shows or hides the unlock banners. Both run again after the "sub_yes"
 * and "sub_no" EventBus messages and after a successful Google sign-in. The gate order is the same
 * in those two methods and in copyContent: own user_token, then the VIP flag, then is_18_years,
 * then stored Google icon, email and real id all non-blank. Sign-in goes through an
 * activity-result launcher, posts the account to a server and writes the reply into App.prefs,
 * which is what the gates read.
 */
package com.prirara.ai.android.func.publish

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.getRes
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.control.ControlActivity
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.func.more.MyDreamActivity
import com.prirara.ai.android.helper.AppManager
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.TimeUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import java.util.Locale
import java.util.Random

/**
 * Registers itself on the default EventBus in initView and unregisters in onDestroy, so the two
 * calls stay paired for each instance.
 */
class PublishDetailActivity : BaseActivity() {
    /**
     * Read once in initView under "key_model". When it is null, initConfigInfo sets nothing,
     * initNsfwInfo hides both banners, and the copy buttons copy the text "null".
     */
    private var model: PublishImageResultModel? = null
    private var iv_detail: RoundedImageView? = null
    private var engine_name: AppCompatTextView? = null
    private var engine_style: AppCompatTextView? = null
    private var engine_seed: AppCompatTextView? = null
    private var engine_weight: AppCompatTextView? = null
    private var engine_denoise: AppCompatTextView? = null
    private var engine_steps: AppCompatTextView? = null
    private var tv_result_title: AppCompatTextView? = null
    private var tv_negative_result_title: AppCompatTextView? = null
    private var btn_try: AppCompatButton? = null
    private var tv_date: AppCompatTextView? = null
    private var tv_coin: AppCompatTextView? = null
    /**
     * "from_home_page" hides the author icon and name. "user_detail" makes clicks on them do
     * nothing, and any other value opens the author's page.
     */
    private var sourceFrom: String = ""
    /**
     * The visibility of this banner and of ll_unlock_18 is also read by the image click, which
     * opens the full-screen viewer only when neither is VISIBLE.
     */
    private var ll_unlock_vip: LinearLayoutCompat? = null
    private var tv_unlock_vip: AppCompatTextView? = null
    private var ll_unlock_18: LinearLayoutCompat? = null
    private var tv_unlock_18: AppCompatTextView? = null

    override fun getLayoutId(): Int = R.layout.activity_publish_detail

    override fun initView() {
        //EventBus
        EventBus.getDefault().register(this)
        // Must run before signIn, because mGoogleSignInClient is lateinit and reading it unset
        // throws UninitializedPropertyAccessException.
        initGoogleInfo()
        val iv_back = findViewById<AppCompatImageView>(R.id.iv_back)
        val iv_user_icon = findViewById<CircleImageView>(R.id.iv_user_icon)
        val tv_user_name = findViewById<AppCompatTextView>(R.id.tv_user_name)
        tv_date = findViewById(R.id.tv_date)
        iv_detail = findViewById(R.id.iv_detail)
        engine_name = findViewById(R.id.engine_name)
        engine_style = findViewById(R.id.engine_style)
        engine_seed = findViewById(R.id.engine_seed)
        engine_weight = findViewById(R.id.engine_weight)
        engine_denoise = findViewById(R.id.engine_denoise)
        engine_steps = findViewById(R.id.engine_steps)
        tv_result_title = findViewById(R.id.tv_result_title)
        tv_negative_result_title = findViewById(R.id.tv_negative_result_title)
        val copyResult = findViewById<AppCompatImageView>(R.id.copy_result)
        val copyNegativeResult = findViewById<AppCompatImageView>(R.id.copy_negative_result)
        val copySeed = findViewById<AppCompatImageView>(R.id.copy_seed)
        btn_try = findViewById<AppCompatButton>(R.id.btn_try)
        // Starts disabled. Only the ungated paths in initConfigInfo turn it on, so a masked item
        // can never be retried.
        btn_try?.let {
            it.isEnabled = false
        }
        ll_unlock_vip = findViewById(R.id.ll_unlock_vip)
        ll_unlock_18 = findViewById(R.id.ll_unlock_18)
        tv_unlock_vip = findViewById(R.id.tv_unlock_vip)
        tv_unlock_18 = findViewById(R.id.tv_unlock_18)
        sourceFrom = intent.getStringExtra("key_source_from").orEmpty()
        // A cast with as to a nullable type: a missing entry gives null, but a stored object of
        // another type would throw ClassCastException.
        model = DataHelperUtils.getInstance()
            ?.getData("key_model") as PublishImageResultModel?
        logd("model: $model")
        iv_detail?.let {
            val layoutParams = it.layoutParams
            // The multiplication happens before the integer division. For example, a 2400 px
            // screen gives 2400 * 2 / 3 = 1600 px of height.
            layoutParams?.height = ScreenUtils.getScreenHeight() * 2 / 3
            it.layoutParams = layoutParams
        }
        val coins = App.prefs.pull("coins", 0)
        tv_coin?.text = "$coins"

        iv_back.setOnClickListener {
            onBackPressed()
        }
        if (sourceFrom == "from_home_page") {
            iv_user_icon.visibility = View.GONE
            tv_user_name.visibility = View.GONE
        } else {
            iv_user_icon.visibility = View.VISIBLE
            tv_user_name.visibility = View.VISIBLE
        }
        // skipMemoryCache plus a signature built from the current time gives every load a fresh
        // cache key, so an earlier cached copy is never reused. The placeholder comes from
        // getRes(user_icon_temp), with 0 when the model is null.
        GlideApp.with(this)
            .load(model?.user_icon_url)
            .placeholder(getRes(model?.user_icon_temp ?: 0))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey(System.currentTimeMillis()))
            .into(iv_user_icon)
        iv_user_icon.setOnClickListener {
            if (sourceFrom == "user_detail") {

            } else {
                // The author's token is handed over through DataHelperUtils rather than the
                // bundle. With a null model, toString stores the text "null".
                DataHelperUtils.getInstance()?.setData(
                    "key_token",
                    model?.user_token.toString()
                )
                val bundle = Bundle()
                bundle.putString("key_user_name", model?.username ?: null)
                ActivityUtils.startIntent(
                    this@PublishDetailActivity,
                    bundle,
                    PublishUserDetailActivity::class.java,
                    false
                )
            }
        }
        // Does the same as the icon click above, so changes to one handler should be made to both.
        tv_user_name?.let {
            it.setOnClickListener {
                if (sourceFrom == "user_detail") {

                } else {
                    DataHelperUtils.getInstance()?.setData(
                        "key_token",
                        model?.user_token.toString()
                    )
                    val bundle = Bundle()
                    bundle.putString("key_user_name", model?.username ?: null)
                    ActivityUtils.startIntent(
                        this@PublishDetailActivity,
                        bundle,
                        PublishUserDetailActivity::class.java,
                        false
                    )
                }
            }
        }

        iv_detail?.let {
            GlideApp.with(this)
                .load(model?.image_url ?: null)
                .placeholder(R.drawable.logo_512)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(ObjectKey(System.currentTimeMillis()))
                .into(it)
            //===== to large
            iv_detail?.setOnClickListener {
                // The click is debounced by BtnUtils, and the save button in the viewer is shown
                // only when the VIP flag is set.
                if (BtnUtils.isValidClick()) {
                    val is_vip = App.prefs.pull("pref_is_vip", false)
                    // A null banner counts as VISIBLE here, so the viewer opens only when both
                    // banners exist and are hidden.
                    if ((ll_unlock_18?.visibility ?: View.VISIBLE) != View.VISIBLE &&
                        (ll_unlock_vip?.visibility ?: View.VISIBLE) != View.VISIBLE
                    ) {
                        XPopup.Builder(this)
                            .asImageViewer(
                                iv_detail,
                                model?.image_url.toString(),
                                SmartGlideImageLoader()
                            )
                            .isShowSaveButton(is_vip)
                            .show()
                    }
                }
            }
        }
        // Without a username, a random entry of userIds is shown, and it can differ each time the
        // screen is created.
        tv_user_name.text = model?.username ?: userIds[Random().nextInt(userIds.size)]
        // Runs before initNsfwInfo, which later writes banner visibility again using the same
        // gates.
        initConfigInfo()
        //===copy start===========================================
        copyResult?.let {
            it.setOnClickListener {
                if (BtnUtils.isValidClick()) {
                    // copyContent repeats the is_nsfw gate, so a masked field cannot be copied
                    // even though its real value is passed in here.
                    copyContent("${model?.image_promot}")
                }
            }
        }
        copyNegativeResult?.let {
            it.setOnClickListener {
                if (BtnUtils.isValidClick()) {
                    copyContent("${model?.negative_prompt}")
                }
            }
        }
        copySeed?.let {
            it.setOnClickListener {
                if (BtnUtils.isValidClick()) {
                    copyContent("${model?.seed}")
                }
            }
        }
        //===copy end===========================================
        btn_try?.let {
            it.setOnClickListener {
                if (BtnUtils.isValidClick()) {
                    // With no network the screen stays open and only a toast is shown. Every other
                    // path below ends by finishing this activity.
                    if (!NetUtils.isNetworkAvailable(this)) {
                        Toast.makeText(
                            this,
                            getString(R.string.no_wifi),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // model_type 10000 opens MyDreamActivity and 10 or 20 opens
                        // ControlActivity, each with the model and the source "publish_info". Any
                        // other value, null included, only posts "update_publish_data" for an
                        // EventBus subscriber to handle.
                        when (model?.model_type) {
                            10000 -> {
                                val bundle = Bundle()
                                bundle.putParcelable("key_model", model)
                                bundle.putString("key_source_from", "publish_info")
                                ActivityUtils.startIntent(
                                    this,
                                    bundle,
                                    MyDreamActivity::class.java,
                                    false
                                )
                            }
                            10, 20 -> {
                                val bundle = Bundle()
                                bundle.putParcelable("key_model", model)
                                bundle.putString("key_source_from", "publish_info")
                                ActivityUtils.startIntent(
                                    this,
                                    bundle,
                                    ControlActivity::class.java,
                                    false
                                )
                            }
                            else -> {
                                val event = MyEvent(
                                    msg = "update_publish_data",
                                    model = model
                                )
                                EventBus.getDefault().post(event)
                            }
                        }
                        // Runs after every branch of the when, so even after starting a new screen
                        // this activity and others are finished.
                        AppManager.getInstance().finishOtherActivity(MainActivity::class.java)
                        finish()
                    }
                }
            }
        }

        initNsfwInfo()

        // Unlike the other buttons, this click is not debounced through BtnUtils.
        tv_unlock_vip?.let {
            it.setOnClickListener {
                ActivityUtils.startIntent(this, GoogleInAppVipActivity::class.java)
            }
        }
        tv_unlock_18?.let {
            it.setOnClickListener {
                if (BtnUtils.isValidClick()) {
                    // A successful sign-in sets is_18_years to true and stores the Google icon,
                    // email and real id, which passes the last two gates for VIP viewers.
                    signIn()
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the view updates made by the two init methods run there.
     * Messages other than these two are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        val msg = event.msg
        // Both outcomes take the same path, because the two init methods re-read the VIP flag from
        // prefs rather than trusting the message.
        if (msg == "sub_yes") {
            // 订阅成功
            initNsfwInfo()
            initConfigInfo()
        } else if (msg == "sub_no") {
            // 订阅失败
            initNsfwInfo()
            initConfigInfo()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initConfigInfo() {
        model?.let {
            tv_date?.let { t ->
                val t_long = TimeUtils.date2long(it.create_time)
                t.text = TimeUtils.format(t_long, it.create_time)
            }
            // Gates apply in this order: own item, VIP flag, is_18_years, then Google data. For
            // example, a VIP viewer aged in with a stored email but a blank user_icon_url gets the
            // sign_in_google banner, masked fields and a disabled button.
            if (model?.is_nsfw == 1002) {
                // The own-item branch changes banners only. Fields keep whatever text was set
                // earlier, and btn_try is not enabled here.
                if (model?.user_token == App.prefs.pull("user_token", "")) {
                    //自己发布的
                    ll_unlock_18?.visibility = View.GONE
                    ll_unlock_vip?.visibility = View.GONE
                } else {
                    val is_vip = App.prefs.pull("pref_is_vip", false)
                    // A non-VIP viewer gets every field masked and the VIP banner shown.
                    // ll_unlock_18 is left as it was.
                    if (!is_vip) {
                        engine_name?.text = "******"
                        engine_style?.text = "******"
                        engine_seed?.text = "******"
                        engine_weight?.text = "******"
                        engine_denoise?.text = "******"
                        engine_steps?.text = "******"
                        tv_result_title?.text = "******"
                        tv_negative_result_title?.text = "******"
                        ll_unlock_vip?.let { v -> v.visibility = View.VISIBLE }
                        btn_try?.let { b -> b.isEnabled = false }
                        logd("111")
                    } else {
                        // Reached only for VIP viewers. is_18_years defaults to false, and only a
                        // successful sign-in response sets it to true.
                        val is_18 = App.prefs.pull("is_18_years", false)
                        if (!is_18) {
                            ll_unlock_18?.visibility = View.VISIBLE
                            tv_unlock_18?.text = getString(R.string.unlock_18)
                            engine_name?.text = "******"
                            engine_style?.text = "******"
                            engine_seed?.text = "******"
                            engine_weight?.text = "******"
                            engine_denoise?.text = "******"
                            engine_steps?.text = "******"
                            tv_result_title?.text = "******"
                            tv_negative_result_title?.text = "******"
                            tv_unlock_18?.visibility = View.VISIBLE
                            btn_try?.let { b -> b.isEnabled = false }
                            logd("444")
                        } else {
                            val google_icon = App.prefs.pull("user_icon_url", "")
                            val google_email = App.prefs.pull("email", "")
                            val google_id = App.prefs.pull("user_id_real", "")
                            // Any one blank value of the three is enough to keep the item masked.
                            if (google_email.isBlank() || google_icon.isBlank() || google_id.isBlank()) {
                                ll_unlock_18?.visibility = View.VISIBLE
                                tv_unlock_18?.text = getString(R.string.sign_in_google)

                                engine_name?.text = "******"
                                engine_style?.text = "******"
                                engine_seed?.text = "******"
                                engine_weight?.text = "******"
                                engine_denoise?.text = "******"
                                engine_steps?.text = "******"
                                tv_result_title?.text = "******"
                                tv_negative_result_title?.text = "******"
                                btn_try?.let { b -> b.isEnabled = false }
                                logd("222")
                            } else {
                                // This is the only gated path that shows real values and enables
                                // the try button.
                                ll_unlock_18?.visibility = View.GONE
                                ll_unlock_vip?.visibility = View.GONE
                                engine_name?.text = it.engine_name
                                // engine_style wins when non-empty, otherwise type_name when not
                                // blank, otherwise "--". For example, engine_style "" and
                                // type_name "  " show "--".
                                engine_style?.text =
                                    if (it.engine_style.isNotEmpty()) it.engine_style else if (it.type_name.isNotBlank()) it.type_name else "--"
                                engine_seed?.text = "${it.seed}"
                                engine_weight?.text = "${it.weight}"
                                engine_denoise?.text = "${it.denoise}"
                                engine_steps?.text = "${it.final_steps}"
                                tv_result_title?.text = it.image_promot
                                tv_negative_result_title?.text = it.negative_prompt
                                btn_try?.let { b -> b.isEnabled = true }
                                tv_unlock_18?.visibility = View.GONE
                                logd("333")
                            }
                        }
                    }
                }
            } else {
                // Items whose is_nsfw is not 1002 are shown in full to everyone, and the try
                // button is enabled.
                engine_name?.text = it.engine_name
                engine_style?.text =
                    if (it.engine_style.isNotEmpty()) it.engine_style else if (it.type_name.isNotBlank()) it.type_name else "--"
                engine_seed?.text = "${it.seed}"
                engine_weight?.text = "${it.weight}"
                engine_denoise?.text = "${it.denoise}"
                engine_steps?.text = "${it.final_steps}"
                tv_result_title?.text = it.image_promot
                tv_negative_result_title?.text = it.negative_prompt
                ll_unlock_18?.visibility = View.GONE
                ll_unlock_vip?.visibility = View.GONE
                btn_try?.let { b -> b.isEnabled = true }
                logd("555")
            }
        }
    }

    /**
     * Only changes banner visibility and the 18 banner's text. Masking and the try button are left
     * to initConfigInfo, so the two are called together.
     */
    private fun initNsfwInfo() {
        if (model?.is_nsfw == 1002) {
            if (model?.user_token == App.prefs.pull("user_token", "")) {
                //自己发布的,默认可查看
                ll_unlock_18?.visibility = View.GONE
                ll_unlock_vip?.visibility = View.GONE
            } else {
                val is_vip = App.prefs.pull("pref_is_vip", false)
                if (!is_vip) {
                    // For non-VIP viewers only the VIP banner is shown. The 18 banner keeps its
                    // current state.
                    ll_unlock_vip?.let { v -> v.visibility = View.VISIBLE }
                } else {
                    val is_18 = App.prefs.pull("is_18_years", false)
                    if (!is_18) {
                        ll_unlock_18?.visibility = View.VISIBLE
                        tv_unlock_18?.text = getString(R.string.unlock_18)
                    } else {
                        val google_icon = App.prefs.pull("user_icon_url", "")
                        val google_email = App.prefs.pull("email", "")
                        val google_id = App.prefs.pull("user_id_real", "")
                        if (google_email.isBlank() || google_icon.isBlank() || google_id.isBlank()) {
                            ll_unlock_18?.visibility = View.VISIBLE
                            tv_unlock_18?.text = getString(R.string.sign_in_google)
                        } else {
                            ll_unlock_18?.visibility = View.GONE
                            ll_unlock_vip?.visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            ll_unlock_18?.visibility = View.GONE
            ll_unlock_vip?.visibility = View.GONE
        }
    }


    /**
     * Decides whether to copy using the same gates as initConfigInfo, but only shows toasts
     * instead of changing views. Items whose is_nsfw is not 1002, or the viewer's own items, are
     * copied at once.
     */
    private fun copyContent(desc: String) {
        if (model?.is_nsfw == 1002) {
            if (model?.user_token == App.prefs.pull("user_token", "")) {
                ClipboardUtils.copyText(desc)
                Toast.makeText(
                    this@PublishDetailActivity,
                    getString(R.string.copy_success),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val is_vip = App.prefs.pull("pref_is_vip", false)
                // Each failed gate shows its own message: str_pro_see without VIP, str_18_see
                // without the age flag, and str_please_login without stored Google data.
                if (!is_vip) {
                    val text = getString(R.string.str_pro_see)
                    Toast.makeText(this@PublishDetailActivity, text, Toast.LENGTH_SHORT).show()
                } else {
                    val is_18 = App.prefs.pull("is_18_years", false)
                    if (!is_18) {
                        val text = getString(R.string.str_18_see)
                        Toast.makeText(this@PublishDetailActivity, text, Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        val google_icon = App.prefs.pull("user_icon_url", "")
                        val google_email = App.prefs.pull("email", "")
                        val google_id = App.prefs.pull("user_id_real", "")
                        if (google_email.isBlank() || google_icon.isBlank() || google_id.isBlank()) {
                            val text = getString(R.string.str_please_login)
                            Toast.makeText(this@PublishDetailActivity, text, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            ClipboardUtils.copyText(desc)
                            Toast.makeText(
                                this@PublishDetailActivity,
                                getString(R.string.copy_success),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        } else {
            ClipboardUtils.copyText(desc)
            Toast.makeText(
                this@PublishDetailActivity,
                getString(R.string.copy_success),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    //google info=============================================================

    lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Asks for id, profile, email and an ID token for the server_client_id string, and keeps the
     * client for signIn.
     */
    private fun initGoogleInfo() {
        //region google mine info
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build()

        mGoogleSignInClient =
            GoogleSignIn.getClient(this@PublishDetailActivity, gso)
        //endregion
    }

    /**
     * The loading dialog opened here is closed on every outcome: a non-OK result in launchHelper,
     * and success, request error or ApiException in handleSignInResult.
     */
    fun signIn() {
        LoadingDialog.show(this@PublishDetailActivity, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        logd("signIn intent: $signInIntent")
        launchHelper.launch(signInIntent)
    }

    /**
     * registerForActivityResult has to be called before the activity is started, which a property
     * initializer does.
     */
    private val launchHelper =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Cancelling, or any result other than RESULT_OK, only hides the dialog, so the gates
            // stay as they were.
            if (it.resultCode == RESULT_OK) {
                logd("mmy call back run")
                val task: Task<GoogleSignInAccount> =
                    GoogleSignIn.getSignedInAccountFromIntent(it.data)
                handleSignInResult(task)
            } else {
                LoadingDialog.hide()
            }
        }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // Throws ApiException when sign-in failed, and the catch at the end handles it.
            val account = completedTask.getResult(ApiException::class.java)
            // Built for logging. Of its fields, only user_icon_url is sent in the form below.
            val userInfo = UserInfoModel(
                user_icon_url = account.photoUrl?.toString() ?: "",
                type = 1,
                user_id = "${account.id}",
                email = "${account.email}",
                emailCheck = 1,
                is_google_sign = 1002,
                username = "${account.displayName}",
                language = Locale.getDefault().getLanguage(),
                familyName = account.familyName?.toString() ?: "",
                givenName = "${account.givenName}",
                region = Locale.getDefault().country
            )
            logd("user_info::::   $userInfo")
            // The same time string is sent with the request and fed into the token.
            val time = "" + System.currentTimeMillis()
            val sign = "$time" + "YOUR_TOKEN_SALT"
            val hex_md5 = HexUtils.md5ToString(sign)
            // The token is the lowercase hex MD5 of the time string followed by a fixed suffix.
            val m_token = hex_md5.lowercase(Locale.getDefault())
            val is_vip = App.prefs.pull("pref_is_vip", false)
            // The is_vip form field gets 1002 for VIP users and 10 otherwise.
            val nsfw = if (is_vip) 1002 else 10
            // The fallback is the last 8 characters of MY_UUID, so a 36-character value gives the
            // characters at indexes 28 to 35. Shorter values use a random userIds entry, and a
            // stored "user_id" overrides both.
            var user_id = if (MY_UUID.length >= 8) {
                MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
            } else {
                userIds[Random().nextInt(userIds.size)]
            }
            user_id = App.prefs.pull("user_id", user_id)
            // A random entry of userIcons, converted by getIconId before it is sent as
            // user_icon_temp.
            val user_icon_a: Int = userIcons[Random().nextInt(userIcons.size)]
            val user_token = App.prefs.pull("user_token", "")
            logd("userToken: $user_token")
            val url = if (isOpenNewDB()) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL
            // The server is chosen by isOpenNewDB. The subscription is bound to this activity's
            // lifecycle through rxlife.
            RxHttp.postForm(url)
                .add("time", time)
                .add("token", m_token)
                .add("device_id", MY_UUID)
                .add("user_token", user_token)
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
                .add("is_vip", nsfw)
                .add("user_name_temp", user_id)
                .add("user_icon_temp", getIconId(user_icon_a))
                .toObservable(UserModel::class.java)
                .life(this@PublishDetailActivity)
                .subscribe(Consumer {
                    logd("update run run:")
                    // The thread this callback runs on is not set here, so views and the dialog
                    // are touched through runOnUiThread.
                    runOnUiThread {
                        LoadingDialog.hide()
                        // A reply with null data hides the dialog but stores nothing, so the gates
                        // do not change.
                        it.data?.let {
                            // A blank user_icon_temp becomes -1. Any other value is parsed with
                            // toInt, which throws on non-numeric text.
                            val user_icon = if (it.user_icon_temp.isBlank()) -1 else it.user_icon_temp.toInt()
                            val event = MyEvent(msg = "update_coins", coins = it.total_score)
                            EventBus.getDefault().post(event)
                            // These keys are the ones the gates read: user_id_real, user_icon_url
                            // and email, plus is_18_years below.
                            App.prefs.push("user_id", it.user_name_temp)
                            App.prefs.push("user_id_real", it.username)
                            App.prefs.push("user_icon", user_icon)
                            App.prefs.push("user_icon_url", it.user_icon_url)
                            App.prefs.push("email", it.email)
                            App.prefs.push("coins", it.total_score)
                            App.prefs.push("is_18_years", true)
                            // These posts let other screens refresh their sign-in and login state
                            // from the values just stored.
                            EventBus.getDefault().post(MyEvent(msg = "update_google_sign_info"))
                            EventBus.getDefault().post(MyEvent(msg = "update_login"))
                            // Runs again after prefs are written, so a VIP viewer sees the real
                            // values without leaving the screen.
                            initNsfwInfo()
                            initConfigInfo()
                        }
                    }
                }, Consumer {
                    logd("update err run: ${it.message}")
                    runOnUiThread {
                        LoadingDialog.hide()
                        // A failed request clears the age flag, so the age gate closes again.
                        App.prefs.push("is_18_years", false)
                    }
                })
        } catch (e: ApiException) {
            // The failure is handled the same way as a request error: the dialog is hidden and
            // is_18_years is reset.
            runOnUiThread {
                LoadingDialog.hide()
                App.prefs.push("is_18_years", false)
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no event reaches this activity while it is being
        // torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

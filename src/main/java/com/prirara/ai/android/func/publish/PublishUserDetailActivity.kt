/*
 * Shows one user's published images in a two-column staggered grid, loaded page by page from a
 * form-POST endpoint, and lets the viewer start a Google sign-in from a grid item. initView wires
 * the views and list, then calls doHttp(true) for the first page. The load-more listener raises
 * page before doLoadMoreHttp runs, and that method lowers it again on failure, so page stays the
 * last page that was fetched successfully or is being fetched. Sign-in runs signIn, then
 * launchHelper, then handleSignInResult, which posts account data to the server, stores the reply
 * in App.prefs and broadcasts MyEvent messages. The EventBus registration made in initView is
 * released in onDestroy.
 */
package com.prirara.ai.android.func.publish

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.getRes
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.PublishImagesAdapter
import com.prirara.ai.android.models.PublishImageModel
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.ListViewUtils
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import java.util.Locale
import java.util.Random

/**
 * Both list requests share page, userToken and showAdapter01, and the sign-in flow reuses
 * showAdapter01 to redraw rows once the account is stored.
 */
class PublishUserDetailActivity : BaseActivity() {
    private var iv_avator: CircleImageView? = null
    private var user_name: AppCompatTextView? = null
    private var tv_count: AppCompatTextView? = null
    private var user_refresh_view: RefreshTopLayout? = null
    private var images_list_view: RecyclerView? = null

    /**
     * Sent as user_token on every list request. It comes from DataHelperUtils, not from App.prefs,
     * which the sign-in request reads instead.
     */
    private var userToken = ""
    private var userName = ""

    private var showAdapter01: PublishImagesAdapter? = null
    private var emptyView: DefaultView? = null
    /**
     * One-based page number sent as currentPage. doHttp uses it to replace the list and
     * doLoadMoreHttp uses it to append.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_user_detail
    }

    override fun initView() {
        EventBus.getDefault().register(this)

        initGoogleInfo()

        // A safe call followed by toString() turns a missing instance or a missing value into the
        // text "null", so the field is never Kotlin null.
        userToken = DataHelperUtils.getInstance()?.getData("key_token").toString()
        // Falls back to an empty name when the launching intent has no key_user_name extra.
        userName = intent.getStringExtra("key_user_name").orEmpty()

        val iv_more: AppCompatImageView = findViewById(R.id.iv_more)
        val iv_back: AppCompatImageView = findViewById(R.id.iv_back)
        iv_avator = findViewById(R.id.iv_avator)
        user_name = findViewById(R.id.user_name)
        tv_count = findViewById(R.id.tv_count)
        user_refresh_view = findViewById(R.id.user_refresh_view)
        images_list_view = findViewById(R.id.images_list_view)

        user_name?.text = userName

        // Pull-to-refresh is turned off, so the layout only drives loading more pages.
        user_refresh_view?.let {
            it.setEnableRefresh(false)
            it.setOnLoadMoreListener {
                // The page is raised before the request so the request asks for the next page;
                // doLoadMoreHttp undoes this if the request fails.
                page++
                doLoadMoreHttp()
            }
        }
        ListViewUtils.setNoMoreNoScroll(user_refresh_view, images_list_view)

        iv_more.setOnClickListener {
            // The Discord link and the analytics event run only when BtnUtils.isValidClick()
            // returns true.
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)

                // commonInfo fills the event bundle with the shared fields before the event is
                // logged.
                Firebase.analytics.logEvent("go_to_discord_from_more", Bundle().apply {
                    commonInfo(this@apply, this@PublishUserDetailActivity)
                })
            }
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }

        val adapter01 = PublishImagesAdapter(this, null)
        // The also block runs right away, when the view is built. It resets page to 1 and turns
        // load-more off before any request is made; it does not wait for the empty state to show.
        val emptyView = DefaultView(adapter01.mActivity).also {
            page = 1
            user_refresh_view?.setEnableLoadMore(false)
        }
        this.emptyView = emptyView
        showAdapter01 = adapter01

        images_list_view?.let {
            it.setHasFixedSize(true)
            it.isFocusable = false
            // Two columns, scrolling vertically, so items of different heights are packed in a
            // staggered layout.
            val strLayoutManager01 = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.layoutManager = strLayoutManager01

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling stops, span assignments are redone and decorations redrawn.
                    // With GAP_HANDLING_NONE set below, the layout manager does not close gaps on
                    // its own, so this is where column gaps get cleared.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                            // Re-assign spans and redraw decorations once scrolling stops
                            val layoutManager: StaggeredGridLayoutManager? =
                                recyclerView.layoutManager as StaggeredGridLayoutManager?
                            layoutManager?.invalidateSpanAssignments()
                            recyclerView.invalidateItemDecorations()
                        }
                    }
                }
            })

            showAdapter01?.setItemClickCallBack(object : PublishImagesAdapter.ItemClickCallBack {
                override fun onMyItemClick(
                    position: Int,
                    text: PublishImageResultModel,
                    ivExample: RoundedImageView
                ) {
                    // The clicked model goes to PublishDetailActivity through the shared
                    // DataHelperUtils store under key_model. The bundle carries only
                    // key_source_from set to user_detail.
                    DataHelperUtils.getInstance()?.setData("key_model", text)
                    ActivityUtils.startIntent(
                        this@PublishUserDetailActivity,
                        Bundle().also { b ->
                            b.putString("key_source_from", "user_detail")
                        },
                        PublishDetailActivity::class.java,
                        false
                    )
                }

                // This callback ignores the position and the item and always starts the Google
                // sign-in flow.
                override fun onMyItem18Click(position: Int, text: PublishImageResultModel) {
                    signIn()
                }
            })
            // Automatic gap handling is turned off; the idle-scroll listener above does the
            // re-layout instead.
            strLayoutManager01.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (it.itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Change animations are off and take zero time, so notifyDataSetChanged from onEvent
            // or sign-in redraws rows without a cross-fade.
            it.itemAnimator?.changeDuration = 0

            it.adapter = showAdapter01

            // 配置 item 间距
            val dividerDecoration =
                StaggeredDividerDecoration
                    .builder(this)
                    .color(Color.TRANSPARENT)
                    .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build()

            // Adds transparent 16dp gaps between grid items.
            dividerDecoration.addTo(it)
        }

        // First load, shown behind a loading dialog the user cannot cancel.
        doHttp(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(myEvent: MyEvent) {
        // Only these three messages redraw the rows; any other msg is ignored.
        when (myEvent.msg) {
            "update_login", "sub_no", "sub_yes" -> {
                showAdapter01?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Loads the current page and replaces the adapter's list. isFirstEnter only decides whether
     * the loading dialog is shown; the callbacks hide it in every case.
     */
    private fun doHttp(isFirstEnter: Boolean) {
        // Index 0 is sent as time and index 1 as token. The load-more and sign-in requests build
        // the same pair.
        val timeToken = ParamUtils.getTimeToken()

        if (isFirstEnter) {
            LoadingDialog.show(this, false, null)
        }

        RxHttp.postForm("http://203.0.113.1:5609/get_Square_user")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("user_token", userToken)
            .add("currentPage", page)
            .toObservable(PublishImageModel::class.java)
            .life(this)
            .subscribe({ t ->
                logd("homeee items yes: " + t.result.size)
                // Every view update is wrapped in runOnUiThread, so the callbacks work no matter
                // which thread delivers them.
                runOnUiThread {
                    LoadingDialog.hide()
                    user_refresh_view?.finishRefresh()
                    // A non-empty page replaces the list. Load-more is turned on only while more
                    // pages remain: with page 1 and totalPage 3 it is on, and with page 3 and
                    // totalPage 3 it is off.
                    if (t.result.isNotEmpty()) {
                        images_list_view?.visibility = View.VISIBLE
                        showAdapter01?.setList(t.result)

                        if (page < t.totalPage) {
                            user_refresh_view?.setEnableLoadMore(true)
                        } else {
                            user_refresh_view?.setEnableLoadMore(false)
                        }
                    } else {
                        // An empty result puts the adapter into its empty view instead of showing
                        // rows.
                        emptyView?.showEmpty()
                        emptyView?.let {
                            showAdapter01?.setEmptyView(it)
                        }

                        user_refresh_view?.setEnableRefresh(false)
                    }

                    // The avatar is reloaded on every successful list load. Memory cache is
                    // skipped and the signature is the current time, so each load gets a new cache
                    // key. A missing query_user_info_person becomes the URL text "null" because
                    // toString() is called after the safe call.
                    iv_avator?.let {
                        GlideApp.with(this)
                            .load(t.query_user_info_person?.user_icon_url.toString())
                            .placeholder(0.getRes())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .signature(ObjectKey(System.currentTimeMillis()))
                            .into(it)
                    }

                    // The count is followed by the generate string, for example 12 images become
                    // "12 " plus that string.
                    tv_count?.text = "${t.image_counts} ${getString(R.string.generate)}"
                }
            }, { e ->
                logd("homeee items no: " + e.message)
                e.printStackTrace()
                logd("homeee1 items no: " + Unit)
                // On failure the adapter shows a no-network view whose button resets page to 1 and
                // reruns the first-load path, dialog included.
                runOnUiThread {
                    LoadingDialog.hide()
                    emptyView?.let {
                        it.showNoNetworkWithBtn {
                            page = 1
                            doHttp(true)
                        }
                    }
                    emptyView?.let {
                        showAdapter01?.setEmptyView(it)
                    }
                    user_refresh_view?.setEnableRefresh(false)
                }
            })
    }

    /**
     * Appends the page that the load-more listener has already raised, without a loading dialog.
     */
    private fun doLoadMoreHttp() {
        val timeToken = ParamUtils.getTimeToken()

        RxHttp.postForm("http://203.0.113.1:5609/get_Square_user")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("user_token", userToken)
            .add("currentPage", page)
            .toObservable(PublishImageModel::class.java)
            .life(this)
            .subscribe({ t ->
                logd("homeee items yes: " + t.result.size)
                runOnUiThread {
                    user_refresh_view?.finishLoadMore()
                    // Each non-empty page is appended, and load-more stays on only while page is
                    // below totalPage.
                    if (t.result.isNotEmpty()) {
                        showAdapter01?.addData(t.result)

                        if (page < t.totalPage) {
                            user_refresh_view?.setEnableLoadMore(true)
                        } else {
                            user_refresh_view?.setEnableLoadMore(false)
                        }
                    } else {
                        // An empty page marks the end, so the layout stops asking for more pages.
                        user_refresh_view?.setNoMoreData(true)
                    }
                }
            }, { e ->
                logd("homeee items no")
                runOnUiThread {
                    // Lowers page again so the next pull asks for the same page that failed, and
                    // turns load-more back on so that pull can happen.
                    page--
                    user_refresh_view?.finishLoadMore()
                    user_refresh_view?.setEnableLoadMore(true)
                }
            })
    }

    /**
     * Set by initGoogleInfo at the start of initView. Reading it earlier, for example through
     * signIn, would throw UninitializedPropertyAccessException.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Asks for the account id, profile, email and an ID token issued for the default_web_client_id
     * string.
     */
    private fun initGoogleInfo() {
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * built, before it starts. Any result other than RESULT_OK only hides the dialog that signIn
     * showed.
     */
    private val launchHelper: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                logd("mmy call back run")
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                handleSignInResult(task)
            } else {
                LoadingDialog.hide()
            }
        }

    /**
     * The dialog shown here is hidden by every completion path: a result that is not OK, a request
     * success or error, or an ApiException.
     */
    fun signIn() {
        LoadingDialog.show(this, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        logd("signIn intent: $signInIntent")
        launchHelper.launch(signInIntent)
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed. That skips the request and goes
            // to the catch block below.
            val account = completedTask.getResult(ApiException::class.java)

            // Built for the log line below; only its user_icon_url is sent in the request.
            val userInfo = UserInfoModel().also {
                // A missing photo URL is sent as an empty string rather than "null".
                it.user_icon_url = if (account.photoUrl == null) "" else "${account.photoUrl}"
                it.type = 1
                it.user_id = account.id.toString()
                it.email = account.email.toString()
                it.emailCheck = 1
                it._google_sign = 1002
                it.username = account.displayName.toString()
                it.language = Locale.getDefault().language
                it.familyName = if (account.familyName == null) "" else account.familyName.toString()
                it.givenName = account.givenName.toString()
                it.region = Locale.getDefault().country
            }

            logd("user_info::::   $userInfo")

            // ts is the current time in milliseconds. tk is the lowercase hex MD5 of ts followed
            // by the fixed suffix, and the server receives both.
            val ts = System.currentTimeMillis().toString()
            val tk = HexUtils.md5ToString("${ts}YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
            // Sends one of two codes, depending on the stored pref_is_vip flag.
            val is_vip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
            // Fall back to a random preset name when the device UUID is too short
            val user_name_temp = if (MY_UUID.length >= 8) {
                // Takes the last eight characters, so a UUID ending in "a1b2c3d4" gives
                // "a1b2c3d4".
                MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
            } else {
                userIds[Random().nextInt(userIds.size)]
            }
            // A stored user_id, when present, replaces the name derived above.
            val user_name_temp2: String = App.prefs.pull("user_id", user_name_temp)
            // A random entry of userIcons is converted through getIconId and sent as
            // user_icon_temp.
            val user_icon_temp = userIcons[Random().nextInt(userIcons.size)]
            val icon_temp = user_icon_temp.getIconId()
            // This local userToken comes from App.prefs and hides the field of the same name,
            // which comes from DataHelperUtils.
            val userToken = App.prefs.pull<String>("user_token", "")
            // isOpenNewDB decides which of the two sign-in endpoints receives the account data.
            RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", ts)
                    .add("token", tk)
                    .add("device_id", MY_UUID)
                    .add("user_token", userToken)
                    .add("is_google_sign", 1002)
                    .add("user_id", account.id.toString())
                    .add("user_icon", -1)
                    .add("user_icon_url", userInfo.user_icon_url)
                    .add("email", account.email.orEmpty())
                    .add("user_name", account.displayName.orEmpty())
                    .add("given_name", account.givenName.orEmpty())
                    .add("family_name", account.familyName.orEmpty())
                    .add("language", Locale.getDefault().language)
                    .add("region", Locale.getDefault().country)
                    .add("is_vip", is_vip)
                    .add("user_name_temp", user_name_temp2)
                    .add("user_icon_temp", icon_temp)
                    .toObservable(UserModel::class.java)
                    .life(this)
                    .subscribe({ t ->
                        logd("update run run:")
                        runOnUiThread {
                            LoadingDialog.hide()
                            // With no data in the reply only the dialog is hidden; nothing is
                            // stored and no event is posted.
                            t.data?.let { data ->
                                val user_icon_temp = if (
                                    data.user_icon_temp.isBlank()
                                ) -1 else
                                    data.user_icon_temp.toInt()

                                // Broadcasts the server's total_score as update_coins. A blank
                                // user_icon_temp is stored as -1, and any other value is parsed
                                // with toInt().
                                EventBus.getDefault().post(
                                    MyEvent(
                                        msg = "update_coins",
                                        coins = data.total_score
                                    )
                                )
                                // Saves the server's view of the account. Setting is_18_years to
                                // true here is the only place it becomes true; both failure paths
                                // set it to false.
                                App.prefs.push("user_id", data.user_name_temp)
                                App.prefs.push("user_id_real", data.username)
                                App.prefs.push("user_icon", user_icon_temp)
                                App.prefs.push("user_icon_url", data.user_icon_url)
                                App.prefs.push("email", data.email)
                                App.prefs.push("coins", data.total_score)
                                App.prefs.push("is_18_years", true)
                                // Tells other subscribers that the stored sign-in info has
                                // changed.
                                EventBus.getDefault().post(MyEvent(msg = "update_google_sign_info"))

                                // Redraws the rows so they reflect the newly stored account state.
                                showAdapter01?.notifyDataSetChanged()
                            }
                        }
                    }, { e ->
                        logd("update err run: ${e.message}")
                        runOnUiThread {
                            LoadingDialog.hide()
                            // A failed request leaves is_18_years false, just as a failed sign-in
                            // does.
                            App.prefs.push("is_18_years", false)
                        }
                    })
        } catch (e: ApiException) {
            // Reached when sign-in itself fails; no request is sent.
            runOnUiThread {
                LoadingDialog.hide()
                App.prefs.push("is_18_years", false)
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy() so no MyEvent reaches the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }
}

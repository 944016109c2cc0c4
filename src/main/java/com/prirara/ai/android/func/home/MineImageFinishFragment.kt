/*
 * Shows the user's finished generated images from the local database in a two-column staggered
 * grid, with paging, a collapsible search field and per-image actions. Tapping an image opens a
 * full-screen viewer whose listeners keep the currently shown item in a local variable and route
 * info, publish, edit and hires actions from it; a long press offers delete or save. Publishing
 * goes through dealPublishInfo, which either posts the image at once through doPublish or starts
 * Google sign-in, after which handleSignInResult stores the profile and publishes curModel.
 * Database work runs on Dispatchers.IO through DaoUtils, which is handed this fragment and its
 * adapter. mActivity is set in onAttach and initView runs from onViewCreated, so both must happen
 * before any other method here is used.
 */
package com.prirara.ai.android.func.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.util.KeyboardUtils
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.ImageInfoDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.MineHiresTipDialog
import com.prirara.ai.android.dialog.PublishMineFinishDialog
import com.prirara.ai.android.dialog.PublishMineLoginTipDialog
import com.prirara.ai.android.dialog.PublishMineTipDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.editor.PhotoEditorActivity
import com.prirara.ai.android.inters.HideScrollListener
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.views.FabScrollListener
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.pop.MyPopup
import com.prirara.ai.android.views.pop.MySmartGlideImageLoader
import com.prirara.ai.android.views.pop.OnInfoListener
import com.prirara.ai.android.views.pop.OnInpaintingListener
import com.prirara.ai.android.views.pop.OnMySrcViewUpdateListener
import com.prirara.ai.android.views.pop.OnPublishListener
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import com.safedk.android.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import java.util.Locale
import java.util.Random
import com.prirara.ai.android.func.more.MyDreamScrollListener

class MineImageFinishFragment : Fragment(), HideScrollListener {

    /**
     * Search text field; loadMyGallery reads its trimmed text in search mode, and initClose hides
     * and clears it.
     */
    var et_search: AppCompatEditText? = null
    /**
     * Floating search container; it grows into a full-width bar in initExpand, shrinks back in
     * initClose, and slides in and out with scrolling through onShow and onHide.
     */
    var fab_search: RelativeLayout? = null
    var emptyView: DefaultView? = null
    /**
     * Grid adapter, created in initView with no data; deleteItem reads its selectedItemList, and
     * the click callbacks read its data list.
     */
    var myGalleryAdapter: MyGalleryAdapter? = null
    var search_refresh_view: RefreshTopLayout? = null
    private var iv_close: AppCompatImageView? = null
    /**
     * Chooses which counter and loader a load-more uses. It is set true only by a non-blank search
     * action and reset to false in initView and initClose.
     */
    private var isSearchModel = false
    /**
     * Last image viewer opened by a tap; updateCloseResource dismisses it and onDestroy destroys
     * it.
     */
    private var basePopupView: BasePopupView? = null
    /**
     * Item chosen for publishing. It is kept in a field so that handleSignInResult can still
     * publish it after the sign-in screen returns.
     */
    var curModel: MyGallery? = null
    /**
     * Zero-based page counters for search and normal browsing. Each is reset to 0 on a fresh load
     * and incremented before each load-more, so the first load-more asks for page 1.
     */
    var searchPage = 0
    var page = 0
    /**
     * Set by initGoogleInfo during initView; calling signIn before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Host activity, assigned in onAttach by a cast.
     */
    lateinit var mActivity: MainActivity
    /**
     * URL of the last image this fragment published through doPublish. An item with the same URL
     * gets the already-published toast instead of a second request.
     */
    var hadPublishedUrl = ""

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle and builds all of its state in
         * initView.
         */
        fun newInstance(): MineImageFinishFragment {
            return MineImageFinishFragment()
        }

        /**
         * Logs a marker line and then forwards to startActivityForResult. A null intent is dropped
         * silently, so no result will arrive for that request code.
         */
        @JvmStatic
        fun safeStartActivityForResult(fragment: Fragment, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Publish gate. It checks in order for network, for an NSFW prompt and then for a stored
     * Google profile; any failed check ends with a toast or with sign-in. The profile counts as
     * present only when all three prefs (icon URL, email and real user id) are non-blank. Each tip
     * dialog is shown only while its pref flag reads false; otherwise the action runs straight
     * away.
     */
    private fun dealPublishInfo(it: MyGallery) {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.network_not_working, Toast.LENGTH_SHORT).show()
            return
        }
        val content = it.promptOrigin
        if (DataUtils.isContainNSFW(content)) {
            val prompts = getString(R.string.str_nsfw_tip)
            Toast.makeText(mActivity, prompts, Toast.LENGTH_SHORT).show()
            return
        }
        // Stored before the sign-in branch so that handleSignInResult can publish this same item
        // after login.
        curModel = it
        val icon = App.prefs.pull("user_icon_url", "")
        val email = App.prefs.pull("email", "")
        val name = App.prefs.pull("user_id_real", "")
        if (email.isNotBlank() && icon.isNotBlank() && name.isNotBlank()) {
            val tip = App.prefs.pull("mine_publish_tip_show", false)
            if (!tip) {
                val back = MyCallBack<Boolean> { _ ->
                    doPublish(it)
                }
                PublishMineTipDialog(mActivity, back).show()
            } else {
                doPublish(it)
            }
        } else {
            val isShow = App.prefs.pull("mine_publish_login_tip_show", false)
            if (!isShow) {
                val back = MyCallBack<Boolean> {
                    signIn()
                }
                PublishMineLoginTipDialog(mActivity, back).show()
            } else {
                signIn()
            }
        }
    }

    /**
     * Posts the image to the square endpoint. The token is the lowercase MD5 of the current millis
     * plus a fixed suffix, and it is sent next to the same time value. The user id comes from the
     * user_id pref, falling back to the last 8 characters of MY_UUID (a UUID ending in "a1b2c3d4"
     * gives "a1b2c3d4"); if MY_UUID is shorter, a random entry of userIds is used. A random iconId
     * from userIcons is picked on every call.
     */
    private fun doPublish(it: MyGallery) {
        val time = "${System.currentTimeMillis()}"
        val token = HexUtils.md5ToString("${time}YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
        // The request sends 1002 when pref_is_vip is set and 10 otherwise.
        val vip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
        val randomSuffix = if (MY_UUID.length >= 8) {
            MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
        } else {
            userIds[Random().nextInt(userIds.size)]
        }
        val id = App.prefs.pull("user_id", randomSuffix)
        val iconId = userIcons[Random().nextInt(userIcons.size)]
        val token_str = App.prefs.pull("user_token", "")
        val guideIconUrl = App.prefs.pull("user_icon_url", "")
        val guideEmail = App.prefs.pull("email", "")
        val guideUserName = App.prefs.pull("user_id_real", "")
        val style = it.style
        // Duplicate guard: only a URL that differs from the last one published here makes a
        // request.
        if (hadPublishedUrl != it.url.toString()) {
            logd("cacheIdReal: $guideUserName")
            RxHttp.postForm("http://203.0.113.10:5609/square")
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", token_str)
                .add("is_google_sign", 1002)
                .add("user_id", id)
                .add("user_icon", iconId)
                .add("user_icon_url", guideIconUrl)
                .add("email", guideEmail)
                .add("user_name", guideUserName)
                .add("given_name", "")
                .add("family_name", "")
                .add("language", "${Locale.getDefault().language}")
                .add("region", "${Locale.getDefault().country}")
                .add("is_vip", vip)
                .add("user_name_temp", id)
                .add("user_icon_temp", iconId)
                .add("image_url", it.url.toString())
                .add("image_promot", it.promptOrigin)
                .add("negative_prompt", it.negative)
                .add("engine_name", it.engineName)
                .add("model_type", it.engine)
                .add("engine_style", "--")
                .add("style_type", style)
                .add("weight", 7.5f)
                .add("seed", it.seed)
                .add("denoise", it.denoise)
                .add("engine_vip", it.vip)
                .add("engine_coins", it.coins)
                .add("final_steps", 20)
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({ result ->
                    logd("update run run:")
                    // The subscriber may run off the main thread, so the dialog and toast work is
                    // posted to the UI thread.
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        // A reply whose data reports is_nsfw() equal to 1002 only shows the NSFW
                        // toast; the item is neither recorded nor marked as published.
                        val isNSFW = result.data?.is_nsfw() == 1002
                        if (isNSFW) {
                            Toast.makeText(mActivity, getString(R.string.str_nsfw_tip1), Toast.LENGTH_SHORT).show()
                        } else {
                            // Recording the URL makes a second publish of the same image stop at
                            // the duplicate guard above.
                            hadPublishedUrl = it.url
                            // The finish dialog appears only while is_mine_publish_result_show
                            // reads false; after that a plain toast is shown.
                            val isHadShow = App.prefs.pull("is_mine_publish_result_show", false)
                            if (!isHadShow) {
                                val mi = MyCallBack<Boolean> {
                                }
                                PublishMineFinishDialog(mActivity, mi).show()
                            } else {
                                Toast.makeText(mActivity, getString(R.string.str_published_and_in_review), Toast.LENGTH_SHORT)
                                    .show()
                            }
                            // Marks the item as published in the database off the main thread.
                            lifecycleScope.launch(Dispatchers.IO) {
                                DaoUtils.updateIsPublished(it)
                            }
                        }
                    }
                }, {
                    // Any request error hides the loading dialog and shows the failure toast, and
                    // hadPublishedUrl stays unchanged so the user can retry.
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(mActivity, getString(R.string.str_published_fail), Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            Toast.makeText(mActivity, getString(R.string.str_has_published), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Deletes the items selected in edit mode. With no adapter it does nothing, and with an empty
     * selection it only shows a toast; the database delete is left to DaoUtils on the IO
     * dispatcher.
     */
    fun deleteItem() {
        myGalleryAdapter?.let { adapter ->
            val isSelected = adapter.selectedItemList.isNotEmpty()
            if (isSelected) {
                lifecycleScope.launch(Dispatchers.IO) {
                    DaoUtils.deleteSelectedItems(adapter, this@MineImageFinishFragment)
                }
            } else {
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Looks up the views, builds the Google client, and wires paging, the grid, the item callbacks
     * and the search controls, then starts the first load. Pull-to-refresh is disabled, and
     * load-more starts disabled and never fires automatically or on a partly filled list.
     */
    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        et_search = view?.findViewById(R.id.et_search)
        fab_search = view?.findViewById(R.id.fab_search)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_mine_finish)
        val iv_expand = view?.findViewById<AppCompatImageView>(R.id.iv_expand)
        iv_close = view?.findViewById(R.id.iv_close)
        initGoogleInfo()
        isSearchModel = false
        search_refresh_view?.let {
            it.setEnableRefresh(false)
            // Load-more increments the counter for the current mode before loading, so normal and
            // search paging never share a counter.
            it.setOnLoadMoreListener {
                if (isSearchModel) {
                    searchPage++
                    lifecycleScope.launch(Dispatchers.IO) {
                        DaoUtils.loadSearchPage(this@MineImageFinishFragment)
                    }
                } else {
                    page++
                    lifecycleScope.launch(Dispatchers.IO) {
                        DaoUtils.loadPage(this@MineImageFinishFragment)
                    }
                }
            }
        }
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)
        myGalleryAdapter = MyGalleryAdapter(null)
        emptyView = DefaultView(mActivity)
        page = 0
        search_refresh_view?.setEnableLoadMore(false)
        recyclerView?.let {
            it.setHasFixedSize(true)
            it.isFocusable = false
            // Two vertical columns. With GAP_HANDLING_NONE set further down, items do not shift
            // between columns to fill gaps.
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.layoutManager = staggeredGridLayoutManager
            it.addOnScrollListener(MyDreamScrollListener())
            // Reports scroll direction back through this fragment's HideScrollListener methods
            // onShow and onHide.
            it.addOnScrollListener(FabScrollListener(this))
            myGalleryAdapter?.setItemClickCallBack(object : MyGalleryAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, prompt: String, gallery: MyGallery) {
                    // A plain item click hands the prompt and gallery item to other screens as a
                    // use_prompt event.
                    EventBus.getDefault().post(MyEvent("use_prompt", prompt, "", gallery))
                }

                // Opens the viewer over every URL in the adapter so the user can swipe through all
                // of them. curArtModel starts as the tapped item and follows the page currently
                // shown, so info, publish, edit and hires always act on the visible image.
                override fun onMyItemClick(position: Int, text: MyGallery, iv_example: RoundedImageView) {
                    try {
                        var curArtModel = text
                        val urls = ArrayList<String>()
                        val data = myGalleryAdapter?.data
                        data?.forEach {
                            urls.add(it.url)
                        }
                        // The seed counts only when it is non-null, non-blank and parses to a
                        // value above -1; "-1" hides both buttons. A non-numeric seed throws
                        // NumberFormatException, which the outer catch swallows, so the viewer
                        // does not open.
                        val seedCondition = curArtModel.seed != null && curArtModel.seed.isNotBlank() && curArtModel.seed.toLong() > -1
                        // The hires button is shown only when isHadHires is exactly "no", and the
                        // super-res button only when isHadSuperRes is "no".
                        val isShowSeed = seedCondition && curArtModel.isHadHires == "no"
                        val isShowSuperRes = seedCondition && curArtModel.isHadSuperRes == "no"
                        basePopupView = MyPopup.Builder(it.context)
                            .asImageViewerWithInfoPublishSeed(iv_example, position, urls.toList(), isShowSeed,
                                isShowSuperRes, OnMySrcViewUpdateListener { popupView, position ->
                                    if (data != null && data.size > 0) {
                                        if (position >= 0 && position < data.size) {
                                            curArtModel = data[position]
                                            val seedCondition =
                                                curArtModel.seed != null && curArtModel.seed.isNotBlank() && curArtModel.seed.toLong() > -1
                                            val isShowSeed = seedCondition && curArtModel.isHadHires == "no"
                                            val isShowSuperRes =
                                                seedCondition && curArtModel.isHadSuperRes == "no"
                                            popupView.isShowSeed(isShowSeed)
                                            popupView.isShowSuperRes(isShowSuperRes)
                                        } else {
                                            curArtModel = text
                                        }
                                    } else {
                                        curArtModel = text
                                    }

                                }, OnInfoListener { popupView, position ->
                                    mActivity.runOnUiThread {
                                        logd("sswww run")
                                        val back = MyCallBack<Boolean> {
                                        }
                                        val dialog = ImageInfoDialog(mActivity, curArtModel, back)
                                        dialog.show()
                                    }
                                }, OnPublishListener { popupView, position ->
                                    dealPublishInfo(curArtModel)
                                }, OnInpaintingListener { popupView, position ->
                                    DataHelperUtils.getInstance()?.setData("key_model", curArtModel)
                                    ActivityUtils.startIntent(mActivity, Bundle().apply {
                                        putString("key_url", curArtModel.url)
                                        putString("key_source_from", "mine_image")
                                    }, PhotoEditorActivity::class.java, false)
                                }, { popupView, position ->
                                    val isRemind = App.prefs.pull("is_mine_hires_tip_remind", false)
                                    if (!isRemind) {
                                        val back = MyCallBack<Boolean> {
                                            EventBus.getDefault()
                                                .post(MyEvent("use_prompt_hires", "", "", curArtModel))
                                        }
                                        val myDialog = MineHiresTipDialog(mActivity, back)
                                        myDialog.show()
                                    } else {
                                        EventBus.getDefault()
                                            .post(MyEvent("use_prompt_hires", "", "", curArtModel))
                                    }
                                }, ImageSourceCallbackHolder(), MySmartGlideImageLoader()
                            ).show()
                    } catch (_: Exception) {
                    }
                }

                // Long press shows a two-entry menu anchored to the image: index 0 deletes and
                // index 1 saves.
                override fun onMyItemLongClick(position: Int, text: MyGallery, iv_example: RoundedImageView) {
                    XPopup.Builder(mActivity).isDarkTheme(true).atView(iv_example).asAttachList(
                        arrayOf(getString(R.string.delete), getString(R.string.savePhoto)), null
                    ) { index, _ ->
                        when (index) {
                            0 -> {
                                // The item is removed from the adapter at once, and the database
                                // row is removed afterwards on IO, so the grid updates without
                                // waiting for storage.
                                myGalleryAdapter?.remove(text)
                                myGalleryAdapter?.delete(position, text)
                                lifecycleScope.launch(Dispatchers.IO) {
                                    DaoUtils.removeFromDatabase(text, this@MineImageFinishFragment)
                                }
                            }

                            1 -> {
                                // Asks for storage permission first; the saving itself happens in
                                // StoragePermissionCallback once permission is granted.
                                XPermission.create(mActivity, "STORAGE")
                                    .callback(StoragePermissionCallback(this@MineImageFinishFragment, text))
                                    .request()
                            }
                        }
                    }.show()
                }
            })
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            // Casts to DefaultItemAnimator, which requires the RecyclerView's default animator.
            // Turning off change animations and zeroing their duration makes updated cells redraw
            // in place without a cross-fade.
            val itemAnimator = it.itemAnimator as DefaultItemAnimator
            itemAnimator.supportsChangeAnimations = false
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.itemAnimator?.changeDuration = 0
            it.adapter = myGalleryAdapter
            // Adds a transparent 16dp gap between cells in both directions.
            StaggeredDividerDecoration.builder(mActivity).color(Color.TRANSPARENT).size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build().addTo(it)
        }
        iv_expand?.setOnClickListener {
            // Expand and close run only when BtnUtils.isValidClick() accepts the click, which
            // filters out repeated taps.
            if (BtnUtils.isValidClick()) {
                initExpand()
            }
        }
        iv_close?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                initClose()
            }
        }
        // Acts only on the keyboard's search action. Blank input shows a notice. Other input
        // switches to search mode, resets searchPage to 0, shows a non-cancelable loading dialog
        // and runs the search on IO. Returning false lets the default editor action handling run
        // as well.
        et_search?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchInput = et_search?.text.toString()
                if (searchInput.isNotBlank()) {
                    isSearchModel = true
                    searchPage = 0
                    LoadingDialog.show(mActivity, false, {})
                    lifecycleScope.launch(Dispatchers.IO) {
                        DaoUtils.searchFromInput(this@MineImageFinishFragment)
                    }
                } else {
                    Toast.makeText(mActivity, R.string.search_notice, Toast.LENGTH_SHORT).show()
                }
            }
            false
        }
        // Loads the first page in normal mode, because isSearchModel was just reset.
        loadMyGallery()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any activity other than
        // MainActivity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_image_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Requests the account id, profile, email and an ID token for the app's web client id, so that
     * handleSignInResult can read all of these from the account.
     */
    private fun initGoogleInfo() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso)
    }

    private fun signIn() {
        // The loading dialog stays up until one of the callbacks in handleSignInResult hides it.
        LoadingDialog.show(mActivity, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        safeStartActivityForResult(this, signInIntent, 101011)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the sign-in request code is handled here; every result still reaches the
        // superclass.
        if (requestCode == 101011) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, and the catch at the end
     * shows the login error. On success the account is posted to the new or old info URL depending
     * on isOpenNewDB(). The reply is saved to prefs and announced with events, and then curModel
     * is published with the same time and token as the login request.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            // Built from the account; only its icon URL is reused in the request, and the whole
            // object is logged.
            val user_info = UserInfoModel().also {
                it.user_icon_url = account.photoUrl?.toString() ?: ""
                it.type = 1
                it.user_id = account.id.toString()
                it.email = account.email.toString()
                it.emailCheck = 1
                it.set_google_sign(1002)
                it.username = account.displayName.toString()
                it.language = "${Locale.getDefault().language}"
                it.familyName = account.familyName?.toString() ?: ""
                it.givenName = account.givenName.toString()
                it.region = "${Locale.getDefault().country}"
            }
            logd("user_info::::   $user_info")
            val time = "${System.currentTimeMillis()}"
            val token =
                HexUtils.md5ToString("${time}YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
            val vip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
            val randomSuffix =
                if (MY_UUID.length >= 8) MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length) else userIds[Random().nextInt(
                    userIds.size
                )]
            val id = App.prefs.pull("user_id", randomSuffix)
            val iconId = userIcons[Random().nextInt(userIcons.size)]
            val token_str = App.prefs.pull("user_token", "")
            val url = if (isOpenNewDB()) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL
            RxHttp.postForm(url)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", token_str)
                .add("is_google_sign", 1002)
                .add("user_id", account.id.toString())
                .add("user_icon", -1)
                .add("user_icon_url", user_info.user_icon_url)
                .add("email", account.email.toString())
                .add("user_name", account.displayName.toString())
                .add("given_name", account.givenName.toString())
                .add("family_name", account.familyName ?: "")
                .add("language", "${Locale.getDefault().language}")
                .add("region", "${Locale.getDefault().country}")
                .add("is_vip", vip)
                .add("user_name_temp", id)
                .add("user_icon_temp", getIconId(iconId))
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({ it ->
                    logd("update run run:")
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        it.data?.let {
                            val userIcon =
                                if (it.user_icon_temp.isBlank()) -1 else it.user_icon_temp.toInt()
                            EventBus.getDefault().post(
                                MyEvent(
                                    "update_coins", coins = it.total_score
                                )
                            )
                            // These prefs are the ones dealPublishInfo checks, so later publishes
                            // skip sign-in.
                            App.prefs.push("user_id", it.user_name_temp)
                            App.prefs.push("user_id_real", it.username)
                            App.prefs.push("user_icon", userIcon)
                            App.prefs.push("user_icon_url", it.user_icon_url)
                            App.prefs.push("email", it.email)
                            App.prefs.push("coins", it.total_score)
                            App.prefs.push("is_18_years", true)
                            // Tells other screens that the Google profile changed.
                            EventBus.getDefault().post(
                                MyEvent("update_google_sign_info")
                            )
                            // publish the image that was picked before signing in
                            val style = curModel?.style
                            val iconUrl = App.prefs.pull("user_icon_url", "")
                            val email = App.prefs.pull("email", "")
                            val name = App.prefs.pull("user_id_real", "")
                            // Same duplicate guard as in doPublish, compared against curModel's
                            // URL.
                            if (hadPublishedUrl != curModel?.url.toString()) {
                                RxHttp.postForm("http://203.0.113.10:5609/square")
                                    .add("time", time)
                                    .add("token", token)
                                    .add("device_id", MY_UUID)
                                    .add("user_token", token_str)
                                    .add("is_google_sign", 1002)
                                    .add("user_id", id)
                                    .add("user_icon", iconId)
                                    .add("user_icon_url", iconUrl)
                                    .add("email", email)
                                    .add("user_name", name)
                                    .add("given_name", "")
                                    .add("family_name", "")
                                    .add("language", "${Locale.getDefault().language}")
                                    .add("region", "${Locale.getDefault().country}")
                                    .add("is_vip", vip)
                                    .add("user_name_temp", id)
                                    .add("user_icon_temp", iconId)
                                    .add("image_url", curModel?.url.toString())
                                    .add("image_promot", curModel?.promptOrigin)
                                    .add("negative_prompt", curModel?.negative)
                                    .add("engine_name", curModel?.engineName)
                                    .add("model_type", curModel?.engine)
                                    .add("engine_style", "--")
                                    .add("style_type", style)
                                    .add("weight", 7.5f)
                                    .add("seed", curModel?.seed)
                                    .add("denoise", curModel?.denoise)
                                    .add("engine_vip", curModel?.vip)
                                    .add("engine_coins", curModel?.coins)
                                    .add("final_steps", 20)
                                    .toObservable(UserModel::class.java)
                                    .life(this)
                                    .subscribe({
                                        logd("update run run:")
                                        mActivity.runOnUiThread {
                                            LoadingDialog.hide()
                                            // An NSFW reply only shows a toast; any other reply
                                            // marks curModel as published on IO.
                                            val isNSFW = it.data?.is_nsfw() == 1002
                                            if (isNSFW) {
                                                Toast.makeText(
                                                    mActivity,
                                                    getString(R.string.str_nsfw_tip1),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            } else {
                                                curModel?.let { model ->
                                                    lifecycleScope.launch(Dispatchers.IO) {
                                                        DaoUtils.updateIsPublished(model)
                                                    }
                                                }
                                            }
                                        }
                                    }, {
                                        // A publish failure after a successful login shows the
                                        // publish-failure toast, not the login error.
                                        logd("update err run: ${it.message}")
                                        mActivity.runOnUiThread {
                                            LoadingDialog.hide()
                                            Toast.makeText(
                                                mActivity, getString(R.string.str_published_fail), Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    })
                            } else {
                                Toast.makeText(
                                    mActivity,
                                    getString(R.string.str_has_published),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }, {
                    // This error belongs to the login request, so the login error toast is shown
                    // and no publish is tried.
                    logd("update err run: ${it.message}")
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(mActivity, getString(R.string.str_login_err), Toast.LENGTH_SHORT).show()
                    }
                })
        } catch (e: ApiException) {
            // The loading dialog from signIn is hidden here as well, so a failed sign-in does not
            // leave it on screen.
            mActivity.runOnUiThread {
                LoadingDialog.hide()
                Toast.makeText(mActivity, getString(R.string.str_login_err), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Turns the round search button into a full-width bar. The width is the screen width in dp
     * minus 32, so a 360dp screen gives 328dp, matching the 16dp side margins. The transition
     * starts after the layout params change but before the next layout pass, so the resize
     * animates.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initExpand() {
        et_search?.let {
            it.hint = getString(R.string.search_hint)
            it.setHintTextColor(ContextCompat.getColor(mActivity, R.color.hint_text_color))
            it.visibility = View.VISIBLE
        }
        iv_close?.visibility = View.VISIBLE
        val lp = fab_search?.layoutParams as RelativeLayout.LayoutParams
        lp.width = DpUtils.dp2px(DpUtils.px2dp(mActivity, DpUtils.getScreenWidth().toFloat()) - 32F)
        lp.setMargins(DpUtils.dp2px(16F), DpUtils.dp2px(0F), DpUtils.dp2px(16F), DpUtils.dp2px(30F))
        // Padding is given in raw pixels, while the margins above are converted from dp.
        fab_search?.setPadding(32, 0, 32, 0)
        fab_search?.layoutParams = lp
        // Returning false lets the touch continue to the text field after focus is enabled.
        et_search?.setOnTouchListener { _, _ ->
            //被点击后获取焦点
            et_search?.isFocusable = true
            et_search?.isFocusableInTouchMode = true
            false
        }
        fab_search?.let { beginDelayedTransition(it) }
    }

    /**
     * Turns the bar back into a 52dp square button, hides the keyboard and clears the text. If a
     * search was active, it leaves search mode and reloads the normal gallery from page 0.
     */
    private fun initClose() {
        et_search?.let {
            it.visibility = View.GONE
            it.setText("")
        }
        iv_close?.visibility = View.GONE
        val lp = fab_search?.layoutParams as RelativeLayout.LayoutParams
        lp.width = DpUtils.dp2px(52F)
        lp.height = DpUtils.dp2px(52F)
        lp.setMargins(DpUtils.dp2px(16F), DpUtils.dp2px(0F), DpUtils.dp2px(16F), DpUtils.dp2px(30F))
        fab_search?.layoutParams = lp
        KeyboardUtils.hideSoftInput(et_search)
        // Makes the cursor visible again when the field is tapped.
        et_search?.setOnClickListener {
            et_search?.isCursorVisible = true
        }
        fab_search?.let { beginDelayedTransition(it) }
        if (isSearchModel) {
            isSearchModel = false
            loadMyGallery()
        }
    }

    /**
     * Animates layout changes inside the given view over 300 ms with an AutoTransition.
     */
    private fun beginDelayedTransition(view: ViewGroup) {
        val transition = AutoTransition()
        transition.duration = 300
        TransitionManager.beginDelayedTransition(view, transition)
    }

    /**
     * Reloads from page 0 in the current mode. Queries and counts run on IO, and results are
     * handed to DaoUtils on Main. Search mode queries by the trimmed text with its total match
     * count; normal mode uses the count of all rows and the first page.
     */
    fun loadMyGallery() {
        logd("isSearchModel: $isSearchModel")
        if (isSearchModel) {
            searchPage = 0
            lifecycleScope.launch(Dispatchers.IO) {
                val queryData = DaoUtils.queryDataByPrompt(et_search?.text.toString().trim(), searchPage)
                val size = DaoUtils.queryDataByPromptAllCount(et_search?.text.toString().trim())
                withContext(Dispatchers.Main) {
                    DaoUtils.showSearchResult(this@MineImageFinishFragment, queryData, size)
                }
            }
        } else {
            page = 0
            lifecycleScope.launch(Dispatchers.IO) {
                val dataCount = DaoUtils.getAllCount()
                logd("image queryAllData: $dataCount")
                val queryData = DaoUtils.queryData(page)
                withContext(Dispatchers.Main) {
                    DaoUtils.showGallery(dataCount, this@MineImageFinishFragment, queryData)
                }
            }
        }
    }

    /**
     * Switches the adapter's edit mode, which is where deleteItem's selection comes from.
     */
    fun editModel(isEdit: Boolean) {
        myGalleryAdapter?.editModel(isEdit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }

    /**
     * Slides the search button back to its resting position, easing out.
     */
    override fun onShow() {
        fab_search?.animate()?.translationY(0F)?.interpolator = DecelerateInterpolator(3f)
    }

    /**
     * Moves the button down by its measured height plus its bottom margin so that it leaves the
     * screen completely; when collapsed, 52dp plus 30dp gives 82dp.
     */
    override fun onHide() {
        val lp = fab_search?.layoutParams as RelativeLayout.LayoutParams
        fab_search?.animate()?.translationY((fab_search?.height ?: 0) + lp.bottomMargin.toFloat())
            ?.interpolator = AccelerateInterpolator(3f)
    }

    /**
     * Closes the image viewer if it is open; this does nothing when no viewer was opened.
     */
    fun updateCloseResource() {
        if (basePopupView?.isShow == true) {
            basePopupView?.dismiss()
        }
    }

    override fun onDestroy() {
        // Releases the viewer before the fragment itself is torn down.
        basePopupView?.destroy()
        super.onDestroy()
    }
}

/*
 * Shows the finished items of one batch folder in a two-column staggered grid, loads them page by
 * page from the local database, and lets the user open, delete, download, edit or publish each
 * image. initView wires the views and the adapter, then calls loadMyArtworks, which resets edit
 * mode and loads page 0; the refresh layout's load-more listener fetches later pages. Publishing
 * starts in dealPublishInfo, which either calls doPublish or starts Google sign-in;
 * handleSignInResult saves the returned profile and then publishes the pending curModel.
 * hadPublishedUrl and curModel are shared by both publish paths, and the EventBus registration
 * made in initView is removed in onDestroy.
 */
package com.prirara.ai.android.func.batch

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.legacy.widget.Space
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.cacheImageExists
import com.prirara.ai.android.cons.getAiAppDir
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.saveToGallery
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.dialog.ImageBatchInfoDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.PublishMineBatchLoginTipDialog
import com.prirara.ai.android.dialog.PublishMineBatchTipDialog
import com.prirara.ai.android.dialog.PublishMineFinishDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.editor.PhotoEditorActivity
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ViewUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.pop.MyPopup.Builder
import com.prirara.ai.android.views.pop.MySmartGlideImageLoader
import com.prirara.ai.android.views.pop.OnInfoListener
import com.prirara.ai.android.views.pop.OnMySrcViewUpdateListener
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class BatchDetailActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_batch_detail


    /**
     * Holds the image viewer opened by onMyItemClick so onDestroy can destroy it; each new viewer
     * replaces the reference, so only the latest one is kept.
     */
    private var basePopupView: BasePopupView? = null
    private var iv_mine_detele: AppCompatImageView? = null
    private var iv_edit: AppCompatImageView? = null
    private var tv_num: AppCompatTextView? = null
    private var delete_space: Space? = null
    /**
     * Edit mode flag. The iv_edit button toggles it and loadMyArtworks resets it to false; setNum
     * only updates the counter while it is true.
     */
    private var isEdit: Boolean = false

    /**
     * Assigned near the end of initView; until then it is null, and every call made through ?. on
     * it does nothing.
     */
    internal var adapterMine: BatchDetailAdapter? = null
    internal var my_artworks_refresh_view: RefreshTopLayout? = null
    internal var emptyView: DefaultView? = null

    /**
     * Zero-based page index passed to queryBatchItemFinishDataByFolder. loadMyArtworks resets it
     * to 0, and each load-more increments it before querying, so the first load-more asks for page
     * 1.
     */
    internal var page = 0
    /**
     * Built with a string template, so a missing extra becomes the text "null" rather than an
     * empty string.
     */
    private var sourceFrom: String = ""
    /**
     * toString() on a missing extra also yields "null". This folder id scopes both the count query
     * and the page queries.
     */
    internal var folderId: String = ""

    /**
     * URL of the last item whose publish request succeeded. Both publish paths compare the
     * candidate URL against it so the same image is not posted twice from this activity instance.
     * It starts empty.
     */
    internal var hadPublishedUrl = ""
    /**
     * The item being published. dealPublishInfo sets it before sign-in can start, so
     * handleSignInResult can publish it once login completes.
     */
    internal var curModel: BatchItemFinishModel? = null
    /**
     * Set by initGoogleInfo at the start of initView. signIn reads it, so calling signIn before
     * initView would throw UninitializedPropertyAccessException.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Checks run in this order: network, then prompt content, then the stored Google profile.
     * curModel is set only after the first two checks pass. When no profile is stored, sign-in is
     * started instead and publishing continues later in handleSignInResult.
     */
    private fun dealPublishInfo(model: BatchItemFinishModel) {
        if (!NetUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
            return
        }
        // Rejects the item locally when DataUtils flags its original prompt. Nothing is sent and
        // curModel stays unchanged.
        if (DataUtils.isContainNSFW(model.promptOrigin)) {
            val msg = getString(R.string.str_nsfw_tip)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            return
        }
        curModel = model
        val userIcon = App.prefs.pull("user_icon_url", "")
        val email = App.prefs.pull("email", "")
        val userNameReal = App.prefs.pull("user_id_real", "")
        // All three stored values must be non-blank. For example, a stored email with an empty
        // icon URL still sends the user to sign-in.
        if (email.isBlank() || userIcon.isBlank() || userNameReal.isBlank()) {
            // The login tip dialog is shown while this pref reads false, and its callback starts
            // sign-in. This class never writes the pref.
            if (!App.prefs.pull("mine_publish_batch_login_tip_show", false)) {
                PublishMineBatchLoginTipDialog(this@BatchDetailActivity) {

                    signIn()
                }.show()
            } else {
                signIn()
            }
            // Returns without publishing; handleSignInResult publishes curModel after a successful
            // login.
            return
        }

        // Same pattern as above: the tip dialog is shown while the pref is false and its callback
        // publishes. Otherwise the item is published at once.
        if (!App.prefs.pull("mine_publish_batch_tip_show", false)) {
            PublishMineBatchTipDialog(this@BatchDetailActivity) {
                doPublish(model)
            }.show()
        } else {
            doPublish(model)
        }

    }

    /**
     * Sends the item and its generation settings to the square endpoint. time and token come from
     * the same timestamp: the token is the lowercased MD5 hex of the timestamp followed by a fixed
     * suffix. The item is recorded locally only when the response does not mark it NSFW.
     */
    private fun doPublish(model: BatchItemFinishModel) {
        val timeStamp = System.currentTimeMillis().toString()
        val md5 = HexUtils.md5ToString(timeStamp + "YOUR_TOKEN_SALT")
        val lowMd5 = md5.lowercase(Locale.getDefault())
        // Sends 1002 when the VIP pref is true and 10 otherwise. handleSignInResult computes the
        // same value.
        val is_vip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
        // Uses the last 8 characters of MY_UUID. For a 36-character id, substring(28, 36) is used.
        val user_uuid: String = if (MY_UUID.length >= 8) {
            MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
        } else {
            // For ids shorter than 8 characters, a random entry of userIds is used. nextInt throws
            // IllegalArgumentException when the list is empty.
            userIds[Random().nextInt(userIds.size)]
        }

        // The computed id is only a default, used when no "user_id" pref is stored.
        val userId = App.prefs.pull("user_id", user_uuid)
        // A random icon is picked on every call. It is sent as user_icon and user_icon_temp and is
        // not stored.
        val user_icon = userIcons[Random().nextInt(userIcons.size)]
        val userToken = App.prefs.pull("user_token", "")
        val userIcon = App.prefs.pull("user_icon_url", "")
        val email = App.prefs.pull("email", "")
        val userNameReal = App.prefs.pull("user_id_real", "")
        val style = model.style

        // The duplicate check compares URL strings, so a different item with the same URL also
        // counts as already published.
        if (hadPublishedUrl != model.url.toString()) {
            logd("cacheIdReal: $userNameReal")
            // Form post whose fields mirror the one in handleSignInResult. weight, final_steps and
            // engine_style are fixed at 7.5, 20 and "--". The response is parsed into UserModel,
            // and life() ties the subscription to this activity's lifecycle.
            RxHttp.postForm("http://203.0.113.10:5609/square")
                .add("time", timeStamp)
                .add("token", lowMd5)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", userId)
                .add("user_icon", user_icon)
                .add("user_icon_url", userIcon)
                .add("email", email)
                .add("user_name", userNameReal)
                .add("given_name","")
                .add("family_name","")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", is_vip)
                .add("user_name_temp", userId)
                .add("user_icon_temp", user_icon)
                .add("image_url", model.url.toString())
                .add("image_promot", model.promptOrigin)
                .add("negative_prompt", model.negative)
                .add("engine_name", model.engineName)
                .add("model_type", model.engine)
                .add("engine_style", "--")
                .add("style_type", style)
                .add("weight", 7.5f)
                .add("seed", model.seed)
                .add("denoise", model.denoise)
                .add("engine_vip", model.vip)
                .add("engine_coins", model.coins)
                .add("final_steps", 20)
                .toObservable(UserModel::class.java)
                .life(this@BatchDetailActivity)
                .subscribe({
                    logd("update run run:")
                    // The callback may arrive off the main thread, so dialogs and toasts are
                    // posted to the UI thread.
                    runOnUiThread {
                        LoadingDialog.hide()
                        // When the server returns is_nsfw equal to 1002, hadPublishedUrl keeps its
                        // old value and the database is not updated.
                        if (it.data?.is_nsfw == 1002) {
                            val msg = getString(R.string.str_nsfw_tip1)
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        } else {
                            hadPublishedUrl = model.url
                            // PublishMineFinishDialog is shown while this pref reads false;
                            // otherwise only a toast is shown. This class never sets the pref.
                            if (!App.prefs.pull("is_mine_publish_result_show", false)) {
                                PublishMineFinishDialog(this) {
                                }.show()
                            } else {
                                val msg = getString(R.string.str_published_and_in_review)
                                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                            }

                            // Writes to the database on the IO dispatcher so the main thread is
                            // not blocked.
                            lifecycleScope.launch(Dispatchers.IO) {
                                // Store the published item locally
                                DaoUtils.updateBatchItemData(model)
                            }
                        }
                    }
                }, {
                    // Any request error hides the loading dialog and shows a failure toast.
                    // hadPublishedUrl is left unchanged, so the user can publish again.
                    runOnUiThread {
                        LoadingDialog.hide()
                        val msg = getString(R.string.str_published_fail)
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                    }
                })

        } else {
            val msg = getString(R.string.str_has_published)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deletes the adapter's selected items on the IO dispatcher by passing the adapter itself to
     * deleteBatchItemFinish. With an empty selection it only shows a toast; with no adapter yet it
     * does nothing.
     */
    fun deleteItem() {
        adapterMine?.apply {
            if (selectedItemList.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    deleteBatchItemFinish(this@apply)
                }
            } else {
                val msg = getString(R.string.str_select_items)
                Toast.makeText(this@BatchDetailActivity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Registers with EventBus and builds the Google client before any click handler can reach
     * signIn. It then wires the views, configures the adapter, refresh layout and grid, and
     * finally loads page 0.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        initGoogleInfo()

        sourceFrom = "${intent.getStringExtra("key_source_from")}"
        folderId = intent.getStringExtra("folder_id").toString()

        val back: AppCompatImageView = findViewById(R.id.iv_back)
        my_artworks_refresh_view = findViewById(R.id.my_artworks_refresh_view)
        val my_artworks_recycler_view: RecyclerView = findViewById(R.id.my_artworks_recycler_view)
        iv_mine_detele = findViewById(R.id.iv_mine_detele)
        iv_edit = findViewById(R.id.iv_edit)
        tv_num = findViewById(R.id.tv_num)
        delete_space = findViewById(R.id.delete_space)

        val activity = this@BatchDetailActivity
        // Each click handler runs only when BtnUtils.isValidClick() returns true.
        back.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                activity.onBackPressed()
            }
        }

        iv_mine_detele?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                activity.deleteItem()
            }
        }

        // Toggles edit mode. Leaving it hides the delete button, counter and spacer and resets the
        // counter text to "(0)"; entering it shows them. Either way the adapter is told through
        // editModel.
        iv_edit?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (isEdit) {
                    isEdit = false
                    iv_edit?.setImageResource(R.mipmap.btn_edit)
                    iv_mine_detele?.visibility = View.GONE
                    tv_num?.visibility = View.GONE
                    tv_num?.text = "(0)"
                    delete_space?.visibility = View.GONE
                } else {
                    isEdit = true
                    iv_edit?.setImageResource(R.mipmap.btn_edit_2)
                    iv_mine_detele?.visibility = View.VISIBLE
                    delete_space?.visibility = View.VISIBLE
                    tv_num?.visibility = View.VISIBLE
                }
                adapterMine?.editModel(isEdit)
            }
        }

        val adapterMine = BatchDetailAdapter(null).apply {
            itemClickCallBack = object : BatchDetailAdapter.ItemClickCallBack {
                override fun onItemClick(pos: Int, url: String, model: BatchItemFinishModel) {

                    // Sends the chosen item to whichever subscriber handles
                    // "user_prompt_from_batch_detail", then closes this screen.
                    EventBus.getDefault().post(
                        MyEvent(
                            "user_prompt_from_batch_detail",
                            batchItem = model
                        )
                    )
                    finish()

                }

                // Opens a swipeable viewer over all loaded URLs. The list is built in adapter
                // order, so viewer positions match adapter indexes. curArtModel follows the page
                // being shown, so info, publish and edit act on the visible image rather than the
                // one first tapped.
                override fun onMyItemClick(pos: Int, model: BatchItemFinishModel, ivExample: RoundedImageView) {
                    var curArtModel = model
                    val data = this@BatchDetailActivity.adapterMine?.data
                    val mList = mutableListOf<String>()
                    data?.forEach {
                        mList.add(it.url)
                    }
                    // Only the latest viewer is kept in basePopupView for cleanup in onDestroy.
                    basePopupView = Builder(this@BatchDetailActivity)
                        .asImageViewerWithInfoPublish(
                            ivExample,
                            pos,
                            mList.toList(),
                            OnMySrcViewUpdateListener { popupView, position ->
                                data?.let {
                                    // Maps the viewer position back to the adapter item at the
                                    // same index.
                                    curArtModel = it[position]
                                }
                            },
                            OnInfoListener { popupView, _ ->
                                runOnUiThread {
                                    logd("sswww run")
                                    // The dialog receives the item that is current when info is
                                    // tapped.
                                    val popup = ImageBatchInfoDialog(this@BatchDetailActivity, curArtModel){

                                    }
                                    popup.show()
                                }
                            },
                            { _, _ ->
                                dealPublishInfo(curArtModel)
                            },
                            { popupView, position ->
                                DataHelperUtils.getInstance()?.setData("key_model", curArtModel)
                                // The model is handed over through DataHelperUtils under
                                // "key_model", and its URL and a source tag go in the bundle.
                                ActivityUtils.startIntent(this@BatchDetailActivity, Bundle().apply {
                                    putString("key_url", curArtModel.url)
                                    putString("key_source_from", "mine_image")
                                }, PhotoEditorActivity::class.java, false)
                            },
                            MySmartGlideImageLoader()
                        )
                        .show()
                }

                // Long press shows a two-entry menu; positions 0 and 1 follow the order of the
                // labels array, delete then download.
                override fun onMyItemLongClick(pos: Int, model: BatchItemFinishModel, ivExample: RoundedImageView) {
                    val popup = XPopup.Builder(this@BatchDetailActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(
                            arrayOf(getString(R.string.delete), getString(R.string.download)),
                            null
                        ) { position, text ->
                            when (position) {
                                0 -> {
                                    // The adapter list is updated on the main thread first. The
                                    // database row is then removed on the IO dispatcher.
                                    this@BatchDetailActivity.adapterMine?.remove(model)
                                    this@BatchDetailActivity.adapterMine?.delete(pos, model)
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        deleteBatchItem(model)
                                    }
                                }

                                1 -> {
                                    // Saving runs only after the STORAGE permission group is
                                    // granted. Denial does nothing.
                                    XPermission.create(this@BatchDetailActivity, "STORAGE")
                                        .callback(object : XPermission.SimpleCallback {
                                            override fun onGranted() {
                                                lifecycleScope.launch(Dispatchers.IO) {
                                                    // Save the image to the gallery
                                                    showLoading()
                                                    // The file name comes from the URL's hash, so one
                                                    // URL always maps to one name; a negative hash gives
                                                    // a name such as "-123.png".
                                                    val fileName = "${model.url.hashCode()}.png"
                                                    // A cached copy is copied to the gallery directly.
                                                    // Otherwise the image is downloaded first and saved
                                                    // in the download callback. A blank URL saves
                                                    // nothing.
                                                    if (fileName.cacheImageExists(this@BatchDetailActivity)) {
                                                        val sdSavedFile = "${this@BatchDetailActivity.getAiAppDir()}/$fileName"
                                                        // The gallery entry is named with the current time
                                                        // in milliseconds.
                                                        sdSavedFile.saveToGallery("${System.currentTimeMillis()}")
                                                    } else {
                                                        if (model.url.isNotBlank()) {
                                                            ViewUtils.downloadPublishImage(model.url, fileName, this@BatchDetailActivity) {
                                                                val sdSavedFile: String = it
                                                                sdSavedFile.saveToGallery("${System.currentTimeMillis()}")
                                                            }
                                                        }
                                                    }
                                                    // Runs once both branches return, posting the dialog
                                                    // hide to the UI thread.
                                                    runOnUiThread { LoadingDialog.hide() }
                                                }
                                            }

                                            override fun onDenied() {
                                            }
                                        })
                                        .request()
                                }
                            }
                        }
                    popup.show()
                }
            }
        }


        // Created once here but attached to the adapter only when a load returns an empty list.
        val emptyView = DefaultView(this@BatchDetailActivity)
        page = 0
        // Load-more stays off until loadMyArtworks finds more than one page.
        my_artworks_refresh_view?.setEnableLoadMore(false)
        this@BatchDetailActivity.emptyView = emptyView
        this@BatchDetailActivity.adapterMine = adapterMine

        my_artworks_refresh_view?.apply {
            // Pull-to-refresh is off; only load-more is used for paging.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                // Incremented before the query, so pages follow 1, 2, 3 after the page-0 load done
                // by loadMyArtworks.
                page++
                lifecycleScope.launch(Dispatchers.IO) {
                    val list = DaoUtils.queryBatchItemFinishDataByFolder(folderId, page)
                    withContext(Dispatchers.Main) {
                        // Appends the page and ends the load-more animation on the main thread.
                        this@BatchDetailActivity.adapterMine?.addData(list)
                        my_artworks_refresh_view?.finishLoadMore()
                    }
                }
            }
        }


        my_artworks_recycler_view.apply {
            setHasFixedSize(true)
            // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items to fill
            // gaps on its own.
            val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }

            layoutManager = manager
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Change animations are off and the change duration is zero, so item changes such as
            // selection redraw without a fade.
            itemAnimator?.changeDuration = 0
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(view, newState)
                    // Recomputes span assignments when a drag starts, which the manager does not
                    // do on its own with gap handling off. A failed cast is caught and printed.
                    try {
                        val lm = view.layoutManager as StaggeredGridLayoutManager
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            lm.invalidateSpanAssignments()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            adapter = adapterMine

            // A transparent 16dp divider acts as spacing between cells.
            val dividerDecoration = StaggeredDividerDecoration.builder(this@BatchDetailActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build()
            dividerDecoration.addTo(this)
        }

        // Initial load of page 0 once the adapter and layout are in place.
        loadMyArtworks()
    }

    /**
     * Delivered on the main thread. Only "select_item_batch" is handled; other messages are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        when (event.msg) {
            "select_item_batch" -> {
                setNum(event.num, event.totalNum, event.isFrom)
            }
        }
    }

    /**
     * Shows the counter as "(num/totalNum)", for example "(3/10)" for 3 selected out of 10.
     * Outside edit mode the call is ignored.
     */
    private fun setNum(num: Int, totalNum: Int, from: Int) {
        if (isEdit) {
            tv_num?.visibility = View.VISIBLE
            tv_num?.text = "($num/$totalNum)"
        }
    }

    /**
     * Resets the edit-mode UI and the adapter to non-edit state, then reloads from page 0. The
     * count and the first page are queried on the IO dispatcher and applied on the main thread.
     */
    internal fun loadMyArtworks() {
        iv_edit?.setImageResource(R.mipmap.btn_edit)
        iv_mine_detele?.visibility = View.GONE
        tv_num?.visibility = View.GONE
        tv_num?.text = "(0)"
        delete_space?.visibility = View.GONE
        isEdit = false

        adapterMine?.editModel(false)

        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val totalSize = DaoUtils.queryFolderBatchItemFinishCount(folderId)
            logd("main queryAllData: $totalSize")
            val list = DaoUtils.queryBatchItemFinishDataByFolder(folderId, page)
            withContext(Dispatchers.Main) {
                // Load-more is enabled only when the folder holds more than one page. If
                // page_size_used were 20, a total of 45 enables it, while a total of exactly 20
                // does not.
                if (totalSize > DaoUtils.page_size_used) {
                    my_artworks_refresh_view?.setEnableLoadMore(true)
                    my_artworks_refresh_view?.setEnableRefresh(false)
                }
                // setList replaces earlier data, unlike the addData used for later pages.
                adapterMine?.setList(list)
                my_artworks_refresh_view?.finishRefresh()

                // An empty result turns off both refresh and load-more, attaches the empty view
                // and tints it for night or day mode.
                if (list.isEmpty()) {
                    my_artworks_refresh_view?.setEnableRefresh(false)
                    my_artworks_refresh_view?.setEnableLoadMore(false)
                    emptyView?.let { adapterMine?.setEmptyView(it) }
                    if (DaoUtils.isNightMode(this@BatchDetailActivity)) {
                        emptyView?.darkForegroundColor(R.color.white)
                    } else {
                        emptyView?.darkForegroundColor(R.color.black)
                    }
                } else {
                    emptyView?.disable()
                }
            }
        }
    }


    /**
     * Requests the user id, basic profile, email and an ID token issued for the web client id. The
     * resulting client is used by signIn.
     */
    private fun initGoogleInfo() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Shows the loading dialog. handleSignInResult hides it on its server success, server error
     * and ApiException paths.
     */
    private fun signIn() {
        LoadingDialog.show(this@BatchDetailActivity, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        // The request code is matched in onActivityResult to route the result to
        // handleSignInResult.
        startActivityForResult(signInIntent, 101011)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the sign-in request code is handled here; super is always called afterwards.
        if (requestCode == 101011) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * getResult throws ApiException when Google sign-in fails. On success the profile is posted to
     * the info endpoint, which isOpenNewDB() chooses. The response is stored in prefs, and then
     * the pending curModel is published with the same form that doPublish uses.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            // Only user_icon_url from this object is sent; the rest is logged.
            val user_info = UserInfoModel().apply {
                user_icon_url = account.photoUrl?.toString() ?: ""
                type = 1
                user_id = account.id.toString()
                email = account.email.toString()
                isEmailCheck = 1
                is_google_sign = 1002
                username = account.displayName.toString()
                language = Locale.getDefault().language
                familyName = account.familyName?.toString() ?: ""
                givenName = account.givenName.toString()
                region = Locale.getDefault().country
            }
            logd("user_info::::   $user_info")
            // Signed in successfully
            val timeStamp = System.currentTimeMillis().toString()
            val md5 = HexUtils.md5ToString(timeStamp + "YOUR_TOKEN_SALT")
            val curToken = md5.lowercase(Locale.getDefault())

            // The id and icon values here are computed as in doPublish. They are taken before the
            // login response, so the publish below uses them rather than the newly stored
            // "user_id".
            val is_vip = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
            val user_uuid: String = if (MY_UUID.length >= 8) {
                MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
            } else {
                userIds[Random().nextInt(userIds.size)]
            }

            val userId = App.prefs.pull("user_id", user_uuid)
            val user_icon = userIcons[Random().nextInt(userIcons.size)]
            val userToken = App.prefs.pull("user_token", "")

            RxHttp.postForm(if (isOpenNewDB()) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", timeStamp)
                .add("token", curToken)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", account.id.toString())
                .add("user_icon", -1)
                .add("user_icon_url", user_info.user_icon_url)
                .add("email", account.email ?: "")
                .add("user_name", account.displayName ?: "")
                .add("given_name", account.givenName ?: "")
                .add(
                    "family_name",
                    account.familyName ?: ""
                )
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", is_vip)
                .add("user_name_temp", userId)
                .add("user_icon_temp", getIconId(user_icon))
                .toObservable(UserModel::class.java)
                .life(this@BatchDetailActivity)
                .subscribe({
                    logd("update run run:")
                    runOnUiThread {
                        LoadingDialog.hide()
                        it.data?.let {

                            // A blank user_icon_temp is stored as -1. Any other value must parse
                            // as an Int, or toInt() throws NumberFormatException.
                            val user_icon_temp = if (it.user_icon_temp.isBlank()) {
                                -1
                            } else {
                                it.user_icon_temp.toInt()
                            }

                            val user_icon_url = it.user_icon_url

                            // Broadcasts the server's total_score as the new coin balance.
                            EventBus.getDefault().post(
                                MyEvent(
                                    "update_coins",
                                    coins = it.total_score
                                )
                            )

                            // The prefs are written before they are read back a few lines below,
                            // so the publish request carries the new icon URL, email and name.
                            App.prefs.push("user_id", it.user_name_temp)
                            App.prefs.push("user_id_real", it.username)
                            App.prefs.push("user_icon", user_icon_temp)
                            App.prefs.push("user_icon_url", user_icon_url)
                            App.prefs.push("email", it.email)
                            App.prefs.push("coins", it.total_score)
                            App.prefs.push("is_18_years", true)

                            EventBus.getDefault().post(
                                MyEvent("update_google_sign_info")
                            )
                            val style = curModel?.style
                            val userIcon = App.prefs.pull("user_icon_url", "")
                            val email = App.prefs.pull("email", "")
                            val userNameReal = App.prefs.pull("user_id_real", "")

                            // With curModel null, curModel?.url.toString() is the text "null", and
                            // every curModel field is sent as null.
                            if (hadPublishedUrl != curModel?.url.toString()) {
                                RxHttp.postForm("http://203.0.113.10:5609/square")
                                    .add("time", timeStamp)
                                    .add("token", curToken)
                                    .add("device_id", MY_UUID)
                                    .add("user_token", userToken)
                                    .add("is_google_sign", 1002)
                                    .add("user_id", userId)
                                    .add("user_icon", user_icon)
                                    .add("user_icon_url", userIcon)
                                    .add("email", email)
                                    .add("user_name", userNameReal)
                                    .add("given_name","")
                                    .add("family_name","")
                                    .add("language", Locale.getDefault().language)
                                    .add("region", Locale.getDefault().country)
                                    .add("is_vip", is_vip)
                                    .add("user_name_temp", userId)
                                    .add("user_icon_temp", user_icon)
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
                                    .life(this@BatchDetailActivity)
                                    .subscribe({
                                        runOnUiThread {
                                        // Records the URL on any successful response; this path
                                        // does not check is_nsfw.
                                        hadPublishedUrl = curModel?.url.toString()
                                        if (!App.prefs.pull("is_mine_publish_result_show", false)) {
                                            PublishMineFinishDialog(this@BatchDetailActivity) {
                                            }.show()
                                        } else {
                                            val msg = getString(R.string.str_published_and_in_review)
                                            Toast.makeText(this@BatchDetailActivity, msg, Toast.LENGTH_SHORT).show()
                                        }

                                        lifecycleScope.launch(Dispatchers.IO) {
                                            // Store the published item locally
                                            curModel?.let { model ->
                                                DaoUtils.updateBatchItemData(model)
                                            }
                                        }
                                        }
                                    }, {
                                        // A publish failure after a successful login only shows a
                                        // toast; the stored profile is kept.
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            val msg = getString(R.string.str_published_fail)
                                            Toast.makeText(this@BatchDetailActivity, msg, Toast.LENGTH_SHORT).show()
                                        }
                                    })
                            } else {
                                val msg = getString(R.string.str_has_published)
                                Toast.makeText(this@BatchDetailActivity, msg, Toast.LENGTH_SHORT).show()
                            }


                        }
                    }
                }, {
                    // A login-server error shows the login error toast and publishes nothing.
                    logd("update err run: ${it.message}")
                    runOnUiThread {
                        LoadingDialog.hide()
                        val msg = getString(R.string.str_login_err)
                        Toast.makeText(this@BatchDetailActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                })


        } catch (e: ApiException) {
            // A failed Google sign-in leaves the prefs untouched, so the next publish attempt
            // starts sign-in again.
            runOnUiThread {
                LoadingDialog.hide()
                val msg = getString(R.string.str_login_err)
                Toast.makeText(this@BatchDetailActivity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Destroys the viewer and unregisters from EventBus before the base class tears the activity
     * down.
     */
    override fun onDestroy() {
        basePopupView?.destroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}

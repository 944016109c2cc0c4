/*
 * Shows the user's published images in a two-column staggered grid, loaded page by page from a
 * form-POST endpoint and driven by a pull-to-refresh layout. initView wires the refresh and
 * load-more listeners, the adapter callbacks and the grid, then requests the first page; doHttp
 * replaces the list, while doLoadMoreHttp appends later pages. Both requests share the mutable
 * page counter, which the listeners set before calling and the load-more failure path rolls back,
 * and both enable load-more only while page is below the server's totalPage. Item taps post an
 * event, open an image viewer, or offer a save-and-share menu.
 */
package com.prirara.ai.android.func.publish

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialogNew
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.home.MyPublishImageAdapter
import com.prirara.ai.android.models.PublishImageModel
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Shared prefix for both requests; the endpoint path is appended directly after it, so it has to
 * keep its trailing slash.
 */
private const val BASE_URL = "http://203.0.113.10:5609/"

class MinePublishImageFragment : Fragment() {

    /**
     * Set in onAttach by casting the context, so attaching to any other activity throws
     * ClassCastException; toasts, popups and UI-thread hops all go through it.
     */
    lateinit var mActivity: MainActivity
    /**
     * One-based page number sent as currentPage; refresh resets it to 1, load-more increments it
     * before the request, and a failed load-more decrements it back.
     */
    private var page = 1

    private var example_list: RecyclerView? = null

    private var search_refresh_view: RefreshTopLayout? = null

    private var emptyView: DefaultView? = null

    private var isSearchModel = false

    /**
     * Created in initView and always accessed with ?., so editModel and exitEditModel do nothing
     * before the view exists.
     */
    private var myGalleryAdapter: MyPublishImageAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    /**
     * Public entry point that deletes nothing; it only shows a short toast with the not-delete
     * message.
     */
    fun deleteItem() {
        // 禁止删除操作
        val toast = Toast.makeText(mActivity, getString(R.string.str_not_delete_tip), Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Must run after inflation because it finds views through view; it ends by requesting page 1
     * without a loading dialog.
     */
    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        example_list = view?.findViewById(R.id.example_list)
        // 搜索模式
        isSearchModel = false

        search_refresh_view?.run {
            setEnableRefresh(true)
            // Pull-to-refresh restarts from page 1 and replaces the whole list.
            setOnRefreshListener {
                page = 1
                doHttp(false)
            }
            // page is incremented before the call so doLoadMoreHttp sends the next page number;
            // its failure handler undoes this.
            setOnLoadMoreListener {
                page++
                doLoadMoreHttp()
            }
        }
        // no auto load more when not full
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)

        // Load-more then fires only from an explicit pull at the bottom, not on merely reaching
        // the end.
        search_refresh_view?.setEnableAutoLoadMore(false)

        val newAdapter = MyPublishImageAdapter(null)

        val pageView = DefaultView(mActivity)

        // reset page
        page = 1
        // Load-more stays off until a response shows that page is below totalPage.
        search_refresh_view?.setEnableLoadMore(false)

        emptyView = pageView

        myGalleryAdapter = newAdapter

        example_list?.run {
            setHasFixedSize(true)
            isFocusable = false
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // 设置布局管理器
            this.layoutManager = layoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling stops, span assignments are recomputed and decorations
                    // invalidated so the columns are re-laid out and spacing redrawn after the
                    // scroll.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (this@run.layoutManager is StaggeredGridLayoutManager) {
                            val staggeredGridLayoutManager = this@run.layoutManager as StaggeredGridLayoutManager?
                            staggeredGridLayoutManager?.invalidateSpanAssignments()
                            this@run.invalidateItemDecorations()
                        }
                    }
                }
            })

            myGalleryAdapter?.setItemClickCallBack(object : MyPublishImageAdapter.ItemClickCallBack {
                // Posts the tapped item on the EventBus under the use_publish_prompt key, carrying
                // the whole model to subscribers.
                override fun onItemClick(position: Int, text: String, item: PublishImageResultModel) {
                    EventBus.getDefault().post(
                        MyEvent(
                            "use_publish_prompt",
                            model = item
                        )
                    )
                }

                override fun onMyItemClick(position: Int, text: PublishImageResultModel, ivExample: RoundedImageView) {
                    // Opens a full-screen viewer at the tapped position, paging through the
                    // image_url of every item now in the adapter (an empty list if the adapter is
                    // null); the source-update callback does nothing.
                    XPopup.Builder(context)
                        .asImageViewer(
                            ivExample,
                            position,
                            (myGalleryAdapter?.data?.map { it.image_url } ?: emptyList()).toList(),
                            { popupView, position -> },
                            SmartGlideImageLoader()
                        )
                        .show()
                }

                override fun onMyItemLongClick(position: Int, text: PublishImageResultModel, ivExample: RoundedImageView) {
                    // Long press attaches a one-entry dark menu to the image; choosing it asks for
                    // storage permission, then saves and shares the image.
                    XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(arrayOf(getString(R.string.str_menu_save)), null,
                            OnSelectListener { pos, str ->
                                XPermission.create(mActivity, "STORAGE")
                                    .callback(object : XPermission.SimpleCallback {
                                        override fun onGranted() {
                                            // The result is handed to runOnUiThread before
                                            // touching UI; a null uri shows the same toast as a
                                            // denied permission, a non-null one opens sharing.
                                            XPopupUtils.saveBmpToAlbumShare(mActivity, SmartGlideImageLoader(), text.image_url) { uri ->
                                                mActivity.runOnUiThread {
                                                    uri?.run {
                                                        BitmapUtils.shareImage(mActivity, this)
                                                    } ?: run {
                                                        val toast = Toast.makeText(mActivity, R.string.str_save_null, Toast.LENGTH_SHORT)
                                                        // 显示弹窗
                                                        toast.show()
                                                    }

                                                }
                                            }
                                        }

                                        // A denial shows the same message as a failed save and
                                        // leaves nothing saved.
                                        override fun onDenied() {
                                            val toast = Toast.makeText(mActivity, R.string.str_save_null, Toast.LENGTH_SHORT)
                                            // 显示弹窗
                                            toast.show()
                                        }
                                    }).request()
                            })
                        .show()
                }

            })



            (layoutManager as StaggeredGridLayoutManager).gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // With change animations off and zero change duration, setList and addData updates
            // redraw without a cross-fade.
            if (itemAnimator != null) {
                itemAnimator!!.changeDuration = 0
            }
            // 设置适配器
            adapter = myGalleryAdapter

            // Transparent 16dp divider that serves only as spacing between grid cells.
            StaggeredDividerDecoration.builder(mActivity).color(Color.TRANSPARENT).size(16, TypedValue.COMPLEX_UNIT_DIP).build().let {
                it.addTo(this)
            }
        }


        // Initial load passes false, so no blocking dialog is shown.
        doHttp(false)
    }

    /**
     * initView is deferred to here so that view already holds the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * isFirstEnter only decides whether a blocking loading dialog is shown; the initial load and
     * refresh pass false, the no-network retry passes true.
     */
    private fun doHttp(isFirstEnter: Boolean) {
        // Index 0 is sent as time and index 1 as token, so the returned array needs at least two
        // entries.
        val timeToken = ParamUtils.getTimeToken()

        if (isFirstEnter) {
            LoadingDialogNew.show(mActivity, false, null)
        }

        // Falls back to an empty string when no token is stored; the request is still sent.
        val userToken = App.prefs.pull("user_token", "")

        RxHttp.postForm("${BASE_URL}get_Square_user")
            .add("time",timeToken[0] )
            .add("token", timeToken[1])
            .add("user_token", userToken)
            .add("currentPage", page)
            .toObservable(PublishImageModel::class.java)
            .life(this)
            .subscribe({
                logd("homeee items yes: " + it.result.size)

                // Adapter and refresh-layout changes are posted to the main thread; the dialog is
                // hidden and the refresh finished in every success case.
                mActivity.runOnUiThread {
                    LoadingDialogNew.hide()
                    search_refresh_view?.finishRefresh()
                    // A non-empty result replaces the list; for example page 1 with totalPage 3
                    // enables load-more, while totalPage 1 disables it.
                    if (it.result.isNotEmpty()) {
                        example_list?.visibility = View.VISIBLE
                        myGalleryAdapter?.setList(it.result)
                        if (page < it.totalPage) {
                            search_refresh_view?.setEnableLoadMore(true)
                        } else {
                            search_refresh_view?.setEnableLoadMore(false)
                        }
                    } else {
                        // An empty page clears the list, shows the empty view and leaves only
                        // refresh available.
                        emptyView?.showEmpty()
                        myGalleryAdapter?.setList(emptyList())
                        emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                        search_refresh_view?.setEnableLoadMore(false)
                        search_refresh_view?.setEnableRefresh(true)
                    }
                    // The total count is updated in both branches, including zero-result pages.
                    myGalleryAdapter?.setTotalNum(it.image_counts)
                }
            }, {
                logd("homeee items no: " + it.message)
                it.printStackTrace()
                val finish = Unit

                logd("homeee1 items no: " + finish)

                // On failure the empty view shows a no-network state whose button resets page to 1
                // and retries with the dialog; current list data is not cleared.
                mActivity.runOnUiThread {
                    LoadingDialogNew.hide()
                    emptyView?.showNoNetworkWithBtn {
                        page = 1
                        doHttp(true)
                    }
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                    search_refresh_view?.finishRefresh()
                    search_refresh_view?.setEnableRefresh(true)
                }
            });
    }

    /**
     * Same request as doHttp for the already-incremented page, appending instead of replacing and
     * without a loading dialog.
     */
    private fun doLoadMoreHttp() {
        val timeToken = ParamUtils.getTimeToken()

        val userToken = App.prefs.pull("user_token", "")

        RxHttp.postForm("${BASE_URL}get_Square_user")
            .add("time",timeToken[0] )
            .add("token", timeToken[1])
            .add("user_token", userToken)
            .add("currentPage", page)
            .toObservable(PublishImageModel::class.java)
            .life(this)
            .subscribe({
                logd("homeee items yes: " + it.result.size)

                mActivity.runOnUiThread {
                    search_refresh_view?.finishLoadMore()
                    if (it.result.isNotEmpty()) {
                        // Appends after existing items; with page 2 and totalPage 2 load-more is
                        // then switched off.
                        myGalleryAdapter?.addData(it.result)
                        if (page < it.totalPage) {
                            search_refresh_view?.setEnableLoadMore(true)
                        } else {
                            search_refresh_view?.setEnableLoadMore(false)
                        }
                    } else {
                        // An empty page marks the layout as having no more data instead of
                        // changing the load-more flag.
                        search_refresh_view?.setNoMoreData(true)
                    }
                }
            }, {
                logd("homeee items no")

                mActivity.runOnUiThread {
                    // Rolls page back so the next attempt asks for the same page; load-more is
                    // then disabled, so only a refresh can turn it on again.
                    page--
                    search_refresh_view?.finishLoadMore()
                    search_refresh_view?.setEnableLoadMore(false)
                }
            });
    }

    /**
     * Public reset that behaves like a pull-to-refresh, with no loading dialog.
     */
    fun refresh() {
        page = 1
        doHttp(false)
    }

    /**
     * Forwards the flag to the adapter; exitEditModel is the same as editModel(false).
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all setup happens in the lifecycle callbacks.
         */
        fun newInstance(): MinePublishImageFragment {
            return MinePublishImageFragment().apply {
            }
        }
    }
}

/*
 * Shows the home screen: a two-column staggered feed of published images under a banner header,
 * paged through a pull-to-refresh layout. onAttach keeps the host MainActivity, and onViewCreated
 * runs initView. initView wires the views, puts the banner header into the adapter, sets up the
 * RecyclerView, and then starts the first feed request and the banner request. The page counter is
 * the shared state: refresh resets it, load-more raises it, and both send it as currentPage.
 * Responses are applied on the UI thread, where refresh replaces the list and load-more appends to
 * it; the host pushes coin, list and gift-button changes through the public update methods.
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.MyShowArtDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.inapp.GiftActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.func.publish.PublishDetailActivity
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.MyNewHomeShowArtModel
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.models.PublishImageModel
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import com.zhpan.bannerview.BannerViewPager
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

// 首页
class HomeFragment : Fragment() {
    /**
     * Sent as currentPage and compared with totalPage to decide whether load-more stays on;
     * refresh and the retry button set it back to 1.
     */
    private var page: Int = 1

    private var tv_coin: AppCompatTextView? = null
    private var emptyView: DefaultView? = null
    /**
     * Shared by both request paths, and it also holds the banner header and the empty view.
     */
    private var showAdapter01: PublishImagesAdapter? = null

    private var home_refresh_view: RefreshTopLayout? = null
    private var show_list_01: RecyclerView? = null
    private var gift_view: LottieAnimationView? = null

    /**
     * Set by casting the context in onAttach, so attaching to any other activity throws
     * ClassCastException; used as the context and to reach the UI thread.
     */
    private lateinit var mActivity: MainActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    /**
     * Every lookup goes through view, so this must run after onCreateView has returned a layout,
     * which is why onViewCreated calls it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        tv_coin = view?.findViewById(R.id.tv_coin)
        val iv_gold = view?.findViewById<AppCompatImageView>(R.id.iv_gold)
        val ll_coin = view?.findViewById<LinearLayoutCompat>(R.id.ll_coin)
        home_refresh_view = view?.findViewById(R.id.home_refresh_view)
        show_list_01 = view?.findViewById(R.id.show_list_01)
        gift_view = view?.findViewById(R.id.gift_view)

        home_refresh_view?.setEnableRefresh(true)
        // The refresh header already shows progress, so this reload passes false and shows no
        // loading dialog.
        home_refresh_view?.setOnRefreshListener {
            page = 1
            doHttp(false)
        }
        home_refresh_view?.setOnLoadMoreListener {
            // The counter is raised before the request and is not lowered if the request fails;
            // the error branch instead turns load-more off.
            page ++
            doLoadMoreHttp()
        }
        // Load-more starts only on an explicit pull, never automatically and never while the list
        // is shorter than the screen.
        home_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        home_refresh_view?.setEnableAutoLoadMore(false)

        // Starts from the stored count, 0 when none is stored; later values arrive through
        // updateCoins.
        tv_coin?.text = App.prefs.pull("coins", 0).toString()

        iv_gold?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                startActivity(Intent(mActivity, GoogleInAppVipActivity::class.java))
            }
        }

        ll_coin?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                startActivity(Intent(mActivity, CoinsMarketActivity::class.java))
            }
        }

        gift_view?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                startActivity(Intent(mActivity, GiftActivity::class.java))
            }
        }

        val adapter01 = PublishImagesAdapter(mActivity, null)
        emptyView = DefaultView(adapter01.mActivity)
        page = 1
        // Stays off until the first response shows that more pages exist.
        home_refresh_view?.setEnableLoadMore(false)
        showAdapter01 = adapter01
        // 设置 Banner头部
        val header_layout = LayoutInflater.from(mActivity).inflate(R.layout.home_banner_header, null)
        banner_view = header_layout?.findViewById(R.id.banner_view)
        tv_t = header_layout?.findViewById(R.id.tv_t)
        header_layout?.findViewById<View>(R.id.tv_explore)?.setOnClickListener { if (BtnUtils.isValidClick()) startActivity(Intent(mActivity, com.prirara.ai.android.func.explore.ExploreActivity::class.java)) }
        banner_view?.apply {
            adapter = MyBannerAdapter()
            registerLifecycleObserver(lifecycle)
            setPageStyle(8)
            // Opens the clicked banner item in MyShowArtDialog. The buy callback posts
            // update_explore_data with the banner item rather than the model it receives; the
            // check callback does nothing.
            setOnPageClickListener { clickedView, position ->
                banner_view?.data?.get(position)?.let { item ->
                    val buy = MyCallBack<MyNewHomeShowArtResultItemModel> {itemModel ->
                        // 通知更新探索页数据
                        EventBus.getDefault().post(
                            MyEvent("update_explore_data", data = item)
                        )
                    }
                    val check = MyCallBack<Boolean> {isCheckUserToken ->

                    }
                    MyShowArtDialog(mActivity, item, buy, check).show()
                }
            }
            // create() comes after the adapter and options are set; the items are filled in later
            // by refreshData in getBannerData.
            create()
        }

        adapter01?.addHeaderView(header_layout)

        show_list_01?.apply {
            setHasFixedSize(true)
            isFocusable = false
            // Two vertical columns; the header and the feed items share this layout.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // 滚动停止时重新分配瀑布流的 span，并刷新分割线
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager is StaggeredGridLayoutManager){
                        (recyclerView.layoutManager as StaggeredGridLayoutManager?)?.invalidateSpanAssignments();
                        recyclerView.invalidateItemDecorations();
                    }
                }
            })
            // A normal click stores the model in DataHelperUtils under key_model before
            // PublishDetailActivity starts, so it can be read back there; the other click asks the
            // host to sign in.
            adapter01?.itemClickCallBack = object : PublishImagesAdapter.ItemClickCallBack {
                override fun onMyItemClick(position: Int, text: PublishImageResultModel, ivExample: RoundedImageView) {
                    logd("mmmy_text: $text")
                    DataHelperUtils.instance?.setData("key_model", text)
                    ActivityUtils.startIntent(mActivity, PublishDetailActivity::class.java)
                }

                override fun onMyItem18Click(position: Int, text: PublishImageResultModel) {
                    mActivity.signIn()
                }
            }
            val staggeredGridLayoutManager = layoutManager as StaggeredGridLayoutManager
            // gapStrategy : 间缝隙处理策略, 取值 0 和 2, 默认是 2; 设为 0 时不处理间隙
            staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false // 关闭动画
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemAnimator?.changeDuration = 0
            adapter = showAdapter01
            // A transparent 16dp divider acts as the gap between cells.
            val itemDecoration = StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build()
            itemDecoration.addTo(this)
        }
        // The first load shows the loading dialog; the banner request runs alongside it
        // independently.
        doHttp(true)

        // 获取Banner数据
        getBannerData()

    }

    private var banner_view: BannerViewPager<MyNewHomeShowArtResultItemModel>? = null
    private var tv_t: AppCompatTextView? = null
    /**
     * The banner and its title tv_t are shown only when the list has items; an empty list or an
     * error hides both. life(this) ties the subscription to this fragment, and runOnUiThread is
     * used because the callbacks are not moved to the main thread here.
     */
    private fun getBannerData() {
        val targetObservable = RxHttp.get("https://storage.example/banner/home_list_banner.json")
            .toObservable(MyNewHomeShowArtModel::class.java)
        targetObservable.life(this).subscribe({
            logd("homeee banner yes: ${it.items.size}")
            mActivity.runOnUiThread {
                if (it.items.isNotEmpty()) {
                    banner_view?.visibility = View.VISIBLE
                    tv_t?.visibility = View.VISIBLE
                    banner_view?.refreshData(it.items)
                } else {
                    banner_view?.visibility = View.GONE
                    tv_t?.visibility = View.GONE
                }
            }
        }, {
            logd("homeee items no")
            mActivity.runOnUiThread {
                banner_view?.visibility = View.GONE
                tv_t?.visibility = View.GONE
            }
        })
    }

    private fun doHttp(isFirstEnter: Boolean) {
        logd("refresh page: $page")
        // Element 0 goes out as time and element 1 as token, so the array needs at least two
        // entries.
        val timeToken = ParamUtils.getTimeToken()
        // The dialog appears only on first entry or retry, and only while the activity is alive,
        // because a dialog cannot be shown over a finishing activity.
        if (isFirstEnter) {
            if (!mActivity.isDestroyed && !mActivity.isFinishing) {
                LoadingDialog.show(mActivity, false, null)
            }
        }
        App.prefs.pull("user_token", "")
        val targetObservable = RxHttp.postForm("http://203.0.113.10:5609/get_Square_images")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("user_token", "jhgfds")
            .add("currentPage", page)
            .toObservable(PublishImageModel::class.java)
        targetObservable.life(this).subscribe({
            logd("homeee items yes: ${it.result.size}")
            mActivity.runOnUiThread {
                LoadingDialog.hide()

                home_refresh_view?.finishRefresh()
                // A non-empty result replaces the whole list; with totalPage 3, page 1 turns
                // load-more on, while page 3 turns it off.
                if (it.result.isNotEmpty()) {
                    show_list_01?.visibility = View.VISIBLE
                    showAdapter01?.setList(it.result)
                    if (page < it.totalPage) {
                        home_refresh_view?.setEnableLoadMore(true)
                    }else{
                        home_refresh_view?.setEnableLoadMore(false)
                    }
                } else {
                    // With no items, the empty view takes the list's place and refresh is turned
                    // off, so the user cannot pull again.
                    emptyView?.showEmpty()
                    emptyView?.let {
                        showAdapter01?.setEmptyView(it)
                    }
                    home_refresh_view?.setEnableRefresh(false)
                }
            }
        }, {
            logd("homeee items no: " + it.message)
            it.printStackTrace()
            logd("homeee1 items no: " + Unit)
            mActivity.runOnUiThread {
                LoadingDialog.hide()
                home_refresh_view?.finishRefresh()
                // The retry button resets to page 1 and reloads with the dialog, and it is the
                // only way back after refresh has been turned off.
                emptyView?.showNoNetworkWithBtn {
                    page = 1
                    doHttp(true)
                }
                emptyView?.let {
                    showAdapter01?.setEmptyView(it)
                }
                home_refresh_view?.setEnableRefresh(false)
            }
        })
    }

    /**
     * Sends the same request as doHttp with the page already raised by the load-more listener, but
     * appends results and shows no dialog.
     */
    private fun doLoadMoreHttp() {
        logd("more page: $page")
        val timeToken = ParamUtils.getTimeToken()
        App.prefs.pull("user_token", "")
        val targetObservable = RxHttp.postForm("http://203.0.113.10:5609/get_Square_images")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("user_token", "jhgfds")
            .add("currentPage", page)
            .toObservable(PublishImageModel::class.java)
        targetObservable.life(this).subscribe({
            logd("homeee items yes: ${it.result.size}")
            mActivity.runOnUiThread {
                home_refresh_view?.finishLoadMore()
                if (it.result.isNotEmpty()) {
                    showAdapter01?.addData(it.result)
                    if (page < it.totalPage) {
                        home_refresh_view?.setEnableLoadMore(true)
                    }else{
                        home_refresh_view?.setEnableLoadMore(false)
                    }
                }else {
                    // An empty page ends paging: the footer reports no more data.
                    home_refresh_view?.setNoMoreData(true)
                }
            }
        }, {
            logd("homeee items no")
            // On error, load-more is turned off and page keeps its raised value, so only a refresh
            // resumes paging, and it restarts from page 1.
            mActivity.runOnUiThread {
                home_refresh_view?.setEnableLoadMore(false)
            }
        })
    }

    // 更新金币数字
    fun updateCoins(coins: Int) {
        tv_coin?.text = coins.toString()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateGoogleSign() {
        showAdapter01?.notifyDataSetChanged()
    }

    /**
     * Shows or hides the gift animation, which opens GiftActivity when tapped.
     */
    fun updateShowDiscord(showDiscord: Boolean) {
        gift_view?.visibility = if (showDiscord) {
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached here, because the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        /**
         * Takes no arguments, so a recreated fragment rebuilds all its state from the network and
         * the preferences.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}

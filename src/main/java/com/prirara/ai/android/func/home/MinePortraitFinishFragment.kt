/*
 * Shows locally stored finished portraits in a two-column staggered grid, with paged load-more,
 * opening an item in the result screen, and deletion by long-press or by batch selection.
 * onViewCreated calls initView, which builds the list and ends by calling loadPortraitFinishModel;
 * that call resets paging and replaces the list with the first page, while load-more appends later
 * pages. Every database query runs on the IO dispatcher inside lifecycleScope and then switches to
 * Main to touch the adapter and refresh layout. The page counter is shared by load-more and
 * reload, and every deletion path removes rows through DaoUtils, calls
 * deletePortraitFinishServerUrl, then reloads or posts an event.
 */
package com.prirara.ai.android.func.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deletePortraitFinishServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.PortraitFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.result.PortraitResultActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class MinePortraitFinishFragment : Fragment() {

    /**
     * Assigned in onAttach by casting the host, so attaching to any other activity throws;
     * initView and the delete paths all depend on it being set.
     */
    lateinit var mActivity: MainActivity
    var myGalleryAdapter: MinePortraitFinishAdapter? = null
    private var basePopupView: BasePopupView? = null
    var search_refresh_view: RefreshTopLayout? = null
    var emptyView: DefaultView? = null

    /**
     * Zero-based page index passed to queryPortraitFinishDataData; load-more increments it and
     * loadPortraitFinishModel resets it to 0.
     */
    var page = 0
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }


    companion object {
        fun newInstance(): MinePortraitFinishFragment {
            return MinePortraitFinishFragment()
        }
    }

    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val recyclerView: RecyclerView? = view?.findViewById(R.id.search_rec_view)
        search_refresh_view?.apply {
            setEnableRefresh(false)
            setOnLoadMoreListener {
                // Incremented on the main thread before the IO query, so the query reads the next
                // page index.
                page++
                lifecycleScope.launch(Dispatchers.IO) {
                    val allCount = DaoUtils.getAllPortraitFinishDataCount()
                    val list: MutableList<PortraitFinishModel> = DaoUtils.queryPortraitFinishDataData(page).toMutableList()
                    withContext(Dispatchers.Main) {
                        search_refresh_view?.finishLoadMore()
                        // Stops further paging when the page came back empty or shown plus new
                        // rows reach the stored total, e.g. adapter holds 20, page returns 5,
                        // allCount 25: 20 + 5 >= 25 disables load-more.
                        if (list.isEmpty() || (myGalleryAdapter?.data?.size ?: 0) + list.size >= allCount) {
                            search_refresh_view?.setEnableLoadMore(false)
                        } else {
                            search_refresh_view?.setEnableLoadMore(true)
                        }
                        // Sorting covers only this page's rows, so order across appended pages
                        // follows the query's paging.
                        if (list.size > 1) {
                            list.sortByDescending {
                                it.date
                            }
                        }
                        myGalleryAdapter?.addData(list)
                    }
                }
            }
        }

        // Keeps load-more from firing when the first page does not fill the screen.
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)

        //是否在列表底部时自动加载更多,默认 true
        search_refresh_view?.setEnableAutoLoadMore(false)

        val myAdapter = MinePortraitFinishAdapter(null)
        val emptyView = DefaultView(mActivity)
        // Starting state before the first load: first page, load-more off until
        // loadPortraitFinishModel decides otherwise.
        page = 0
        search_refresh_view?.setEnableLoadMore(false)
        myGalleryAdapter = myAdapter
        this.emptyView = emptyView
        recyclerView?.let {
            it.setHasFixedSize(true)
            it.isFocusable = false
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.layoutManager = layoutManager
            // With GAP_HANDLING_NONE set below, the layout manager does not close gaps itself, so
            // span assignments and decorations are recomputed each time scrolling stops.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                            val staggeredGridLayoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager?
                            staggeredGridLayoutManager?.invalidateSpanAssignments()
                            recyclerView.invalidateItemDecorations()
                        }
                    }
                }
            })
            myGalleryAdapter?.setItemClickCallBack(object : MinePortraitFinishAdapter.ItemClickCallBack {
                override fun onMyItemClick(
                    position: Int,
                    text: PortraitFinishModel,
                    ivExample: RoundedImageView,
                ) {
                    val bundle = Bundle()
                    // The result screen receives only the image URL under "key_url".
                    bundle.putString("key_url", text.imgUrl)
                    ActivityUtils.startIntent(mActivity,
                        bundle,
                        PortraitResultActivity::class.java,
                        false)
                }

                override fun onMyItemLongClick(
                    position: Int,
                    text: PortraitFinishModel,
                    ivExample: RoundedImageView,
                ) {
                    // The popup has a single "delete" entry anchored on the pressed image, so
                    // index 0 is the only case handled.
                    XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(arrayOf(getString(R.string.str_delete)),
                            null
                        ) { i, s ->
                            when (i) {
                                0 -> {
                                    // The item leaves the adapter before the database delete
                                    // finishes, so the list updates at once; the reload below then
                                    // rebuilds it from the database.
                                    myGalleryAdapter?.remove(text)
                                    myGalleryAdapter?.delete(position, text)
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        DaoUtils.deletePortraitFinishDataData(text)
                                        withContext(Dispatchers.Main) {
                                            // The server delete's callback is empty, so the toast
                                            // and reload do not wait for it.
                                            deletePortraitFinishServerUrl(mActivity,
                                                mutableSetOf(text)) {
                                            }
                                            Toast.makeText(mActivity,
                                                getString(R.string.str_delete_success),
                                                Toast.LENGTH_SHORT).show()
                                            // Reloading resets page to 0 and replaces the list, so
                                            // pages appended by load-more are dropped back to the
                                            // first page.
                                            loadPortraitFinishModel()
                                        }
                                    }
                                }
                            }
                        }
                        .show()
                }
            })

            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            // Relies on RecyclerView's default item animator, which is a DefaultItemAnimator;
            // change animations are turned off so updated items do not flicker.
            val itemAnimator: DefaultItemAnimator = it.itemAnimator as DefaultItemAnimator
            itemAnimator.supportsChangeAnimations = false

            val animator: SimpleItemAnimator = it.itemAnimator as SimpleItemAnimator
            animator.supportsChangeAnimations = false //取消默认动画
            it.itemAnimator?.changeDuration = 0 // 取消闪烁
            it.adapter = myGalleryAdapter
            // Transparent 16dp dividers act as spacing between grid cells.
            StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build().addTo(it)
        }
        // Runs after the adapter is attached, so the first page lands in a visible list.
        loadPortraitFinishModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_portrait_finish_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Resets paging to the first page and replaces the adapter contents: an empty table clears the
     * list and shows the empty view, otherwise the first page is shown sorted newest date first
     * and the total is passed to the adapter.
     */
    fun loadPortraitFinishModel() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            //搜索全部的个数
            val count: Long = DaoUtils.getAllPortraitFinishDataCount()
            logd("image queryAllData: $count")
            val list: MutableList<PortraitFinishModel> =
                DaoUtils.queryPortraitFinishDataData(page).toMutableList()
            withContext(Dispatchers.Main) {
                // A count below 1 means nothing is stored, so the list is cleared and the empty
                // view installed.
                if (count < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    logd("empty run: $count")
                } else {
                    // The first page already holds every row, e.g. count 8 and the page returns 8,
                    // so load-more is turned off.
                    if (list.size >= count) {
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    if (list.size > 1) {
                        list.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.setList(list)
                    // The Long count is narrowed to Int for the adapter.
                    myGalleryAdapter?.setTotalNum(count.toInt())
                    logd("total: $count")
                }
            }
        }
    }

    /**
     * Switches the adapter between normal and selection mode.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    override fun onDestroy() {
        basePopupView?.destroy()
        super.onDestroy()
    }

    /**
     * Deletes every item selected in the adapter, or prompts for a selection when none are chosen;
     * the selection is copied into a new set so later adapter changes cannot alter the loop below.
     */
    fun deleteItem() {
        val selectedItemList = myGalleryAdapter?.selectedItemList?.toMutableSet() ?: return
        if (selectedItemList.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                val count: Long = DaoUtils.getAllPortraitFinishDataCount()
                logd("allcount: $count")
                // When the selection equals the stored total, e.g. 10 of 10, all rows go in one
                // call; otherwise each selected row is deleted separately.
                if (selectedItemList.size == count.toInt()) {
                    logd("allcount if: ${selectedItemList.size}")
                    DaoUtils.deleteAllPortraitFinishDataImages()
                } else {
                    logd("allcount else: ${selectedItemList.size}")
                    // Walks the set from its last element to its first by index.
                    for (i in selectedItemList.size - 1 downTo 0) {
                        DaoUtils.deletePortraitFinishDataData(selectedItemList.elementAt(i))
                    }
                }
                withContext(Dispatchers.Main) {
                    deletePortraitFinishServerUrl(mActivity, selectedItemList) {
                    }
                    // With everything gone an "exit_model" event is posted instead of reloading; a
                    // partial delete reloads the first page, whose results arrive after the
                    // adapter.delete call below has already run.
                    if (selectedItemList.size == count.toInt()) {
                        EventBus.getDefault()
                            .post(MyEvent("exit_model"))
                        logd("adaper count: ${myGalleryAdapter?.data?.size}")
                    } else {
                        loadPortraitFinishModel()
                    }
                    myGalleryAdapter?.delete()
                    Toast.makeText(mActivity,
                        getString(R.string.str_delete_success),
                        Toast.LENGTH_SHORT).show()
                }
            }
        } else Toast.makeText(mActivity,
            getString(R.string.str_select_items),
            Toast.LENGTH_SHORT).show()
    }
}

/*
 * Shows the MySRModel images from the local database in a two-column staggered gallery, loaded
 * page by page through DaoUtils, with tap-to-view, long-press delete or share, and batch deletion
 * in edit mode. initView wires the refresh layout, the list and the adapter, then calls
 * loadMyGallery, which resets page to zero and replaces the whole list; the load-more listener
 * increments page and appends. Database work runs on Dispatchers.IO inside lifecycleScope and
 * switches back to Dispatchers.Main before it touches the adapter, the refresh layout or toasts.
 * After any deletion the local rows go first, then deleteServerUrl gets the deleted models, and
 * the list is reloaded or an "exit_model" event is posted.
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
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MySRModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class MineSRFragment : Fragment() {
    companion object {
        /**
         * Factory for the fragment; it takes no arguments, so no Bundle is set.
         */
        fun newInstance(): MineSRFragment {
            return MineSRFragment()
        }
    }

    /**
     * Set in onAttach and used for dialogs, toasts, permission requests and the empty view;
     * reading it before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: MainActivity
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_sr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView finds its children through the fragment's view, so it can only run once
        // onCreateView has returned that view.
        initView()
    }

    var search_refresh_view: RefreshTopLayout? = null
    /**
     * Zero-based page index passed to DaoUtils.querySRData; loadMyGallery resets it to 0 and each
     * load-more adds one.
     */
    var page: Int = 0
    private var myGalleryAdapter: SRAdapter? = null
    private var emptyView: DefaultView? = null

    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val search_list_view = view?.findViewById<RecyclerView>(R.id.search_list_view)

        search_refresh_view?.apply {
            setEnableRefresh(false)
            setOnLoadMoreListener {
                // The page is advanced before the query so the request fetches the page after
                // those already shown.
                page++
                lifecycleScope.launch(Dispatchers.IO) {
                    // Count and page are read together on the IO thread so the end-of-data check
                    // below compares against the current total.
                    val allSRCount = DaoUtils.allSRCount
                    val srDataList = DaoUtils.querySRData(page)
                    withContext(Dispatchers.Main) {
                        // finishLoadMore runs before the list changes, so the footer leaves its
                        // loading state even when the page comes back empty.
                        search_refresh_view?.finishLoadMore()
                        // 如果全部加载完之后的处理
                        if ((myGalleryAdapter?.data?.size ?: 0) + srDataList.size >= allSRCount) {
                            // Load more is switched off once shown items plus this page reach the
                            // total; for example, with 45 rows and pages of 20, the third load
                            // gives 40 + 5 = 45 and disables it.
                            search_refresh_view?.setEnableLoadMore(false)
                        } else {
                            search_refresh_view?.setEnableLoadMore(true)
                        }
                        // The sort orders only this page by date, newest first; pages are appended
                        // in arrival order and never merged with the items already shown.
                        if (srDataList.size > 1) {
                            srDataList?.sortByDescending {
                                it.date
                            }
                        }
                        // addData appends, so items already in the adapter keep their positions.
                        myGalleryAdapter?.addData(srDataList)
                    }
                }
            }
        }
        // With these two settings a load-more happens only when the user pulls up past the end,
        // not automatically and not on a list shorter than the screen.
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)
        // The adapter starts with no data; loadMyGallery fills it.
        myGalleryAdapter = SRAdapter(null)
        // Created now but attached to the adapter only when the database holds no rows.
        emptyView = DefaultView(mActivity)
        page = 0
        // Load more stays off until loadMyGallery has seen the total count and decides whether
        // more pages exist.
        search_refresh_view?.setEnableLoadMore(false)
        if (search_list_view != null) {
            search_list_view.apply {
                setHasFixedSize(true)
                isFocusable = false
                // Two vertical columns whose items keep their own heights.
                val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                setLayoutManager(staggeredGridLayoutManager)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        when (newState) {
                            // 已经停止滚动
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                // When scrolling stops, spans are reassigned and decorations
                                // recomputed, so columns that became uneven or left gaps during
                                // the scroll are laid out again; this takes the place of the gap
                                // handling turned off below.
                                if(recyclerView.layoutManager is  StaggeredGridLayoutManager) {
                                    val staggeredGridLayoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager?
                                    staggeredGridLayoutManager?.invalidateSpanAssignments()
                                    recyclerView.invalidateItemDecorations()
                                }
                            }
                        }
                    }
                })
                myGalleryAdapter?.apply {
                    setItemClickCallBack(object : SRAdapter.ItemClickCallBack{
                        /**
                         * 点击事件
                         * @param ivExample
                         */
                        override fun onMyItemClick(
                            position: Int,
                            text: MySRModel,
                            ivExample: RoundedImageView
                        ) {
                            // The viewer gets the URL of every loaded item in adapter order, so
                            // the tapped position indexes the same item in urls.
                            val dataList = myGalleryAdapter?.data
                            val urls = ArrayList<String>()
                            if (dataList != null) {
                                for (item in dataList) {
                                    urls.add(item.url)
                                }
                            }
                            // Opens a full-screen image viewer starting from the tapped thumbnail,
                            // loading images with SmartGlideImageLoader.
                            XPopup.Builder(search_list_view.context)
                                .asImageViewer(
                                    ivExample, position, urls.toList(),  { popupView, _ ->

                                    },
                                    SmartGlideImageLoader()
                                )
                                .show()
                        }

                        /**
                         * 长按事件
                         * @param ivExample
                         */
                        override fun onMyItemLongClick(
                            position: Int,
                            text: MySRModel,
                            ivExample: RoundedImageView
                        ) {
                            // A dark attach-list popup anchored at the pressed image; index 0 is
                            // delete and index 1 is share, matching the order of the two strings.
                            val mAlertDialog =
                                XPopup.Builder(mActivity)
                                    .isDarkTheme(true)
                                    .atView(ivExample)
                                    .asAttachList(
                                        arrayOf(
                                            this@MineSRFragment.getString(R.string.delete),
                                            this@MineSRFragment.getString(R.string.menu_share)
                                        ),
                                        null
                                    ) { index, _ ->
                                        when(index) {
                                            0 -> {
                                                // The item leaves the adapter at once, before its
                                                // database row is removed on the IO thread.
                                                myGalleryAdapter?.remove(text)
                                                myGalleryAdapter?.delete(position, text)
                                                lifecycleScope.launch(Dispatchers.IO) {
                                                    DaoUtils.deleteSRData(text)
                                                    withContext(Dispatchers.Main) {
                                                        val selectedItemList: MutableSet<MySRModel> = LinkedHashSet()
                                                        selectedItemList.add(text)
                                                        // The server call gets a one-element ordered set
                                                        // holding only the deleted model; its completion
                                                        // callback does nothing.
                                                        deleteServerUrl(mActivity, selectedItemList) {}
                                                        Toast.makeText(mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
                                                        // Reloading resets page to 0 and replaces the list
                                                        // with the first page, so any further pages the user
                                                        // had loaded must be fetched again.
                                                        loadMyGallery()
                                                    }
                                                }
                                            }
                                            1 -> {
                                                // Requests the "STORAGE" permission through
                                                // XPermission before saving; both denial and a
                                                // failed save end in the same share_error toast.
                                                XPermission.create(mActivity, "STORAGE")
                                                    .callback(object : XPermission.SimpleCallback {
                                                        override fun onGranted() {
                                                            // Saves the image at the item's URL and hands a URI
                                                            // string to the callback; a null value is treated as
                                                            // failure.
                                                            XPopupUtils.saveBmpToAlbumShare(mActivity,
                                                                SmartGlideImageLoader(),
                                                                text.url
                                                            ) { uriStr ->
                                                                mActivity.runOnUiThread {
                                                                    // The result is handled inside runOnUiThread, so the
                                                                    // share call and the toast run on the main thread
                                                                    // whatever thread the callback arrives on.
                                                                    if (uriStr != null) {
                                                                        // 分享
                                                                        BitmapUtils.shareImage(mActivity, uriStr)
                                                                    } else {
                                                                        Toast.makeText(mActivity, R.string.share_error, Toast.LENGTH_SHORT).show()
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        override fun onDenied() {
                                                            Toast.makeText(mActivity, R.string.share_error, Toast.LENGTH_SHORT).show()
                                                        }
                                                    })
                                                    .request()
                                            }

                                        }
                                    }

                            mAlertDialog.show()
                        }

                    })
                }
                with(staggeredGridLayoutManager) {
                    // GAP_HANDLING_NONE stops the layout manager from moving items on its own to
                    // close gaps; the idle scroll listener above reassigns spans instead.
                    gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
                // 取消默认的条目变化动画
                with(itemAnimator as DefaultItemAnimator){
                    // Both casts point at the same animator, which must be a DefaultItemAnimator
                    // or either cast throws; turning off change animations and setting a zero
                    // change duration keeps updated items from flashing.
                    supportsChangeAnimations = false
                }
                with(itemAnimator as SimpleItemAnimator) {
                    supportsChangeAnimations =false
                }
                itemAnimator?.changeDuration = 0
                adapter = myGalleryAdapter
                // Transparent 16dp dividers act only as spacing between cells in both columns.
                val dividerItemDecoration = StaggeredDividerDecoration.builder(mActivity)
                    .color(Color.TRANSPARENT)
                    .size(16, TypedValue.COMPLEX_UNIT_DIP)
                    .build()
                dividerItemDecoration.addTo(this)
            }
        }
        // Loads the first page once the list is fully wired.
        loadMyGallery()
    }

    /**
     * Replaces the whole list with page 0 and decides from the total count whether load more is
     * offered; also used to refresh after deletions.
     */
    fun loadMyGallery() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val allSRCount = DaoUtils.allSRCount
            logd("sr queryAllData: $allSRCount")
            val srDataList = DaoUtils.querySRData(page)
            withContext(Dispatchers.Main) {
                // 如果没有数据就显示 empty
                if (allSRCount < 1) {
                    // With no rows the list is cleared and the empty view shown; the load-more
                    // flag is left as it was.
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    logd("empty run: $allSRCount")
                } else {
                    // 如果全部加载完之后的处理
                    if (srDataList.size >= allSRCount) {
                        // For example, a total of 12 with a first page of 12 rows disables load
                        // more, while a total of 30 with 20 rows enables it.
                        search_refresh_view?.setEnableLoadMore(false)
                        // page is held at 0 because no further page exists.
                        page = 0
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    if (srDataList.size > 1) {
                        srDataList?.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.setList(srDataList)
                    // The adapter gets the database total, not the number of loaded rows.
                    myGalleryAdapter?.setTotalNum(allSRCount.toInt())
                    logd("total: $allSRCount")
                }
            }
        }
    }

    /**
     * Forwards the edit-mode flag to the adapter; exitEditModel makes the same call with false.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }

    /**
     * Deletes the adapter's selected items from the database and the server, or asks the user to
     * select items when none are selected.
     */
    fun deleteItem() {
        myGalleryAdapter?.apply {
            if (selectedItemList.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val allcount = DaoUtils.allSRCount
                    logd("allcount: $allcount")
                    // The check compares counts only: if the selection size equals the row count,
                    // every row is dropped with one deleteAllSRImages call; otherwise each
                    // selected model is deleted separately.
                    if (selectedItemList.size == allcount.toInt()) {
                        logd("allcount if: " + selectedItemList.size)
                        DaoUtils.deleteAllSRImages()
                    } else {
                        logd("allcount else: " + selectedItemList.size)
                        // Walks the selection from last to first with elementAt, so each step
                        // looks the set up by position.
                        for (i in selectedItemList.size - 1 downTo 0) {
                            val myModel = selectedItemList.elementAt(i)
                            DaoUtils.deleteSRData(myModel)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // Gets the same selection, read before the adapter's delete() below runs.
                        deleteServerUrl(mActivity, selectedItemList) {}
                        if (selectedItemList.size == allcount.toInt()) {
                            // When everything was deleted no reload happens here; an "exit_model"
                            // event goes out over EventBus for its subscribers to handle.
                            EventBus.getDefault().post(MyEvent("exit_model"))
                            logd("adaper count: " + myGalleryAdapter?.data?.size)
                        } else {
                            // Otherwise the list is rebuilt from page 0 out of the rows that
                            // remain.
                            loadMyGallery()
                        }
                        delete()
                        Toast.makeText(mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // With an empty selection nothing is deleted and no coroutine is started.
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT).show()
            }
        }
    }

}

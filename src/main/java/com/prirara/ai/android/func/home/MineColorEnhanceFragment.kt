/*
 * Shows the stored color-enhanced images in a two-column staggered grid, reading pages and counts
 * from DaoUtils on the IO dispatcher and handing the results to ColorEnhanceAdapter on the main
 * thread. onViewCreated calls initView, which sets up the list, the pull-up load-more listener and
 * the item callbacks, and then calls loadMyGallery to fill page 0. The page field is shared state:
 * load-more increments it before each query, and loadMyGallery resets it to 0. Images are deleted
 * either as a batch taken from the adapter's selectedItemList in edit mode or one at a time from a
 * long-press menu. Each delete path then reloads the list or posts an "exit_model" event.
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
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ColorModel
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

class MineColorEnhanceFragment : Fragment() {
    private var myGalleryAdapter: ColorEnhanceAdapter? = null
    private var emptyView: DefaultView? = null
    /**
     * Assigned in onAttach, so it is only usable after attach. Every toast and popup in this class
     * uses it as its context.
     */
    lateinit var mActivity: MainActivity
    /**
     * Zero-based page index passed to queryColorImageData. Load-more increments it, and initView
     * and loadMyGallery set it back to 0.
     */
    private var page: Int = 0
    private var search_refresh_view: RefreshTopLayout? = null
    companion object {

        fun newInstance(): MineColorEnhanceFragment {
            return MineColorEnhanceFragment()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host activity is not MainActivity.
        mActivity = context as MainActivity
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_color_enhance_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * When nothing is selected, only a toast is shown and storage is untouched. Otherwise the
     * selection size is compared with the stored total. For example, 5 of 5 selected clears the
     * table in one call and posts "exit_model", while 2 of 5 selected deletes those two rows and
     * reloads the list.
     */
    fun deleteItem() {
        myGalleryAdapter?.let { adapter ->
            if (adapter.selectedItemList.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    val allCount = DaoUtils.getAllColorImageCount()
                    logd("allcount: $allCount")
                    // Only the counts are compared, not which rows are selected. allCount is read
                    // once, before any deletion.
                    if (adapter.selectedItemList.size == allCount.toInt()) {
                        logd("allcount if: ${adapter.selectedItemList.size}")
                        DaoUtils.deleteAllColorImages()
                    } else {
                        logd("allcount else: ${adapter.selectedItemList.size}")
                        // Walks the selection from its last index down to 0, using elementAt to
                        // fetch each item.
                        for (i in (adapter.selectedItemList.size - 1)
                                    downTo 0)
                        {
                            adapter.selectedItemList.elementAt(i)
                                .let { DaoUtils.deleteColorImageData(it) }
                        }
                    }

                    // UI work has to run on Main. The same size check is repeated here against the
                    // allCount read before the deletes.
                    withContext(Dispatchers.Main) {
                        if (adapter.selectedItemList.size == allCount.toInt()) {
                            EventBus.getDefault().post(MyEvent("exit_model"))
                            logd("adaper count: ${myGalleryAdapter?.data?.size}")
                        } else {
                            loadMyGallery()
                        }
                        // Called only after the comparison above, so that comparison sees the same
                        // selection size that decided how storage was deleted.
                        adapter.delete()
                        Toast.makeText(
                            mActivity,
                            getString(R.string.str_delete_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }
            } else {
                Toast.makeText(
                    mActivity,
                    getString(R.string.str_select_items),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

        }
    }

    private fun initView() {
        // view is non-null here because initView is only called from onViewCreated.
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val rv_my_gallery = view?.findViewById<RecyclerView>(R.id.rv_my_gallery)
        search_refresh_view?.setEnableRefresh(false)
        // page is incremented before the query, so the first pull after loadMyGallery asks for
        // page 1.
        search_refresh_view?.setOnLoadMoreListener {
            page++
            lifecycleScope.launch(Dispatchers.IO) {
                val count = DaoUtils.getAllColorImageCount()
                val list = DaoUtils.queryColorImageData(page)
                withContext(Dispatchers.Main) {
                    search_refresh_view?.finishLoadMore()
                    // Load-more is switched off once the rows shown plus this page reach the stored
                    // total. Otherwise it stays on for the next pull.
                    if ((myGalleryAdapter?.data?.size ?: 0) + list.size >= count) {
                        search_refresh_view?.setEnableLoadMore(false)
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    // Sorts newest first by date within this page only. Earlier pages in the
                    // adapter are not re-sorted with it. Lists with 0 or 1 items are left as they
                    // are.
                    if (list.size > 1) {
                        list.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.addData(list)
                }
            }
        }

        // Together with the next line, this means load-more runs only on an explicit pull: not
        // automatically, and not when the content is shorter than the screen.
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)

        // Starts with no data. loadMyGallery fills it at the end of initView.
        val adapter = ColorEnhanceAdapter(null)
        val empty = DefaultView(mActivity)
        page = 0
        // Stays off until loadMyGallery finds more stored rows than its first page returned.
        search_refresh_view?.setEnableLoadMore(false)
        emptyView = empty
        myGalleryAdapter = adapter

        rv_my_gallery?.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.isFocusable = false
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

            recyclerView.layoutManager = layoutManager

            // When scrolling stops, spans are reassigned and decorations redrawn. This rebalances
            // the staggered columns, which do not close their own gaps (see gapStrategy below).
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                                val lmm = recyclerView.layoutManager as StaggeredGridLayoutManager?
                                lmm?.invalidateSpanAssignments()
                                recyclerView.invalidateItemDecorations()
                            }
                        }
                    }
                }
            })

            adapter.setItemClickCallBack(object : ColorEnhanceAdapter.ItemClickCallBack {
                // Opens a full-screen viewer at the clicked position. It lists the paths of only
                // the rows loaded into the adapter so far, so pages not yet loaded are not in the
                // viewer.
                override fun onMyItemClick(position: Int, text: ColorModel, ivExample: RoundedImageView) {
                    val data = myGalleryAdapter?.data
                    val url = mutableListOf<String>()
                    if (data != null) {
                        for (item in data) {
                            url.add(item.path)
                        }
                    }

                    XPopup.Builder(recyclerView.context)
                        .asImageViewer(ivExample, position, url.toList(),
                            { popupView, i -> },
                            SmartGlideImageLoader()).show()

                }

                // Shows a dark menu anchored to the pressed image. Index 0 deletes it and index 1
                // shares it.
                override fun onMyItemLongClick(position: Int, text: ColorModel, ivExample: RoundedImageView) {
                    XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(
                            arrayOf(
                                getString(R.string.str_delete_image),
                                getString(R.string.str_share_image)
                            ), null) { i, s ->
                            when (i) {
                                0 -> {
                                    // The row is removed from the adapter at once, then deleted
                                    // from storage on IO. After that, loadMyGallery reloads from
                                    // page 0, which drops any extra pages that were loaded.
                                    adapter.remove(text)
                                    adapter.delete(position, text)
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        DaoUtils.deleteColorImageData(text)
                                        withContext(Dispatchers.Main) {
                                            Toast.makeText(
                                                mActivity,
                                                getString(R.string.str_delete_success),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            loadMyGallery()
                                        }
                                    }

                                }
                                1 -> {
                                    // Sharing first asks for storage permission. Once granted, the
                                    // image at text.path is saved through the Glide loader and the
                                    // resulting file is shared.
                                    XPermission
                                        .create(mActivity, "STORAGE")
                                        .callback(object : XPermission.SimpleCallback {
                                            override fun onGranted() {
                                                XPopupUtils.saveBmpToAlbumShare(mActivity, SmartGlideImageLoader(), text.path) { file ->
                                                    mActivity.runOnUiThread {
                                                        if (file != null) {
                                                            BitmapUtils.shareImage(mActivity, file)
                                                        } else {
                                                            Toast.makeText(mActivity, R.string.str_permission_denied, Toast.LENGTH_SHORT).show()
                                                        }
                                                    }
                                                }

                                            }

                                            override fun onDenied() {
                                                Toast.makeText(mActivity, R.string.str_permission_denied, Toast.LENGTH_SHORT).show()
                                            }
                                        })
                                        .request()

                                }
                            }
                        }
                        .show()
                }

            })

            // Stops the layout manager from moving items on its own to fill gaps. Gaps are handled
            // by the idle-scroll listener above.
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            // The cast assumes the default animator is still installed. Turning change animations
            // off and setting the change duration to 0 makes rebound items update without a
            // cross-fade.
            val animator: SimpleItemAnimator = recyclerView.itemAnimator as DefaultItemAnimator
            animator.supportsChangeAnimations = false
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recyclerView.itemAnimator?.changeDuration = 0

            recyclerView.adapter = adapter
            // The divider is transparent, so it only adds 16dp of spacing between cells.
            val staggerDivider = StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build()
            staggerDivider.addTo(recyclerView)
        }

        loadMyGallery()
    }


    /**
     * Resets page to 0 and reads the stored count and page 0 on IO. If the count is below 1, it
     * clears the list and shows the empty view. Otherwise load-more is enabled only when page 0
     * holds fewer rows than the total. For example, a count of 25 with a page of 20 enables it,
     * while a count of 12 with a page of 12 disables it.
     */
    fun loadMyGallery() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val count = DaoUtils.getAllColorImageCount()
            logd("color queryAllData: $count")
            val allData = DaoUtils.queryColorImageData(page)

            withContext(Dispatchers.Main) {
                if (count < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    logd("empty run: $count")
                } else {
                    if (allData.size >= count) {
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    if (allData.size > 1) {
                        allData.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.setList(allData)
                    // Given the stored total, not the number of rows loaded.
                    myGalleryAdapter?.setTotalNum(count.toInt())
                    logd("total: $count")
                }
            }


        }
    }

    /**
     * Forwards the edit flag to the adapter. exitEditModel below does the same thing with false.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }
}

/*
 * Shows the finished digital avatar records stored in the local database in a two-column staggered
 * grid, with paging, deletion and an edit mode. onViewCreated calls initView, which wires
 * load-more on the refresh layout, builds the adapter, sets up the RecyclerView and then calls
 * loadDigitalAvatarFinishModel to fetch the first page. Database reads and deletes run on
 * Dispatchers.IO inside lifecycleScope, and each adapter or view update runs after switching back
 * to Main. The page field is shared: load-more increments it and a full reload resets it to 0.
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
import com.prirara.ai.android.cons.deleteDigitalAvatarFinishServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class MineDigitalAvatarFinishFragment : Fragment() {
    /**
     * Zero-based page index passed to DaoUtils.queryDigitalAvatarFinishDataData. Each load-more
     * increments it, and loadDigitalAvatarFinishModel resets it to 0.
     */
    private var page = 0
    companion object {
        fun newInstance(): MineDigitalAvatarFinishFragment {
            return MineDigitalAvatarFinishFragment()
        }
    }

    var myGalleryAdapter: MineDigitalAvatarFinishAdapter? = null
    var emptyView: DefaultView? = null
    /**
     * Set in onAttach by casting the host context, so attaching to a host that is not MainActivity
     * throws ClassCastException. It serves as the context for toasts, popups, DefaultView and the
     * divider builder, so nothing that uses it may run before onAttach.
     */
    lateinit var mActivity: MainActivity
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    /**
     * Batch-deletes the adapter's selectedItemList. If the selection size equals the stored row
     * count, one delete-all call replaces the single deletes. For example, with 5 rows stored and
     * 5 selected, all rows are deleted and "exit_model" is posted. With 3 of 5 selected, three
     * single deletes run and then the list reloads. An empty selection only shows a toast, and a
     * null adapter does nothing.
     */
    fun deleteItem() {
        myGalleryAdapter?.let {
            if (it.selectedItemList.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // The count is read before any delete, so the comparisons after the deletes
                    // still use the count from before them.
                    val allcount = DaoUtils.allDigitalAvatarFinishDataCount
                    logd("allcount: $allcount")
                    if (it.selectedItemList.size == allcount.toInt()) {
                        logd("allcount if: " + it.selectedItemList.size)
                        DaoUtils.deleteAllDigitalAvatarFinishDataImages()
                    } else {
                        logd("allcount else: " + it.selectedItemList.size)
                        for (i in it.selectedItemList.size - 1 downTo 0) {
                            DaoUtils.deleteDigitalAvatarFinishDataData((it.selectedItemList.elementAt(i)))

                        }
                    }
                    // The server call and UI updates run on Main. The server callback is empty, so
                    // its result is not acted on, and the local rows are already gone either way.
                    withContext(Dispatchers.Main) {
                        deleteDigitalAvatarFinishServerUrl(
                            mActivity,
                            it.selectedItemList
                        ) {

                        }
                        if (it.selectedItemList.size == allcount.toInt()) {
                            EventBus.getDefault()
                                .post(
                                    MyEvent(
                                        "exit_model"
                                    )
                                )
                            logd("adaper count: ${myGalleryAdapter?.data?.size}")
                        } else {
                            loadDigitalAvatarFinishModel()
                        }
                        // This runs before the reload above delivers its list, because that reload
                        // is a separate coroutine.
                        it.delete()
                        Toast.makeText(
                            mActivity,
                            getString(R.string.str_delete_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    var search_refresh_view: RefreshTopLayout? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recipe_layout, container, false)
    }

    private fun initView() {
        // These lookups rely on the fragment's root view existing, which holds because initView is
        // only called from onViewCreated.
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val rcl = view?.findViewById<RecyclerView>(R.id.rcl)
        search_refresh_view?.let { refreshLayout ->
            refreshLayout.setEnableRefresh(false)
            // Increments page before querying, so the first load-more fetches page 1. Load-more is
            // disabled once the adapter's current size plus the new page reaches the total. For
            // example, with a total of 25, 20 shown and 5 fetched, 25 >= 25 disables it.
            refreshLayout.setOnLoadMoreListener {
                page++
                lifecycleScope.launch(Dispatchers.IO) {
                    val total = DaoUtils.allDigitalAvatarFinishDataCount
                    val list: MutableList<DigitalAvatarFinishModel> =
                        DaoUtils.queryDigitalAvatarFinishDataData(page)
                    withContext(Dispatchers.Main) {
                        search_refresh_view?.finishLoadMore()
                        if ((myGalleryAdapter?.data?.size ?: 0) + list.size >= total) {
                            search_refresh_view?.setEnableLoadMore(false)
                        } else {
                            search_refresh_view?.setEnableLoadMore(true)
                        }
                        // Only the newly fetched page is sorted newest-first before it is
                        // appended. Earlier items are not re-sorted.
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

        // Together with the setEnableLoadMore(false) below, more items load only on an explicit
        // pull-up, and only after loadDigitalAvatarFinishModel turns load-more on.
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)
        myGalleryAdapter = MineDigitalAvatarFinishAdapter(null)
        emptyView = DefaultView(mActivity)
        page = 0
        search_refresh_view?.setEnableLoadMore(false)

        rcl?.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.isFocusable = false
            val staggeredGridLayoutManager =
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.layoutManager = staggeredGridLayoutManager
            // When scrolling stops, span assignments and item decorations are recomputed. This
            // lets the staggered grid, which uses GAP_HANDLING_NONE, re-lay out the items and
            // their spacing.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                            val staggeredGridLayoutManager =
                                recyclerView.layoutManager as StaggeredGridLayoutManager?
                            staggeredGridLayoutManager?.invalidateSpanAssignments()
                        }
                        recyclerView.invalidateItemDecorations()
                    }
                }
            })

            myGalleryAdapter?.let {
                it.setItemClickCallBack(object :
                    MineDigitalAvatarFinishAdapter.ItemClickCallBack {

                    // A plain tap does nothing. Only long-press has behaviour.
                    override fun onMyItemClick(
                        position: Int,
                        text: DigitalAvatarFinishModel,
                        ivExample: RoundedImageView
                    ) {
                    }

                    // A long-press opens a dark list with one delete entry anchored to the image.
                    // Choosing index 0 removes the item from the adapter at once, deletes its row
                    // on IO, then on Main requests the server delete and reloads from page 0.
                    override fun onMyItemLongClick(
                        position: Int,
                        text: DigitalAvatarFinishModel,
                        ivExample: RoundedImageView
                    ) {
                        XPopup.Builder(mActivity).isDarkTheme(true)
                            .atView(ivExample)
                            .asAttachList(
                                arrayOf(getString(R.string.str_delete)),
                                null
                            ) { p, txt ->
                                if (p == 0) {
                                    myGalleryAdapter?.remove(text)
                                    myGalleryAdapter?.delete(position, text)
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        DaoUtils.deleteDigitalAvatarFinishDataData(text)
                                        withContext(Dispatchers.Main) {
                                            deleteDigitalAvatarFinishServerUrl(
                                                mActivity,
                                                mutableSetOf(text)
                                            ) {

                                            }
                                            Toast.makeText(
                                                mActivity,
                                                getString(R.string.str_delete_success),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            loadDigitalAvatarFinishModel()
                                        }
                                    }
                                }
                            }.show()
                    }
                })
            }
            // Both casts below assume the default animator is a DefaultItemAnimator. Setting
            // another animator type before this point would throw. Turning off change animations
            // and using a zero change duration stops rebinding items from animating.
            staggeredGridLayoutManager.gapStrategy =
                StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            recyclerView.itemAnimator?.changeDuration = 0L
            recyclerView.adapter = myGalleryAdapter
            recyclerView.let {
                // Transparent divider used only as spacing.
                val itemDecoration = StaggeredDividerDecoration.builder(mActivity)
                    .color(Color.TRANSPARENT)
                    .size(
                        16,
                        TypedValue.COMPLEX_UNIT_DIP
                    )
                    .build()
                itemDecoration.addTo(recyclerView)
            }
        }
        // The first load runs only after the adapter is attached, so its setList call reaches the
        // RecyclerView.
        loadDigitalAvatarFinishModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Resets page to 0, then reads the total count and the first page on IO. On Main, a total
     * below 1 clears the list and shows the empty view. Otherwise load-more is enabled only when
     * the first page is smaller than the total. For example, with a total of 30 and a first page
     * of 20, load-more is enabled. With a total of 12 and 12 fetched, it is disabled.
     */
    fun loadDigitalAvatarFinishModel() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val total = DaoUtils.allDigitalAvatarFinishDataCount
            logd("image queryAllData: $total")
            val list: MutableList<DigitalAvatarFinishModel> = DaoUtils.queryDigitalAvatarFinishDataData(page)
            withContext(Dispatchers.Main) {
                if (total < 1) {
                    myGalleryAdapter?.setList(null)

                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                    logd("empty run: $total")
                } else {
                    if (list.size >= total) {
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
                    // The count is converted with toInt before being handed to the adapter.
                    myGalleryAdapter?.setTotalNum(total.toInt())
                    logd("total: $total")
                }
            }
        }
    }

    private var basePopupView: BasePopupView? = null
    /**
     * Both methods forward to the adapter's edit mode. Before initView has created the adapter,
     * they do nothing.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }
    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }

    /**
     * Releases the popup held in basePopupView, if there is one, before the fragment is torn down.
     */
    override fun onDestroy() {
        basePopupView?.destroy()
        super.onDestroy()
    }
}

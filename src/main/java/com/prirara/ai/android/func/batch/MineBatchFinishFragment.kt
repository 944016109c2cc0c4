/*
 * Shows completed batch tasks in a two-column grid, reading pages from DaoUtils on the IO
 * dispatcher and applying them to MineBatchFinishAdapter on the main thread. loadMyGallery resets
 * to page 0 and replaces the list, while the load-more listener advances the page and appends to
 * it. Tasks are deleted either in bulk from the adapter's selection (deleteItem) or one at a time
 * from a long-press popup. Both paths remove each folder's item rows, call
 * deleteBatchImageServerUrl for them, then delete the task row.
 */
package com.prirara.ai.android.func.batch

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.FileUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.lxj.xpopup.XPopup
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteBatchImageServerUrl
import com.prirara.ai.android.cons.downloadPicVideoAnimePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.BatchTaskFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class MineBatchFinishFragment:Fragment() {

    /**
     * Set in onAttach by a cast, so hosting this fragment outside MainActivity throws
     * ClassCastException.
     */
    private lateinit var mActivity: MainActivity
    private var emptyView: DefaultView? = null
    private var myGalleryAdapter: MineBatchFinishAdapter? = null
    private var search_refresh_view: RefreshTopLayout? = null
    /**
     * Page index passed to queryBatchImageFinishData; loadMyGallery and initView reset it to 0,
     * and each load-more adds one.
     */
    private var page = 0
    companion object {
        fun newInstance(): MineBatchFinishFragment {
            return MineBatchFinishFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fg_mine_batch_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    /**
     * Called for bulk deletion in edit mode; the selection is copied with toList so the coroutine
     * iterates a fixed list.
     */
    fun deleteItem(){
        myGalleryAdapter?.apply {
            if (selectedItemList.isNotEmpty()){
                val selected = selectedItemList.toList()
                lifecycleScope.launch(Dispatchers.IO) {
                    val allcount = DaoUtils.allBatchImageFinishCount
                    logd("allcount: $allcount")
                    // allcount is the stored total read before any deletion, e.g. 5 selected of 5
                    // stored clears every row in one call and empties the download directory;
                    // otherwise folders are removed one by one.
                    if (selected.size == allcount.toInt()){
                        logd("allcount if: ${selected.size}")
                        DaoUtils.deleteAllBatchImageFinishImages()
                        FileUtils.deleteFilesInDir(downloadPicVideoAnimePath)
                    }else{
                        logd("allcount else: ${selected.size}")
                        // Walks the snapshot from the end; a model with a null folderId skips the
                        // item-row cleanup and only has its task row deleted.
                        for (i in selected.size - 1 downTo 0) {
                            val model = selected.elementAt(i)
                            model.folderId?.let { folderId ->
                                val batchItemFinishData = DaoUtils.queryFolderBatchItemFinishData(folderId)
                                // The completion callback is empty, so local rows are deleted
                                // regardless of the server call's outcome.
                                deleteBatchImageServerUrl(mActivity, batchItemFinishData.toMutableSet()) {

                                }
                                for (j in batchItemFinishData.size - 1 downTo 0) {
                                    DaoUtils.deleteBatchItemFinishData(batchItemFinishData[j])
                                }
                            }
                            DaoUtils.deleteBatchImageFinishData(model)
                        }
                    }
                    withContext(Dispatchers.Main){
                        // Reuses the pre-delete count: a full wipe posts the exit_model event,
                        // while a partial one reloads from page 0, before the adapter's delete()
                        // clears its selection state.
                        if (selected.size == allcount.toInt()){
                            EventBus.getDefault().post(MyEvent("exit_model"))
                            logd("adaper count: ${this@MineBatchFinishFragment.myGalleryAdapter?.data?.size}")
                        }else{
                            loadMyGallery()
                        }
                        delete()
                        Toast.makeText(mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
                    }
                }
            }else{
                // Nothing selected, so no database work runs.
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Needs the fragment's view, so it runs from onViewCreated; pull-to-refresh is off and only
     * load-more paging is used.
     */
    private fun initView() {
        this.search_refresh_view = view?.findViewById<View>(R.id.search_refresh_view) as RefreshTopLayout?
        val recyclerView = view?.findViewById<View>(R.id.recycle_gallery) as RecyclerView?
        search_refresh_view?.apply {
            setEnableRefresh(false)
            setOnLoadMoreListener {
                // Incremented before the query, so the first load-more fetches page 1 after
                // loadMyGallery showed page 0.
                page++
                lifecycleScope.launch(Dispatchers.IO){
                    val allBatchImageFinishCount = DaoUtils.allBatchImageFinishCount
                    val batchItemImageData = DaoUtils.queryBatchImageFinishData(page)
                    withContext(Dispatchers.Main){
                        search_refresh_view?.finishLoadMore()
                        // Load-more is turned off once the rows shown plus this page reach the
                        // stored total.
                        if ((myGalleryAdapter?.data?.size ?: 0) + batchItemImageData.size >= allBatchImageFinishCount){
                            search_refresh_view?.setEnableLoadMore(false)
                        }else{

                            search_refresh_view?.setEnableLoadMore(true)
                        }
                        // Sorting is newest-first by date within the fetched page only, so
                        // ordering across page boundaries depends on the query.
                        if (batchItemImageData.size > 1){
                            batchItemImageData.sortByDescending {
                                it.date
                            }
                        }
                        myGalleryAdapter?.addData(batchItemImageData)
                    }
                }
            }
        }
        search_refresh_view?.apply {

            // Loading more never starts by itself, either for a short list or on reaching the end;
            // the user must pull up.
            setEnableLoadMoreWhenContentNotFull(false);
            setEnableAutoLoadMore(false)
        }
        val gridLayoutAdapter = MineBatchFinishAdapter(null)
        emptyView = DefaultView(mActivity)
        page = 0
        // Load-more stays off until loadMyGallery compares the first page with the stored total.
        search_refresh_view?.setEnableLoadMore(false)
        this.myGalleryAdapter = gridLayoutAdapter
        recyclerView?.apply {
            setHasFixedSize(true)
            isFocusable = false
            layoutManager = GridLayoutManager(mActivity, 2)
            // A tap opens BatchDetailActivity with the task's folder id under the key folder_id.
            myGalleryAdapter?.setItemClickCallBack(object : MineBatchFinishAdapter.ItemClickCallBack {
                override fun onItemSaveClick(position: Int, folderId: String, itemData: BatchTaskFinishModel) {
                    val bundle = Bundle()
                    bundle.putString("folder_id", folderId)
                    ActivityUtils.startIntent(mActivity, bundle, BatchDetailActivity::class.java, false)
                }

                // The popup has one action, so index 0 is delete.
                override fun onMyItemLongClick(position: Int, itemData: BatchTaskFinishModel, v: View) {
                    val popupMenu = XPopup.Builder(mActivity).isDarkTheme(true).atView(v)
                    val actions = arrayOf(getString(R.string.delete))
                    popupMenu.asAttachList(actions, null) { index, _ ->
                        when(index){
                            0 -> {
                                // The row leaves the adapter at once, before the database work;
                                // this path assumes folderId is non-null, unlike deleteItem, which
                                // skips null folders.
                                myGalleryAdapter?.remove(itemData)
                                myGalleryAdapter?.delete(position, itemData)
                                lifecycleScope.launch(Dispatchers.IO){
                                    val folderId = itemData.folderId
                                    val batchItemFinishData = DaoUtils.queryFolderBatchItemFinishData(folderId!!)
                                    deleteBatchImageServerUrl(mActivity, batchItemFinishData.toMutableSet()) {

                                    }
                                    for (i in batchItemFinishData.size - 1 downTo 0) {
                                        DaoUtils.deleteBatchItemFinishData(batchItemFinishData[i])
                                    }
                                    DaoUtils.deleteBatchImageFinishData(itemData)
                                    withContext(Dispatchers.Main){


                                    }
                                }

                            }
                        }
                    }.show()
                }
            })
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Change animations are off and their duration is zero, so item updates redraw in
            // place instead of cross-fading.
            itemAnimator?.changeDuration = 0
            adapter = myGalleryAdapter
        }

        recyclerView?.let {
            // Transparent 16 dp spacing between cells and around the outer edges, including the
            // first, last and side gaps.
            DividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, 1)
                .showFirstDivider()
                .showLastDivider()
                .showSideDividers()
                .build().addTo(it)
        }

        loadMyGallery()
    }

    /**
     * Reloads from page 0 and replaces the whole list; used on first display and after a partial
     * bulk delete.
     */
    fun loadMyGallery() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO){
            val allcount = DaoUtils.allBatchImageFinishCount
            logd("control queryAllData: $allcount")
            val batchItemImageData = DaoUtils.queryBatchImageFinishData(page)
            withContext(Dispatchers.Main){
                // With no stored tasks the list is cleared and DefaultView is set as the adapter's
                // empty view.
                if (allcount < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.apply {
                        myGalleryAdapter?.setEmptyView(this)
                    }
                    logd("empty run: $allcount")
                } else {
                    // If the first page already holds every row, e.g. 8 returned of 8 stored,
                    // load-more is disabled; otherwise it is enabled for the next page.
                    if (batchItemImageData.size >= allcount){
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    }else{
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    if (batchItemImageData.size > 1){
                        batchItemImageData.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.setList(batchItemImageData)
                    // The adapter receives the stored total rather than the number of rows loaded.
                    myGalleryAdapter?.setTotalNum(allcount.toInt())
                    logd("total: $allcount")
                }

            }
        }
    }

    /**
     * Edit-mode state lives in the adapter; this and exitEditModel only forward the flag.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel(){
        myGalleryAdapter?.editModel(false)
    }

}

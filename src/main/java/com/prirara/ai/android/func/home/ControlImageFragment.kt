/*
 * Shows stored control images in a two-column staggered grid. It loads them page by page from
 * DaoUtils on the IO dispatcher and hands the results to ControlImageAdapter on the main thread.
 * loadMyGallery resets to the first page and replaces the list, while the load-more listener moves
 * to the next page and appends; both compare the loaded count with DaoUtils.getAllControlCount()
 * to turn load-more on or off. Deletions come from deleteItem for the adapter's selected set or
 * from the long-click menu for one item; each removes database rows, refreshes the screen and then
 * calls deleteControlServerUrl. A tap opens an XPopup image viewer over all loaded URLs, and
 * editModel and exitEditModel pass edit mode on to the adapter.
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
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteControlServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ControlModel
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

class ControlImageFragment : Fragment() {
    /**
     * Assigned in onAttach and used for toasts, popups and permission requests.
     */
    lateinit var mActivity: MainActivity
    var search_refresh_view: RefreshTopLayout? = null
    private var myGalleryAdapter: ControlImageAdapter? = null
    private var emptyView: DefaultView? = null
    /**
     * Zero-based page index passed to DaoUtils.queryControlData; initView and loadMyGallery reset
     * it to 0, and only the load-more listener increments it.
     */
    private var page = 0
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any host other than
        // MainActivity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_my_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView finds its widgets through view?.findViewById, so it can only run once
        // onCreateView has returned the inflated layout.
        initView()
    }


    /**
     * Does nothing while the adapter is null, and only shows a prompt when nothing is selected.
     */
    fun deleteItem() {
        myGalleryAdapter?.let {
            if (it.selectedItemList.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO){
                    // Counting first lets a full selection use one bulk delete: for example, 5
                    // selected of 5 stored calls deleteAllControlImages, while 3 of 5 makes three
                    // deleteControlData calls.
                    val allcount = DaoUtils.getAllControlCount()
                    logd("allcount: $allcount")
                    if (it.selectedItemList.size == allcount.toInt()) {
                        logd("allcount if: ${it.selectedItemList.size}")
                        DaoUtils.deleteAllControlImages()
                    } else {
                        logd("allcount else: ${it.selectedItemList.size}")
                        // Walks the selected set from its last element down to index 0.
                        for (j in it.selectedItemList.size - 1 downTo 0) {
                            DaoUtils.deleteControlData(it.selectedItemList.elementAt(j))
                        }
                    }

                    // The adapter, toasts and event posting are touched only after switching back
                    // to the main dispatcher.
                    withContext(Dispatchers.Main){
                        // The same comparison picks the follow-up step: if everything was deleted,
                        // an "exit_model" event is posted, otherwise the first page is reloaded.
                        if (it.selectedItemList.size == allcount.toInt()) {
                            val event = MyEvent("exit_model")
                            EventBus.getDefault().post(event)
                            logd("adaper count: ${myGalleryAdapter?.data?.size}")
                        } else {
                            loadMyGallery()
                        }
                        // loadMyGallery only launches a coroutine, so this adapter update runs
                        // before the reloaded list is set.
                        it.delete()
                        Toast.makeText(mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
                        // Server-side cleanup receives the same selected set that was deleted
                        // locally.
                        deleteControlServerUrl(mActivity,it.selectedItemList){

                        }
                    }
                }
            } else {
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val rvGallery = view?.findViewById<RecyclerView>(R.id.rv_myGallery)
        // Only load-more is used, and it stays off until loadMyGallery finds more rows than the
        // first page holds.
        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setOnLoadMoreListener {
            // The page is advanced before the query so that the next page is fetched.
            page++
            lifecycleScope.launch(Dispatchers.IO){
                val alldata = DaoUtils.getAllControlCount()
                val data = DaoUtils.queryControlData(page)
                withContext(Dispatchers.Main){
                    search_refresh_view?.finishLoadMore()
                    // Example: the adapter holds 20 items and this page returns 7 out of 27 in
                    // total; 27 >= 27 turns load-more off, while 5 returned (25 < 27) keeps it on.
                    if ((myGalleryAdapter?.data?.size ?: 0) + data.size >= alldata) {
                        search_refresh_view?.setEnableLoadMore(false)
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    // Only the newly fetched page is sorted newest first; items already in the
                    // adapter keep their order.
                    if (data.size > 1) {
                        data.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.addData(data)
                }
            }
        }
        // Load-more fires only on an explicit pull-up, never by itself when the list does not fill
        // the screen or reaches its end.
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)
        // Starts with no data; loadMyGallery supplies the list.
        myGalleryAdapter = ControlImageAdapter(null)
        page = 0
        search_refresh_view?.setEnableLoadMore(false)
        // Built once here; it is attached to the adapter only when the stored count is below 1.
        emptyView = DefaultView(mActivity)
        rvGallery?.apply {
            setHasFixedSize(true)
            isFocusable = false
            val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            layoutManager = mLayoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Re-balance the staggered spans once scrolling has stopped
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                            val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager?
                            layoutManager?.let {
                                // Forces the items to be reassigned to columns, and recomputes the
                                // decorations so the spacing follows the new positions.
                                it.invalidateSpanAssignments()
                                recyclerView.invalidateItemDecorations()
                            }
                        }
                    }
                }
            })
            myGalleryAdapter?.setItemClickCallBack(object: ControlImageAdapter.ItemClickCallBack{
                override fun onMyItemClick(position: Int, text: ControlModel, ivExample: RoundedImageView) {
                    // Collects the URLs of every loaded item so the viewer can page from the
                    // tapped position; if the adapter has no data, the list is empty.
                    val data = myGalleryAdapter?.data?.let {it.map{ control ->
                        control.url
                    }}?:run{kotlin.collections.arrayListOf<String>()}.toList()
                    XPopup.Builder(context)
                        .asImageViewer(ivExample, position, data, object : OnSrcViewUpdateListener{
                            override fun onSrcViewUpdate(popupview: ImageViewerPopupView, position: Int) {

                            }
                        }, SmartGlideImageLoader())
                        .show()
                }

                // Menu entry 0 deletes the image and entry 1 saves and shares it.
                override fun onMyItemLongClick(position: Int, text: ControlModel, ivExample: RoundedImageView) {
                    XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(
                            arrayOf(getString(R.string.tip_delete), getString(R.string.btn_save_to_local)),
                            null
                        ) { index, _ ->
                            if (index == 0) {
                                // The item is removed from the adapter first so it disappears at
                                // once; the row is then deleted on IO and loadMyGallery reloads
                                // from page 0.
                                myGalleryAdapter?.remove(text)
                                myGalleryAdapter?.delete(position,text)
                                lifecycleScope.launch(Dispatchers.IO){
                                    DaoUtils.deleteControlData(text)
                                    withContext(Dispatchers.Main){
                                        Toast.makeText(mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
                                        loadMyGallery()
                                        deleteControlServerUrl(mActivity, mutableSetOf(text)){

                                        }
                                    }
                                }
                            }else if (index == 1) {
                                // Saving is attempted only after the storage permission is
                                // granted; a denial shows the same toast as a failed load.
                                XPermission.create(mActivity, "STORAGE")
                                    .callback(object : XPermission.SimpleCallback {
                                        override fun onGranted() {
                                            // Loads text.path through the Glide loader and reports
                                            // a content uri, whose handling is posted to the UI
                                            // thread.
                                            XPopupUtils.saveBmpToAlbumShare(
                                                mActivity,
                                                SmartGlideImageLoader(),
                                                text.path
                                            ) { uri ->
                                                mActivity.runOnUiThread {
                                                    // A null uri means the image could not be saved, so
                                                    // a toast is shown instead of sharing.
                                                    if (uri != null) {
                                                        BitmapUtils.shareImage(mActivity, uri)
                                                    }else{
                                                        Toast.makeText(mActivity,R.string.tip_not_load_pic, Toast.LENGTH_SHORT).show()
                                                    }
                                                }
                                            }
                                        }

                                        override fun onDenied() {
                                            Toast.makeText(mActivity,R.string.tip_not_load_pic, Toast.LENGTH_SHORT).show()
                                        }
                                    }).request()


                            }
                        }
                        .show()
                }

            })
            // Stops the layout manager from moving items between spans by itself; rebalancing
            // happens in the scroll listener when scrolling goes idle.
            mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // With change animations disabled and a zero duration, item updates are drawn straight
            // away without a change animation.
            itemAnimator?.changeDuration = 0
            adapter = myGalleryAdapter
            // A transparent 16dp divider acts as spacing between the grid cells.
            StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP).build().addTo(
                    this
                )
        }
        loadMyGallery()
    }

    /**
     * Always restarts from page 0 and replaces the adapter contents, which is why the deletion
     * paths call it to refresh.
     */
    fun loadMyGallery() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO){
            val alldata = DaoUtils.getAllControlCount()
            logd("control queryAllData: $alldata")
            var data = DaoUtils.queryControlData(page)
            withContext(Dispatchers.Main){
                // With no stored rows, the list is cleared and the empty view is shown in its
                // place.
                if (alldata < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                    logd("empty run: $alldata")
                }
                else
                {
                    // Example: the first page returns 20 rows; a total of 20 turns load-more off,
                    // while a total of 35 turns it on.
                    if (data.size >= alldata) {
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    }
                    else{
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    if (data.size > 1) {
                        data.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.setList(data)
                    // The adapter also receives the overall stored count, not just the size of the
                    // loaded page.
                    myGalleryAdapter?.setTotalNum(alldata.toInt())
                    logd("total: $alldata")
                }

            }
        }
    }

    fun editModel(edit: Boolean) {
        // exitEditModel below does the same as calling this with false.
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts at page 0 with an empty adapter.
         */
        fun newInstance(): ControlImageFragment {
            return ControlImageFragment()
        }
    }
}

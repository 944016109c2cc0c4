/*
 * Shows the locally stored avatar images in a two-column staggered grid, reading them page by page
 * through DaoUtils on the IO dispatcher and applying the results to AvatarImageAdapter on the main
 * thread. loadMyGallery resets to the first page and replaces the adapter's list, while the
 * load-more listener advances page and appends to it. Items are deleted either in bulk from the
 * adapter's selection through deleteItem, or one at a time from a long-press menu; both paths
 * delete the database rows and then call deleteAvatarServerUrl. Until initView has created the
 * adapter, the other methods reach it through a nullable reference and do nothing.
 */
package com.prirara.ai.android.func.avatar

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
import com.prirara.ai.android.cons.deleteAvatarServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.AvatarModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.AvatarImageAdapter
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class AvatarImageFragment : Fragment() {
    /**
     * Placeholder that is attached to the adapter whenever the stored avatar count is below 1.
     */
    var emptyView: DefaultView? = null

    /**
     * Set only in onAttach, where the context is cast to MainActivity, so a host of any other type
     * throws ClassCastException there.
     */
    lateinit var mActivity: MainActivity
    var myGalleryAdapter: AvatarImageAdapter? = null
    /**
     * Page index passed to DaoUtils.queryAvatarData; loadMyGallery resets it to 0, and each
     * load-more raises it by one before querying.
     */
    var page: Int = 0
    /**
     * Pull-to-refresh is switched off in initView, so this layout is used only for its load-more
     * footer.
     */
    var search_refresh_view: RefreshTopLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_avatar_image, container, false)
    }

    /**
     * Bulk delete of the adapter's selected items; with an empty selection it only shows the
     * "select items" toast.
     */
    fun deleteItem() {
        myGalleryAdapter?.apply {
            if (selectedItemList.isNotEmpty()) {

                lifecycleScope.launch(Dispatchers.IO) {
                    val allAvatarCount = DaoUtils.getAllAvatarCount()
                    logd("allcount: $allAvatarCount")
                    // When the selection size equals the stored count, the whole table is cleared
                    // in one call instead of row by row; for example, 5 selected out of 5 stored
                    // goes through deleteAllAvatarImages.
                    if (selectedItemList.size == allAvatarCount.toInt()) {
                        logd("allcount if: ${selectedItemList.size}")
                        DaoUtils.deleteAllAvatarImages()
                    } else {
                        logd("allcount else: ${selectedItemList.size}")
                        // Walks the selection from its last index down to 0, looking each element
                        // up with elementAt.
                        for (i in selectedItemList.size - 1 downTo 0) {
                            DaoUtils.deleteAvatarData(selectedItemList.elementAt(i))
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // Compares against the count read before anything was deleted. A full wipe
                        // posts the "exit_model" event, while a partial delete reloads the first
                        // page.
                        if (selectedItemList.size == allAvatarCount.toInt()) {
                            EventBus.getDefault().post(MyEvent("exit_model"))
                            logd("adaper count: ${myGalleryAdapter?.data?.size}")
                        } else {
                            loadMyGallery()
                        }
                        // loadMyGallery has only launched a coroutine at this point, so its reload
                        // finishes after this call.
                        delete()
                        Toast.makeText(
                            mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT
                        ).show()
                        // Server-side deletion receives the same selection set after delete() has
                        // run; its completion callback is left empty.
                        deleteAvatarServerUrl(
                            mActivity, selectedItemList
                        ) { }
                    }
                }
            } else {
                Toast.makeText(
                    mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    /**
     * Sets up the refresh layout, the grid, the adapter and its click handlers, then starts the
     * first load.
     */
    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val search_rv = view?.findViewById<RecyclerView>(R.id.search_rv)
        search_refresh_view?.apply {
            setEnableRefresh(false)
            setOnLoadMoreListener {
                // Raised before the query, so the first load-more asks for page 1 because
                // loadMyGallery has already loaded page 0.
                page++
                lifecycleScope.launch(Dispatchers.IO) {
                    // The total is re-read on each load-more, so rows added or deleted since the
                    // last load count toward the stop condition.
                    val allAvatarCount = DaoUtils.getAllAvatarCount()
                    val list =
                        DaoUtils.queryAvatarData(page)
                    withContext(Dispatchers.Main) {
                        // Ends the footer's loading state before the enable flag is recomputed.
                        // For example, 20 rows shown plus 10 returned against a total of 30 turns
                        // load-more off.
                        search_refresh_view?.finishLoadMore()
                        // Load-more stays enabled until the shown rows plus the returned page
                        // reach the stored total.
                        if ((myGalleryAdapter?.data?.size ?: 0) + list.size >= allAvatarCount) {
                            search_refresh_view?.setEnableLoadMore(false)
                        } else {
                            search_refresh_view?.setEnableLoadMore(true)
                        }
                        // Only the new page is sorted, newest date first. It is appended after the
                        // existing rows, not merged with them.
                        if (list.size > 1) {
                            list.sortByDescending {
                                it.date
                            }
                        }
                        myGalleryAdapter?.addData(list)
                    }
                }

            }
            // Loading starts only when the user pulls up, neither automatically at the bottom nor
            // while the content is shorter than the screen.
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(false)
        }
        myGalleryAdapter = AvatarImageAdapter(null)
        emptyView = DefaultView(mActivity)
        page = 0
        // Kept off until loadMyGallery finds more stored rows than the first page holds.
        search_refresh_view?.setEnableLoadMore(false)
        search_rv?.apply {
            setHasFixedSize(true)
            isFocusable = false
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling stops, span assignments are recomputed and decorations
                    // redrawn. Gap handling is set to NONE below, so the grid does not close gaps
                    // on its own.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager is StaggeredGridLayoutManager) {
                        (recyclerView.layoutManager as StaggeredGridLayoutManager).invalidateSpanAssignments()
                        recyclerView.invalidateItemDecorations()
                    }
                }
            })
            myGalleryAdapter?.setItemClickCallBack(object : AvatarImageAdapter.ItemClickCallBack {
                override fun onMyItemClick(
                    position: Int,
                    text: AvatarModel,
                    ivExample: RoundedImageView
                ) {
                    // Opens the viewer at the tapped position over the URLs of every row loaded so
                    // far; rows on pages not yet loaded are not included.
                    XPopup.Builder(context).asImageViewer(ivExample,
                        position,
                        myGalleryAdapter?.data?.map {
                            it.url
                        } ?: listOf(),
                        { popupView, i -> }, SmartGlideImageLoader()).show()
                }

                override fun onMyItemLongClick(
                    position: Int,
                    text: AvatarModel,
                    ivExample: RoundedImageView
                ) {
                    XPopup.Builder(mActivity).isDarkTheme(true).atView(ivExample)
                        .asAttachList(
                            arrayOf(
                                getString(R.string.delete),
                                getString(R.string.save)
                            ), null
                        ) { index, s ->
                            when (index) {
                                // Delete: the row leaves the adapter at once, then its database
                                // row is deleted, the list reloads from page 0 and the server
                                // delete runs for this single item.
                                0 -> {
                                    myGalleryAdapter?.remove(text)
                                    myGalleryAdapter?.delete(position, text)
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        DaoUtils.deleteAvatarData(text)
                                        withContext(Dispatchers.Main) {
                                            Toast.makeText(
                                                mActivity,
                                                getString(R.string.str_delete_success),
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            // Because loadMyGallery resets page to 0, the list
                                            // shrinks back to the first page after a single
                                            // delete.
                                            loadMyGallery()
                                            deleteAvatarServerUrl(
                                                mActivity, linkedSetOf(text)
                                            ) {}
                                        }
                                    }
                                }

                                1 -> {
                                    // Asks for the XPopup "STORAGE" permission group before
                                    // saving. If it is denied, the save-failed toast is shown.
                                    XPermission.create(
                                        mActivity, "STORAGE"
                                    ).callback(object :
                                        XPermission.SimpleCallback {
                                        override fun onDenied() {
                                            Toast.makeText(
                                                mActivity,
                                                R.string.tip_save_failed,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }

                                        override fun onGranted() {
                                            val loader = SmartGlideImageLoader()
                                            val path = text.path
                                            // Saves the image from the item's local path to the
                                            // album and returns to the UI thread through
                                            // runOnUiThread. A non-null URI is then shared, and a
                                            // null one shows the save-failed toast.
                                            XPopupUtils.saveBmpToAlbumShare(
                                                mActivity, loader, path
                                            ) { uri ->
                                                mActivity.runOnUiThread {
                                                    if (uri != null) {
                                                        BitmapUtils.shareImage(mActivity, uri)
                                                    } else {
                                                        Toast.makeText(
                                                            mActivity,
                                                            R.string.tip_save_failed,
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                                }
                                            }

                                        }
                                    }).request()
                                }
                            }
                        }.show()
                }
            })
            (layoutManager as StaggeredGridLayoutManager).setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // With change animations turned off and a zero change duration, item updates redraw
            // without a cross-fade.
            itemAnimator?.changeDuration = 0
            adapter = myGalleryAdapter
            // A transparent divider turns into 16dp of empty space between cells.
            val dividerDecoration = StaggeredDividerDecoration.builder(mActivity).color(
                Color.TRANSPARENT
            ).size(16, TypedValue.COMPLEX_UNIT_DIP) // 间距大小
                .build()
            dividerDecoration.addTo(this)
        }
        // First load, run only after the adapter and layout manager are in place.
        loadMyGallery()


    }

    /**
     * Resets paging and replaces the whole adapter list with page 0, or shows the empty view when
     * nothing is stored.
     */
    fun loadMyGallery() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val allAvatarCount = DaoUtils.getAllAvatarCount()
            logd("control queryAllData: $allAvatarCount")
            val list =
                DaoUtils.queryAvatarData(page)
            withContext(Dispatchers.Main) {
                // A count of 0 clears the list and attaches the placeholder instead of querying
                // rows into the grid.
                if (allAvatarCount < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    logd("empty run: $allAvatarCount")
                } else {
                    // If the first page holds the whole total, load-more is disabled and page
                    // stays at 0.
                    if (list.size >= allAvatarCount) {
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    // Sorts the first page newest date first; lists of size 0 or 1 skip the sort.
                    if (list.size > 1) {
                        list.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.setList(list)

                    // Passes the full stored count to the adapter, not the number of loaded rows;
                    // the Long is narrowed with toInt.
                    myGalleryAdapter?.setTotalNum(allAvatarCount.toInt())
                    logd("total: $allAvatarCount")
                }
            }
        }

    }


    companion object {
        /**
         * Takes no arguments and puts nothing in a Bundle; the fragment reads all its data from
         * DaoUtils.
         */
        fun newInstance(): AvatarImageFragment {
            return AvatarImageFragment()
        }
    }

    /**
     * Forwards the edit-mode flag straight to the adapter and does nothing before the adapter
     * exists.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    /**
     * Has the same effect as calling editModel(false).
     */
    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }


}

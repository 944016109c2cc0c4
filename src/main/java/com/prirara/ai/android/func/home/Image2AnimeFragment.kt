/*
 * Shows the saved image-to-anime results as a paged two-column staggered grid, and lets the user
 * view, share and delete them. Before listing anything it checks storage or media permissions and
 * shows either a permission panel or the list. loadMyGallery reloads from page 0, and the
 * load-more listener appends later pages from DaoUtils. Deletion removes database rows first and
 * then the image files and media entries through deleteImage. On newer APIs that path can hit a
 * system consent prompt, so deleteSingleImage stores the item in pendingDeleteItem and
 * onActivityResult retries it when request code 1007 returns RESULT_OK.
 */
package com.prirara.ai.android.func.home

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.downloadPicImgAnimePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.Img2AnimeModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.FileUriUtils
import com.prirara.ai.android.utils.MediaFileUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Built through newInstance with no arguments. All state lives in the fields below and is set up
 * again in initView each time the view is created.
 */
class Image2AnimeFragment : Fragment() {
    /**
     * Set in onAttach by a hard cast, so a host that isn't MainActivity throws ClassCastException
     * there. Any use before onAttach throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: MainActivity
    /**
     * Stays null until initView runs. Every use goes through ?., so calls made earlier are
     * silently skipped.
     */
    private var myGalleryAdapter: Image2AnimeAdapter? = null
    /**
     * Holds the last item passed to deleteSingleImage, so the delete can be retried once the user
     * approves the system prompt.
     */
    private var pendingDeleteItem: Img2AnimeModel? = null


    /**
     * Page index passed to DaoUtils.queryImg2AnimeData. initView and loadMyGallery reset it to 0,
     * and each load-more increments it before querying.
     */
    private var page = 0
    var search_refresh_view: RefreshTopLayout? = null
    var emptyView: DefaultView? = null
  /**
   * Panel with the permission button. It is shown instead of search_refresh_view whenever the
   * required permissions are not all granted.
   */
  var  ll_permission:LinearLayoutCompat? = null

    /**
     * Reloads the list from page 0 before showing the toast, so the adapter ends up matching the
     * database rather than only the local removal. The toast is skipped if the fragment has no
     * activity by then.
     */
    private fun showDeleteSuccessTip() {
        loadMyGallery()
        activity?.let { act ->
            act.getString(R.string.str_delete_success)?.let { tip ->
                activity?.let {
                    Toast.makeText(it, tip, Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    /**
     * Batch-deletes the adapter's selected items. An empty selection only shows the
     * str_select_items toast. The database and file work runs on IO, and each UI-touching step
     * hops back to Main.
     */
    fun deleteItem() {
        myGalleryAdapter?.let {
            val flag = it.selectedItemList.isNotEmpty()
            if (flag) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // Total row count read before anything is deleted. Both the choice of strategy
                    // and the later UI branch compare against this same snapshot.
                    val allcount = DaoUtils.getAllImg2AnimeCount()
                    logd("allcount: " + allcount)
                    // If every stored row is selected, all rows are dropped at once and every file
                    // in downloadPicImgAnimePath is removed, without calling deleteImage per item.
                    // Example: 10 rows with 10 selected takes this branch, while 9 selected takes
                    // the per-item loop.
                    if (it.selectedItemList.size == allcount.toInt()) {
                        logd("allcount if: " + it.selectedItemList.size)
                        DaoUtils.deleteAllImg2AnimeImages()
                        FileUtils.deleteFilesInDir(downloadPicImgAnimePath)

                    } else {
                        logd("allcount else: " + it.selectedItemList.size)
                        // Walks the selection from the last index down to 0. Each row is removed
                        // from the database on IO, then deleteImage runs on Main for the file and
                        // media entry. Example: 3 selected visits indexes 2, 1 and 0.
                        for (i in it.selectedItemList.size - 1 downTo 0) {
                            DaoUtils.deleteImg2AnimeData(it.selectedItemList.elementAt(i))
                            withContext(Dispatchers.Main) {
                                deleteImage(it.selectedItemList.elementAt(i))
                            }
                        }
                    }

                    // Back on Main after all deletes have finished.
                    withContext(Dispatchers.Main) {
                        // A full wipe posts the "exit_model" event instead of reloading. A partial
                        // delete reloads page 0 so the remaining rows show.
                        if (it.selectedItemList.size == allcount.toInt()) {
                            EventBus.getDefault().post(
                                MyEvent(
                                    "exit_model"
                                )
                            );
                            logd("adaper count: " + myGalleryAdapter?.data?.size)
                        } else {
                            loadMyGallery()
                        }
                        it.delete()
                        Toast.makeText(
                            mActivity,
                            getString(R.string.str_delete_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // Reached only when the selection is empty. Nothing is deleted.
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    /**
     * Inflates only. View lookups and wiring happen in initView, called from onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_image2_anime_gallery, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    /**
     * Finds the views and picks the panel by permission state. It then wires the permission
     * button, load-more, the adapter, the grid and its animator and spacing, and finally triggers
     * the first load.
     */
    private fun initView() {

        ll_permission = view?.findViewById(R.id.ll_permission)

        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val btn_permission = view?.findViewById<AppCompatButton>(R.id.btn_permission)
        val recycler_view = view?.findViewById<RecyclerView>(R.id.recycler_view)
        // On API 33 and above the gallery needs all three READ_MEDIA permissions at once. Below
        // that it needs WRITE_EXTERNAL_STORAGE. loadMyGallery and onActivityResult repeat the same
        // split.
        if (AppUtils.isAbove33()) {
            if (XXPermissions.isGranted(
                    mActivity,
                    Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO,
                    Permission.READ_MEDIA_AUDIO
                )
            ) {
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }

        } else {
            if (XXPermissions.isGranted(
                    mActivity, Permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }

        }
        btn_permission?.setOnClickListener {
            // The request runs only when BtnUtils.isValidClick returns true. Otherwise the tap
            // does nothing.
            if (BtnUtils.isValidClick()) {
                if (AppUtils.isAbove33()) {
                    // sdk>32, with read pic permission
                    logd("33 run")
                    XXPermissions.with(mActivity)
                        .permission(
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                // Only a full grant swaps the panel for the list and loads data. A
                                // partial grant leaves the permission panel visible.
                                if (all) {
                                    logd("all onDenied run")
                                    ll_permission?.visibility = View.GONE
                                    search_refresh_view?.visibility = View.VISIBLE
                                    loadMyGallery()

                                }
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                logd("33 onDenied run")
                                // Only a permanent denial gets the dialog offering the settings
                                // page. The dialog's cancel action is empty, and a plain denial
                                // shows nothing.
                                if (never) {
                                    XPopup.Builder(mActivity).isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            getString(R.string.str_permission),
                                            getString(R.string.permissions_refuse_tip),
                                            { // 如果有权限被永久拒绝了，就自动跳转到 App 权限设置页面
                                                XXPermissions.startPermissionActivity(
                                                    mActivity,
                                                    permissions
                                                )
                                            },
                                            { }
                                        )
                                        .show()
                                }
                            }
                        })
                } else {
                    logd("32 run")
                    XXPermissions.with(mActivity)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {

                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                // Same rule as the media branch: the list appears and loads only
                                // once the storage permission is fully granted.
                                if (all) {
                                    logd("32 all run")
                                    ll_permission?.visibility = View.GONE
                                    search_refresh_view?.visibility = View.VISIBLE
                                    loadMyGallery()
                                }
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                logd("32 onDenied run")
                                if (never) {
                                    XPopup.Builder(mActivity).isDarkTheme(true)
                                        .hasBlurBg(true)
                                        .asConfirm(
                                            getString(R.string.str_permission),
                                            getString(R.string.permissions_refuse_tip),
                                            { // 如果有权限被永久拒绝了，就自动跳转到 App 权限设置页面
                                                XXPermissions.startPermissionActivity(
                                                    mActivity,
                                                    permissions
                                                )
                                            },
                                            { }
                                        )
                                        .show()
                                }
                            }
                        })
                }
            }
        }


        // Pull-to-refresh is off. The only gesture this layout handles is load-more, and reloads
        // come from loadMyGallery.
        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setOnLoadMoreListener {
            // The page advances before the query and is not rolled back when the page comes back
            // empty.
            page++
            lifecycleScope.launch(Dispatchers.IO) {
                // Count and next page are both read on IO, and the adapter is only touched after
                // switching to Main.
                val allcount = DaoUtils.getAllImg2AnimeCount()
                val list = DaoUtils.queryImg2AnimeData(page)
                withContext(Dispatchers.Main) {
                    search_refresh_view?.finishLoadMore()
                    // Load-more turns off once the loaded rows reach the total row count or a page
                    // comes back empty. Otherwise it stays on.
                    if (list.isEmpty() || (myGalleryAdapter?.data?.size ?: 0) + list.size >= allcount) {
                        search_refresh_view?.setEnableLoadMore(false)
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    // Sorting is newest-first within this page only. The page is appended after
                    // the rows already shown, so order across pages depends on the order DaoUtils
                    // returns.
                    if (list.size > 1) {
                        list.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.addData(list)
                }
            }
        }

        // Load-more fires neither automatically at the bottom nor when the list is shorter than
        // the screen. It needs an explicit pull-up.
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)

        // Starts with no data. loadMyGallery fills it through setList.
        val adapter =
            Image2AnimeAdapter(null)

        // Empty-state view. loadMyGallery attaches it to the adapter only when the database has no
        // rows.
        emptyView = DefaultView(mActivity)

        page = 0

        // Load-more stays off until loadMyGallery compares the first page with the total count.
        search_refresh_view?.setEnableLoadMore(false)
        myGalleryAdapter = adapter


        if (recycler_view != null) {
            recycler_view.setHasFixedSize(true)
            recycler_view.isFocusable = false
            // Two vertical columns, so item heights can differ per column.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recycler_view.setLayoutManager(layoutManager)

            recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling stops, column assignments are recomputed and decoration
                    // offsets reapplied. With gap handling turned off below, the layout manager
                    // won't rebalance columns on its own, so this is where gaps get closed.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // invalidate the view layout
                        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                            val layoutManager =
                                recyclerView.layoutManager as StaggeredGridLayoutManager?
                            layoutManager?.invalidateSpanAssignments()
                        }

                        // invalidate the item decorations
                        recyclerView.invalidateItemDecorations()
                    }
                }
            })

            myGalleryAdapter?.setItemClickCallBack(object :
                Image2AnimeAdapter.ItemClickCallBack {
                override fun onMyItemClick(position: Int, text: Img2AnimeModel, ivExample: RoundedImageView) {
                    // The viewer receives the urls of every loaded item in adapter order, so
                    // position indexes the same item. Items on pages not yet loaded can't be
                    // swiped to.
                    val imgs = myGalleryAdapter?.data
                    val urls = arrayListOf<String>().apply {
                        imgs?.forEach {
                            add(it.url)
                        }
                    }
                    // The empty callback means the viewer never changes its source view while
                    // paging through images.
                    XPopup.Builder(recycler_view.context)
                        .asImageViewerNoSave(
                            ivExample,
                            position,
                            urls.toList(),
                            { _, _ -> },
                            SmartGlideImageLoader()
                        )
                        .show()
                }

                @RequiresApi(Build.VERSION_CODES.Q)
                override fun onMyItemLongClick(position: Int, text: Img2AnimeModel, ivExample: RoundedImageView) {
                    // Attach-list popup anchored to the pressed image. Index 0 deletes and index 1
                    // shares, matching the order of the two strings.
                    val popup =
                        XPopup.Builder(mActivity).isDarkTheme(true)
                            .atView(ivExample).asAttachList(
                                arrayOf(
                                    getString(R.string.store_delete),
                                    getString(R.string.str_share)
                                ),
                                null
                            ) { p, _ ->
                                when (p) {
                                    0 -> {

                                        // The item leaves the adapter first, so the grid updates
                                        // at once. The database row is then removed on IO, and
                                        // deleteImage on Main removes the file and media entry and
                                        // reloads the list from page 0.
                                        myGalleryAdapter?.remove(text)
                                        myGalleryAdapter?.delete(position, text)
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            DaoUtils.deleteImg2AnimeData(text)

                                            withContext(Dispatchers.Main) {
                                                deleteImage(text)
                                            }
                                        }

                                    }
                                    1 -> {
                                        // Sharing first asks XPermission for storage. A denial
                                        // shows save_failed without trying.
                                        XPermission.create(mActivity, "STORAGE")
                                            .callback(object : XPermission.SimpleCallback {
                                                @SuppressLint("Recycle")
                                                override fun onGranted() {
                                                    // The image is saved from text.path and the callback
                                                    // receives the result. The handling moves to the UI
                                                    // thread because it shows a share sheet or a toast.
                                                    // A null result means the save failed.
                                                    XPopupUtils.saveBmpToAlbumShare(mActivity, SmartGlideImageLoader(), text.path){
                                                        mActivity.runOnUiThread {
                                                            if(it!=null){
                                                                BitmapUtils.shareImage(mActivity, it)

                                                            }else{
                                                                Toast.makeText(
                                                                    mActivity,
                                                                    R.string.save_failed,
                                                                    Toast.LENGTH_SHORT
                                                                ).show()
                                                            }
                                                        }
                                                    }

                                                }

                                                override fun onDenied() {
                                                    Toast.makeText(
                                                        mActivity,
                                                        R.string.save_failed,
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            }).request()
                                    }
                                }
                            }
                    popup.show();

                }

            })
            // Disables the layout manager's own gap fixing. The idle-scroll listener above does
            // the re-layout instead.
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            // The hard cast assumes the default animator. Setting any other animator before this
            // line would throw ClassCastException.
            val itemAnimator: DefaultItemAnimator = recycler_view.getItemAnimator() as DefaultItemAnimator
            itemAnimator.supportsChangeAnimations = false
            (recycler_view.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations =
                false
            // Change animations are disabled and their duration set to 0, so item updates redraw
            // in place without a cross-fade flash.
            recycler_view.getItemAnimator()?.changeDuration = 0
            recycler_view.setAdapter(myGalleryAdapter)

            // A transparent 16dp divider, used purely as spacing between grid cells and columns.
            val dividerDecoration: StaggeredDividerDecoration =
                StaggeredDividerDecoration.builder(mActivity)
                    .color(Color.TRANSPARENT)
                    .size(16, TypedValue.COMPLEX_UNIT_DIP)
                    .build()
            dividerDecoration.addTo(recycler_view)
        }
        // First load, run whether or not the recycler view was found.
        loadMyGallery()
    }


    /**
     * Refreshes the permission panel, resets to page 0 and replaces the adapter contents with the
     * first page. The count and page query on IO runs even when permissions are missing; the list
     * is simply hidden then.
     */
    fun loadMyGallery() {
        if (AppUtils.isAbove33()) {
            if (XXPermissions.isGranted(
                    mActivity,
                    Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO,
                    Permission.READ_MEDIA_AUDIO
                )
            ) {
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }

        } else {
            if (XXPermissions.isGranted(
                    mActivity, Permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }

        }
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val allcount = DaoUtils.getAllImg2AnimeCount()
            logd("control queryAllData: " + allcount)
            val list: MutableList<Img2AnimeModel>
            list = DaoUtils.queryImg2AnimeData(page)
            withContext(Dispatchers.Main) {
                // Zero rows clears the adapter and shows the empty view, and load-more keeps its
                // previous state.
                if (allcount < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }

                    logd("empty run: " + allcount)
                } else {
                    // Example: with 45 rows and a first page of 20, load-more turns on and later
                    // pages 1, 2 and so on are appended. If the first page already holds every
                    // row, load-more turns off.
                    if (list.size >= allcount) {
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    if (list.size > 1) {
                        list.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.setList(list)
                    // Total count handed to the adapter, taken from the same snapshot used above.
                    myGalleryAdapter?.setTotalNum(allcount.toInt())
                    logd("total: " + allcount)
                }
            }
        }
    }


    /**
     * Forwards the edit state to the adapter.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }

    /**
     * Removes the image file and its media-store entry. The database row is already gone in both
     * callers. API 30 and above use deleteSingleImage here, and older APIs go through
     * MediaFileUtils callbacks.
     */
    fun deleteImage(item: Img2AnimeModel) {
        // delete in album
        if (AppUtils.isAbove30()) {
            // sdk >=30
            deleteSingleImage(item)
        } else {
            // if sdk<30
            MediaFileUtils.deleteSingleImage(this.activity,
                item,
                onSuccess = { resp ->
                    // delete in gallery
                    myGalleryAdapter?.data?.indexOf(item)?.let { position ->
                        myGalleryAdapter?.delete(position, item)
                    }
                    showDeleteSuccessTip()
                },
                onFail = {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.error_delete_file_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                })
        }
    }


    /**
     * Deletes the file directly, then its media-store row. A consent prompt is raised when the
     * system refuses with a recoverable error. On success the item leaves the adapter and the list
     * reloads.
     */
    private fun deleteSingleImage(item: Img2AnimeModel) {
        // Recorded before any work so a consent-driven retry targets the same item. It is never
        // cleared, so it always holds the most recent item passed here.
        pendingDeleteItem = item
        activity?.let { act ->
            val file = File(item.path)
            val imageUri = FileUriUtils.getImageContentUri(act, file)
            logd("will delete uri:  " + imageUri)
            var deleteFileFlag = false
            // Starts at 0 so that a throw before the resolver call counts as no media rows
            // deleted.
            var deleteCount: Int? = 0
            try {
                // The direct file delete runs first. If it throws SecurityException, the resolver
                // delete is skipped entirely.
                deleteFileFlag = MediaFileUtils.deleteFile(item.path)
                // Returns the number of media rows removed. An item whose file has no content URI
                // counts as 0.
                deleteCount = imageUri?.let { it1 ->
                    act.contentResolver!!.delete(
                        it1,
                        null,
                        null
                    )
                } ?: 0
                logd("will delete uri yes:  " + "run")
            } catch (securityException: SecurityException) {
                // On API 29+ a RecoverableSecurityException carries a system consent prompt. It is
                // launched with request code 1007, and onActivityResult then retries via
                // pendingDeleteItem. Any other SecurityException is swallowed without feedback.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    logd("will delete uri err:  " + "run")
                    var recoverableSecurityException: RecoverableSecurityException? = null
                    if (securityException is RecoverableSecurityException) {
                        recoverableSecurityException = securityException
                    }
                    val intentSender =
                        recoverableSecurityException?.userAction?.actionIntent?.intentSender
                    if (intentSender != null) {
                        requestRemoveSinglePermission(intentSender)
                    }
                }
            }


            // An item with no resolvable content URI gets a deleteCount of 0, and if the resolver
            // throws after the file delete deleteCount stays 0, so deleteFileFlag alone decides.
            if (deleteCount != null && (deleteCount > 0 || deleteFileFlag)) {
                // delete from gallery
                myGalleryAdapter?.data?.indexOf(item)?.let { position ->
                    myGalleryAdapter?.delete(position, item)
                }
                showDeleteSuccessTip()
            }

        }

    }

    /**
     * request remove single image.
     *
     * @param intentSender intentSender.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun requestRemoveSinglePermission(intentSender: IntentSender) {
           // Started from the fragment, so the result comes back to this fragment's
           // onActivityResult under request code 1007. The three zero arguments mean no fill-in
           // intent flags are changed.
           startIntentSenderForResult(
               intentSender,
               1007,
               null,
               0,
              0,
               0,
               null
           )
    }
    /**
     * Re-runs deleteSingleImage on the stored item after the user approves the system delete
     * prompt.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun deleteSingleImageUri() {
        // Nothing is retried if no item was recorded by deleteSingleImage.
        pendingDeleteItem?.let {
            deleteSingleImage(it)
        }

    }
    /**
     * Only RESULT_OK is handled. A declined consent prompt or a cancelled settings visit does
     * nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // user allowed removing the media item
                1007 -> {
                    deleteSingleImageUri()
                }
                // back from the permission settings page
                XXPermissions.REQUEST_CODE -> {

                    // Back from the settings page, permissions are re-checked. If granted the list
                    // loads. Otherwise the same confirm dialog offers settings again, started from
                    // this fragment so its result returns here.
                    if (AppUtils.isAbove33()) {
                        // sdk>32, with read pic permission
                        if (XXPermissions.isGranted(
                                mActivity,
                                Permission.READ_MEDIA_IMAGES,
                                Permission.READ_MEDIA_VIDEO,
                                Permission.READ_MEDIA_AUDIO
                            )
                        ) {
                            loadMyGallery()
                        } else {
                            XPopup.Builder(mActivity).isDarkTheme(true)
                                .hasBlurBg(true)
                                .asConfirm(
                                    getString(R.string.str_permission),
                                    getString(R.string.permissions_update_tip),
                                    {
                                        XXPermissions.startPermissionActivity(
                                            this, Permission.READ_MEDIA_IMAGES,
                                            Permission.READ_MEDIA_VIDEO,
                                            Permission.READ_MEDIA_AUDIO
                                        )
                                    },
                                    { }
                                )
                                .show()
                        }
                    } else {
                        if (XXPermissions.isGranted(
                                mActivity, Permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            loadMyGallery()
                        } else {

                            XPopup.Builder(mActivity).isDarkTheme(true)
                                .hasBlurBg(true)
                                .asConfirm(
                                    getString(R.string.str_permission),
                                    getString(R.string.permissions_update_tip),
                                    {
                                        XXPermissions.startPermissionActivity(
                                            this, Permission.WRITE_EXTERNAL_STORAGE
                                        )
                                    },
                                    { }
                                )
                                .show()

                        }
                    }

                }
            }
        }
    }
    companion object {
        /**
         * Takes no arguments. The fragment reads everything it needs from the database and its
         * host activity.
         */
        fun newInstance(): Image2AnimeFragment {
            return Image2AnimeFragment()
        }
    }
}

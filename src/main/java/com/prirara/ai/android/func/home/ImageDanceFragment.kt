/*
 * Shows the user's saved dance videos in a two-column staggered grid. Rows are read from DaoUtils
 * a page at a time on the IO dispatcher and handed to ImageDanceAdapter on the main thread. A
 * media or storage permission check decides whether the grid or the ll_permission prompt is
 * visible; initView, loadMyGallery and onActivityResult all repeat this check. Deleting a row
 * removes the database record first and then the file through deleteImage, which goes through
 * deleteSingleVideo and the MediaStore when AppUtils.isAbove30() is true. When the resolver needs
 * user consent, the item is kept in pendingDeleteItem, a system dialog is launched with request
 * code 1007, and onActivityResult retries the same delete.
 */
package com.prirara.ai.android.func.home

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
import androidx.core.net.toUri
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
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.downloadPicVideoAnimePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ImageDanceModel
import com.prirara.ai.android.dialog.PlayVideoDialog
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
 * Must be attached to a MainActivity. The host drives multi-select deletion through editModel,
 * exitEditModel and deleteItem, and can call loadMyGallery to reload from the first page.
 */
class ImageDanceFragment : Fragment() {

    /**
     * Assigned in onAttach. Reading it before attach throws UninitializedPropertyAccessException,
     * so it is only used from lifecycle code and callbacks that run after attach.
     */
    lateinit var mActivity: MainActivity
    /**
     * Created in initView and null before the view exists. Every use goes through ?., so calls
     * made before that are skipped instead of failing.
     */
    private var myGalleryAdapter: ImageDanceAdapter? = null
    private var ll_permission: LinearLayoutCompat? = null
    /**
     * Container around the grid. Pull-to-refresh is switched off in initView, and only its
     * load-more callback is used.
     */
    private var search_refresh_view: RefreshTopLayout? = null
    /**
     * Installed as the adapter's empty view when the stored count is below 1.
     */
    private var emptyView: DefaultView? = null
    /**
     * The item whose delete was blocked by a RecoverableSecurityException. It is kept so the retry
     * after the consent dialog (request 1007) knows what to delete. Each deleteSingleVideo call
     * overwrites it, and nothing clears it.
     */
    private var pendingDeleteItem: ImageDanceModel? = null
    /**
     * Page index passed to DaoUtils.queryImageDanceData. loadMyGallery resets it to 0, and each
     * load-more increments it before querying, so the first extra page requested is 1.
     */
    private var page = 0

    companion object {
        /**
         * Takes no arguments, and the fragment carries no Bundle state.
         */
        fun newInstance(): ImageDanceFragment {
            return ImageDanceFragment()
        }
    }

    /**
     * Deletes one video from disk and from the MediaStore, then drops its row from the adapter and
     * reloads the list. The item is recorded first, so a retry after the consent dialog can repeat
     * this call with the same item.
     */
    private fun deleteSingleVideo(item: ImageDanceModel) {
        pendingDeleteItem = item
        // Does nothing once the fragment is detached, because the content resolver and the toasts
        // need the host activity.
        activity?.let {
            // Starts at 0, so a throw before the resolver call still leaves a defined value for
            // the final check.
            var count: Int? = 0
            var canRemove = false
            val file = File(item.path)
            // The Uri can be null when no matching MediaStore entry is found. That case is handled
            // inside the try.
            val uri = FileUriUtils.getAnimeVideoContentUri(it, file)
            logd("will delete uri:  $uri")
            try {
                // The file-system delete runs before the resolver delete, so the file may already
                // be gone by the time the resolver throws.
                canRemove = MediaFileUtils.deleteFile(item.path)
                // Without a MediaStore Uri, only the file-system delete is attempted and count
                // becomes 0, so canRemove alone decides.
                count = if (uri != null) {
                    it.contentResolver.delete(uri, null, null)
                } else {
                    0
                }
                logd("will delete uri yes:  run")
            } catch (e: Exception) {
                if (e is SecurityException) {
                    // RecoverableSecurityException only exists from Android Q, so older releases
                    // take the plain failure toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        logd("will delete uri err:  run")
                        var recoverableSecurityException: RecoverableSecurityException? =
                            null
                        // Only the recoverable kind carries a consent intent. A plain
                        // SecurityException on Q or later shows a failure toast instead.
                        if (e is RecoverableSecurityException) {
                            recoverableSecurityException = e
                        } else {
                            activity?.let { hostActivity ->
                                Toast.makeText(hostActivity, hostActivity.getString(R.string.fail), Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                        // ask the user to grant removal of a media item owned by another app
                        recoverableSecurityException?.let { exception ->
                            exception.userAction?.let { userAction ->
                                userAction.actionIntent?.let { actionIntent ->
                                    actionIntent.intentSender?.let { intentSender ->
                                        requestRemoveSinglePermission(
                                            intentSender
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Below Q, any SecurityException ends in the failure toast with no retry.
                        val tip = activity?.getString(R.string.fail)
                        tip?.let { message ->
                            activity?.let { hostActivity ->
                                Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }
                } else {
                    // Any exception other than SecurityException also ends in the failure toast.
                    val tip = activity?.getString(R.string.fail)
                    tip?.let { message ->
                        activity?.let { hostActivity ->
                            Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // The row leaves the list when the resolver removed an entry or the file was deleted.
            // A null Uri gives a count of 0, so the file delete alone decides. If the resolver
            // throws after the file is gone, count is still its initial 0 and canRemove is true,
            // so the row is still dropped.
            if (count != null && (count > 0 || canRemove)) {
                // The position is found by equality in the adapter's current data. It is passed
                // with the item to the adapter's delete.
                myGalleryAdapter?.data?.indexOf(item)
                    ?.let { myGalleryAdapter?.delete(it, item) }
                // The success path also reloads the first page through showDeleteSuccessTip.
                showDeleteSuccessTip()
            }
        }
    }

    /**
     * Reloads the list from page 0 before showing the toast, so the grid matches the database
     * after the delete. Both deleteSingleVideo and the legacy success callback in deleteImage end
     * here.
     */
    private fun showDeleteSuccessTip() {
        loadMyGallery()
        activity?.let {
            val tip = it.getString(R.string.str_delete_success)
            tip?.let { message ->
                activity?.let { hostActivity ->
                    Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Deletes every row selected in the adapter's edit mode. The count and the record deletes run
     * on IO. Each file delete switches to Main, because deleteImage touches views and toasts. With
     * nothing selected, only a prompt toast is shown.
     */
    fun deleteItem() {
        myGalleryAdapter?.run {
            if (selectedItemList.isNotEmpty()) {
                // The coroutine belongs to the fragment's lifecycle scope, so it is cancelled if
                // the fragment is destroyed partway through.
                lifecycleScope.launch(Dispatchers.IO) {
                    val allcount = DaoUtils.getAllImageDanceCount()
                    logd("allcount: $allcount")
                    // If the selection size equals the stored total, the whole table and the
                    // download folder are cleared in one step. Example: 5 rows stored and 5
                    // selected take this bulk branch, while 3 of 5 selected take the per-item
                    // loop.
                    if (selectedItemList.size == allcount.toInt()) {
                        logd("allcount if: ${selectedItemList.size}")
                        DaoUtils.deleteAllImageDanceImages()
                        // Removes the files inside downloadPicVideoAnimePath and keeps the
                        // directory itself.
                        FileUtils.deleteFilesInDir(
                            downloadPicVideoAnimePath
                        )
                    } else {
                        logd("allcount else: ${selectedItemList.size}")
                        // Walks the selection from last to first. withContext suspends until the
                        // main-thread block finishes, so each item's record and file are handled
                        // before the next item starts.
                        for (index in selectedItemList.size - 1 downTo 0) {
                            DaoUtils.deleteImageDanceData(
                                selectedItemList.elementAt(
                                    index
                                )
                            )
                            withContext(Dispatchers.Main) {
                                deleteImage(selectedItemList.elementAt(index))
                            }
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // Repeats the earlier comparison. After a full wipe, the host receives the
                        // exit_model event through EventBus instead of a reload. After a partial
                        // delete, the first page is reloaded.
                        if (selectedItemList.size == allcount.toInt()) {
                            EventBus.getDefault().post(
                                MyEvent(
                                    "exit_model"
                                )
                            )
                            logd("adaper count: " + myGalleryAdapter?.data?.size)
                        } else {
                            loadMyGallery()
                        }
                        // Resolves to the adapter's own delete() through the run receiver. It runs
                        // after the reload has been started.
                        delete()
                        Toast.makeText(mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT).show()
            }
        }

    }


    /**
     * Throws ClassCastException when the host is anything other than MainActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    /**
     * Finds the views and sets the permission-dependent visibility. It then wires the permission
     * button, load-more, the grid and the item callbacks, and finally loads the first page. It
     * runs from onViewCreated, so view is set, but each lookup result is still null-guarded.
     */
    private fun initView() {
        ll_permission = view?.findViewById(R.id.ll_permission)
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val root = search_refresh_view
        val btn = view?.findViewById<AppCompatButton>(R.id.btn_all_permission)
        val rv = view?.findViewById<RecyclerView>(R.id.rv)
        // When AppUtils.isAbove33() is true, the three READ_MEDIA permissions must all be granted
        // together. Otherwise WRITE_EXTERNAL_STORAGE alone gates the grid. loadMyGallery repeats
        // the same check.
        if (AppUtils.isAbove33()) {
            if (XXPermissions.isGranted(
                    mActivity,
                    Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO,
                    Permission.READ_MEDIA_AUDIO
                )
            ) { // 你已经有全部需要的权限，直接操作后续逻辑
                ll_permission?.visibility = View.GONE
                root?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                root?.visibility = View.GONE
            }
        } else {
            if (XXPermissions.isGranted(
                    mActivity,
                    Permission.WRITE_EXTERNAL_STORAGE
                )
            ) { // 你已经有全部需要的权限，直接操作后续逻辑
                ll_permission?.visibility = View.GONE
                root?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                root?.visibility = View.GONE
            }
        }
        // BtnUtils.isValidClick filters out repeated taps before a permission request starts.
        btn?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (AppUtils.isAbove33()) {
                    logd("33 run")
                    XXPermissions.with(mActivity).permission(
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO
                    ).request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            all: Boolean
                        ) {
                            // A partial grant (all false) changes nothing, so the permission
                            // prompt stays visible.
                            if (all) {
                                logd("all onDenied run")
                                ll_permission?.visibility = View.GONE
                                root?.visibility = View.VISIBLE
                                loadMyGallery()
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>,
                            never: Boolean
                        ) {
                            logd("33 onDenied run")
                            // never means the permission was permanently denied, so only the
                            // settings screen can grant it now. A plain denial shows nothing.
                            if (never) {
                                XPopup.Builder(mActivity).isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.prompt),
                                        getString(R.string.grant_per),
                                        { //  跳转到应用设置界面
                                            XXPermissions.startPermissionActivity(
                                                mActivity,
                                                permissions
                                            )
                                        }, { }
                                    )
                                    .show()
                            }
                        }
                    })
                } else {
                    logd("32 run")
                    XXPermissions.with(mActivity).permission(
                        Permission.WRITE_EXTERNAL_STORAGE
                    ).request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: MutableList<String>,
                            all: Boolean
                        ) {
                            // Same rule as the READ_MEDIA branch: only a full grant reveals the
                            // grid and loads data.
                            if (all) {
                                logd("32 all run")
                                ll_permission?.visibility = View.GONE
                                root?.visibility = View.VISIBLE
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
                                        getString(R.string.prompt),
                                        getString(R.string.grant_per),
                                        { //  跳转到应用设置界面
                                            XXPermissions.startPermissionActivity(
                                                mActivity,
                                                permissions
                                            )
                                        }, { }
                                    ).show()
                            }
                        }
                    })
                }
            }
        }
        // Only paging downward is used.
        root?.setEnableRefresh(false)
        root?.setOnLoadMoreListener {
            // page is advanced before the query. With page 0 already shown, the first load-more
            // asks for page 1.
            page++
            lifecycleScope.launch(Dispatchers.IO) {
                // The total is read again on each load-more, so deletes made since the last load
                // are counted.
                val count = DaoUtils.getAllImageDanceCount()
                val all = DaoUtils.queryImageDanceData(page)
                withContext(Dispatchers.Main) {
                    root.finishLoadMore()
                    // Load-more is disabled once the rows already shown plus this page reach the
                    // stored total.
                    if ((myGalleryAdapter?.data?.size ?: 0) + all.size >= count) {
                        // Example: 20 rows shown, 10 returned and a total of 30 gives 30 >= 30, so
                        // load-more is switched off.
                        root.setEnableLoadMore(false)
                    } else {
                        root.setEnableLoadMore(true)
                    }
                    // Each page is sorted newest first by date on its own. Pages are appended
                    // after earlier ones and are not sorted together.
                    if (all.size > 1) all.sortByDescending {
                        it.date
                    }
                    myGalleryAdapter?.addData(all)
                }
            }
        }
        root?.setEnableLoadMoreWhenContentNotFull(false)
        root?.setEnableAutoLoadMore(false)
        // The adapter starts with no data. loadMyGallery at the end of initView fills it.
        val adapter = ImageDanceAdapter(null)
        val view = DefaultView(mActivity)
        // Load-more starts disabled here. loadMyGallery enables it only when the first page is
        // smaller than the stored total.
        page = 0
        root?.setEnableLoadMore(false)
        emptyView = view
        myGalleryAdapter = adapter
        if (rv != null) {
            rv.setHasFixedSize(true)
            rv.isFocusable = false
            // Two columns of varying cell height, laid out top to bottom.
            val lm = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            rv.layoutManager = lm
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When scrolling stops, span assignments and item decorations are recomputed
                    // so the layout manager places cells again. This pairs with the
                    // GAP_HANDLING_NONE setting below.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (rv.layoutManager is StaggeredGridLayoutManager) {
                            val layoutManager =
                                rv.layoutManager as StaggeredGridLayoutManager?
                            layoutManager?.invalidateSpanAssignments()
                            rv.invalidateItemDecorations()
                        }
                    }
                }
            })

            myGalleryAdapter?.setItemClickCallBack(object :
                ImageDanceAdapter.ItemClickCallBack {
                override fun onMyItemClick(
                    position: Int,
                    text: ImageDanceModel,
                    ivExample: RoundedImageView
                ) {
                    // Both a cell tap and the play button open PlayVideoDialog with the model's
                    // url, not its local path.
                    val video = text.url
                    PlayVideoDialog(mActivity, video).show()
                }

                override fun onItemPlayClick(
                    position: Int,
                    url: String,
                    model: ImageDanceModel
                ) {
                    val video = model.url
                    PlayVideoDialog(mActivity, video).show()
                }

                override fun onMyItemLongClick(
                    position: Int,
                    text: ImageDanceModel,
                    ivExample: RoundedImageView
                ) {
                    // A long press shows a menu anchored to the pressed image. Index 0 is delete
                    // and index 1 is share, matching the order of the array.
                    XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(
                            arrayOf(
                                getString(R.string.delete),
                                getString(R.string.share)
                            ), null
                        ) { i, s ->
                            when (i) {
                                0 -> {
                                    // The row leaves the adapter at once, before the database and
                                    // file work, so the UI does not wait for IO.
                                    myGalleryAdapter?.remove(text)
                                    myGalleryAdapter?.delete(position, text)
                                    //删除文件夹中的
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        // The record is deleted on IO. deleteImage then runs on
                                        // Main for the file and its MediaStore entry.
                                        DaoUtils.deleteImageDanceData(text)
                                        withContext(Dispatchers.Main) {
                                            deleteImage(text)
                                        }
                                    }
                                }
                                1 -> {
                                    // Sharing runs only after XPermission grants STORAGE. It
                                    // passes the local path, turned into a Uri, to
                                    // BitmapUtils.shareVideo.
                                    XPermission.create(mActivity, "STORAGE")
                                        .callback(object :
                                            XPermission.SimpleCallback {
                                            override fun onGranted() {
                                                BitmapUtils.shareVideo(
                                                    mActivity,
                                                    text.path.toUri()
                                                )
                                            }

                                            override fun onDenied() {
                                                Toast.makeText(
                                                    mActivity,
                                                    R.string.no_permission,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }).request()
                                }
                            }
                        }
                        .show()
                }
            })

            // GAP_HANDLING_NONE stops the layout manager from moving items between columns by
            // itself. The scroll listener above triggers the reassignment when scrolling stops.
            lm.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (rv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            // Change animations are off and their duration is 0, so item updates redraw without a
            // fade.
            rv.itemAnimator?.changeDuration = 0
            rv.adapter = myGalleryAdapter

            // Transparent 16dp spacing between cells.
            val divider = StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT).size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build()
            divider.addTo(rv)
        }
        // Loads the first page once the grid is wired.
        loadMyGallery()
    }


    /**
     * Inflates fragment_my_gallery. All view lookups happen later, in initView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_my_gallery, container, false)


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads view, which is set by now, so it runs here rather than in onCreateView.
        initView()
    }


    /**
     * Resets to page 0 and refreshes the permission-dependent visibility. It reads the total and
     * the first page on IO, then on Main either shows the empty view or replaces the list. It is
     * called on start, after a grant, after returning from settings and after deletes.
     */
    fun loadMyGallery() {
        if (AppUtils.isAbove33()) {
            if (XXPermissions.isGranted(
                    mActivity,
                    Permission.READ_MEDIA_IMAGES,
                    Permission.READ_MEDIA_VIDEO,
                    Permission.READ_MEDIA_AUDIO
                )
            ) { // 你已经有全部需要的权限，直接操作后续逻辑
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }
        } else {
            if (XXPermissions.isGranted(
                    mActivity,
                    Permission.WRITE_EXTERNAL_STORAGE
                )
            ) { // 你已经有全部需要的权限，直接操作后续逻辑
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }
        }

        // Any load-more position is dropped, so a reload always shows page 0.
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val total = DaoUtils.getAllImageDanceCount()
            logd("control queryAllData: $total")
            val all = DaoUtils.queryImageDanceData(page)
            withContext(Dispatchers.Main) {
                // A total below 1 clears the list with setList(null) and installs emptyView. The
                // query result is ignored in that case.
                if (total < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                    logd("empty run: $total")
                } else {
                    // Under the same rule as load-more, a page that reaches the total disables
                    // further loading.
                    if (all.size >= total) {
                        // Example: a total of 8 with a first page of 8 switches load-more off. A
                        // total of 25 with a page of 10 switches it on.
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    if (all.size > 1) all.sortByDescending {
                        it.date
                    }
                    myGalleryAdapter?.setList(all)
                    // The adapter also receives the total, converted with toInt().
                    myGalleryAdapter?.setTotalNum(total.toInt())
                    logd("total: $total")
                }
            }
        }
    }

    /**
     * Switches the adapter's selection mode on or off. deleteItem acts on whatever was selected
     * while it was on.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }


    /**
     * Removes the file for an item whose database record the callers have already deleted. When
     * AppUtils.isAbove30() is true it uses the MediaStore-aware deleteSingleVideo. Otherwise it
     * uses MediaFileUtils.deleteSingleImageDanceVideo with success and failure callbacks.
     */
    internal fun deleteImage(item: ImageDanceModel) {
        if (AppUtils.isAbove30()) {
            deleteSingleVideo(item)
        } else {
            // On success, the row is dropped and the list reloaded as in deleteSingleVideo. On
            // failure, only an error toast is shown.
            MediaFileUtils.deleteSingleImageDanceVideo(activity, item, {
                myGalleryAdapter?.data?.indexOf(item)
                    ?.let { myGalleryAdapter?.delete(it, item) }
                showDeleteSuccessTip()
            }, {
                Toast.makeText(mActivity, getString(R.string.error_delete_file_fail), Toast.LENGTH_SHORT).show()
            })
        }
    }

    /**
     * Starts the consent intent from the fragment, so the result returns to this fragment's
     * onActivityResult with request code 1007. The other arguments pass no fill-in intent, no
     * flags and no options.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun requestRemoveSinglePermission(intentSender: IntentSender) {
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
     * Retries the delete that needed consent, using the saved item. It does nothing when no item
     * is saved.
     */
    private fun deleteSingleVideoUri() {
        pendingDeleteItem?.let {
            deleteSingleVideo(
                it
            )
        }
    }

    /**
     * Only RESULT_OK results are handled. A cancelled consent dialog leaves the file where it is.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // After consent, the same item goes through deleteSingleVideo again.
                1007 -> deleteSingleVideoUri()
                // On return from the permission settings screen, the grant is checked again. The
                // list loads if it is granted; otherwise the prompt to open settings appears
                // again.
                XXPermissions.REQUEST_CODE -> {
                    if (AppUtils.isAbove33()) {
                        if (XXPermissions.isGranted(
                                mActivity,
                                Permission.READ_MEDIA_IMAGES,
                                Permission.READ_MEDIA_VIDEO,
                                Permission.READ_MEDIA_AUDIO
                            )
                        ) { // 你已经有全部需要的权限，直接操作后续逻辑
                            loadMyGallery()
                        } else {
                            XPopup.Builder(mActivity).isDarkTheme(true)
                                .hasBlurBg(true)
                                .asConfirm(
                                    getString(R.string.prompt),
                                    getString(R.string.web_yes),
                                    { //  跳转到应用设置界面
                                        // Here this is the fragment, so the settings screen is
                                        // started from the fragment instead of from mActivity.
                                        XXPermissions.startPermissionActivity(
                                            this,
                                            Permission.READ_MEDIA_IMAGES,
                                            Permission.READ_MEDIA_VIDEO,
                                            Permission.READ_MEDIA_AUDIO
                                        )
                                    }, { }
                                )
                                .show()
                        }
                    } else {
                        if (XXPermissions.isGranted(
                                mActivity,
                                Permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) { // 你已经有全部需要的权限，直接操作后续逻辑
                            loadMyGallery()
                        } else {
                            XPopup.Builder(mActivity).isDarkTheme(true)
                                .hasBlurBg(true)
                                .asConfirm(
                                    getString(R.string.prompt),
                                    getString(R.string.web_yes),
                                    { //  跳转到应用设置界面
                                        XXPermissions.startPermissionActivity(
                                            this,
                                            Permission.WRITE_EXTERNAL_STORAGE
                                        )
                                    }, { }
                                )
                                .show()
                        }
                    }
                }
            }
        }

    }


}

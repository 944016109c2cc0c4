/*
 * Shows the saved video-to-anime records as a paged, two-column staggered list and handles
 * removing, sharing and playing them. The list is only shown when media or storage permission is
 * held; otherwise a permission panel with a request button takes its place. loadMyGallery resets
 * to the first page and the load-more listener appends later pages, both reading DaoUtils on the
 * IO dispatcher and updating the adapter on the main thread. Removing an item deletes the database
 * row, then the file: either through MediaFileUtils, or directly with a
 * RecoverableSecurityException prompt. onActivityResult retries that deletion under request code
 * 1007 using pendingDeleteItem.
 */
package com.prirara.ai.android.func.home

import android.app.Activity.RESULT_OK
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.Video2AnimeModel
import com.prirara.ai.android.dialog.PlayVideoDialog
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

class Video2AnimeFragment : Fragment() {
    /**
     * Assigned in onAttach by casting the host context, so attaching this fragment to any host
     * that is not MainActivity throws ClassCastException there.
     */
    lateinit var mActivity: MainActivity
    /**
     * Holds the list; it is hidden while ll_permission is shown. Only its load-more switch is
     * changed by paging, because refresh is turned off in initView.
     */
    var search_refresh_view: RefreshTopLayout? = null
    /**
     * initView assigns a new empty adapter here before loadMyGallery fills it.
     */
    var myGalleryAdapter: Video2AnimeAdapter? = null
    var emptyView: DefaultView? = null

    /**
     * Page index passed to DaoUtils.queryVideo2AnimeData. loadMyGallery sets it to 0, and each
     * load-more raises it by one before querying, so the first load-more asks for page 1.
     */
    var page = 0

    companion object {
    }

    /**
     * Read only by deleteSingleVideoUri when the system delete-consent result arrives.
     */
    private var pendingDeleteItem: Video2AnimeModel? = null
    /**
     * Reloads the first page from the database instead of patching the adapter. The toast only
     * appears while the fragment still has an activity.
     */
    private fun showDeleteSuccessTip() {
        loadMyGallery()
        activity?.getString(R.string.delete_success)?.let {
            activity?.let { act ->
                Toast.makeText(act, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Permission prompt panel, shown in place of search_refresh_view whenever the needed
     * permissions are missing.
     */
    private var ll_permission: LinearLayoutCompat? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    /**
     * Uses view?.findViewById, so it must run after the view exists; onViewCreated calls it.
     * Order: bind views, choose panel or list, wire the permission button and load-more, build the
     * adapter and RecyclerView, then load the first page.
     */
    private fun initView() {
        ll_permission = view?.findViewById<LinearLayoutCompat>(R.id.ll_permission)
        search_refresh_view = view?.findViewById<RefreshTopLayout>(R.id.search_refresh_view)
        val ai_btn_permission = view?.findViewById<AppCompatButton>(R.id.ai_btn_permission)
        var ai_gallery_list = view?.findViewById<RecyclerView>(R.id.ai_gallery_list)
        // When isAbove33 is true, all three media permissions must be granted together. Otherwise
        // WRITE_EXTERNAL_STORAGE alone decides. loadMyGallery repeats the same check.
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
            if (XXPermissions.isGranted(mActivity, Permission.WRITE_EXTERNAL_STORAGE)) {
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE



            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }
        }
        if (ai_btn_permission != null) {
            ai_btn_permission.setOnClickListener {
                // BtnUtils.isValidClick filters repeated taps so one tap does not start several
                // permission requests.
                if (BtnUtils.isValidClick()) {
                    val isA33 = AppUtils.isAbove33()
                    if (isA33) {
                        logd("33 run")
                        XXPermissions.with(mActivity)
                            .permission(
                                Permission.READ_MEDIA_IMAGES,
                                Permission.READ_MEDIA_VIDEO,
                                Permission.READ_MEDIA_AUDIO
                            )
                            .request(object : OnPermissionCallback {

                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {

                                    // Only a full grant swaps the panel for the list and loads
                                    // data. With a partial grant, all is false and the prompt
                                    // stays visible.
                                    if (all) {
                                        logd("all onDenied run")
                                        ll_permission?.visibility = View.GONE
                                        search_refresh_view?.visibility = View.VISIBLE
                                        loadMyGallery()
                                    }
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    logd("33 onDenied run")
                                    // never marks a permanent denial. The confirm button opens the
                                    // app's permission settings for the denied permissions, and
                                    // the cancel lambda does nothing.
                                    if (never) {
                                        XPopup.Builder(mActivity)
                                            .isDarkTheme(true)
                                            .hasBlurBg(true)
                                            .asConfirm(
                                                getString(R.string.warm_tips),
                                                getString(R.string.permission_deny),
                                                { // 跳转到应用权限设置页
                                                    XXPermissions.startPermissionActivity(
                                                        mActivity,
                                                        permissions
                                                    )
                                                },
                                                {})
                                            .show()
                                    }
                                }

                            })
                    } else {
                        logd("32 run")
                        XXPermissions.with(mActivity)
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    // Same handling as the three-permission branch, with the
                                    // single storage permission.
                                    if (all) {
                                        logd("32 all run")
                                        ll_permission?.visibility = View.GONE
                                        search_refresh_view?.visibility = View.VISIBLE
                                        loadMyGallery()
                                    }
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    logd("32 onDenied run")
                                    // After a permanent denial of storage access, the user is
                                    // offered the settings page, just as in the media branch.
                                    if (never) {
                                        XPopup.Builder(mActivity)
                                            .isDarkTheme(true)
                                            .hasBlurBg(true)
                                            .asConfirm(
                                                getString(R.string.warm_tips),
                                                getString(R.string.permission_deny),
                                                { // 跳转到应用权限设置页
                                                    XXPermissions.startPermissionActivity(
                                                        mActivity,
                                                        permissions
                                                    )
                                                },
                                                {})
                                            .show()
                                    }
                                }
                            })
                    }
                }
            }
        }



        // Only pagination is offered; pull-to-refresh stays off, so reloading happens through
        // loadMyGallery.
        search_refresh_view?.setEnableRefresh(false)

        // The total is counted again on each load so the stop condition sees the current database.
        // Example: total 25 with 10 shown; a page of 10 gives 20 < 25 and stays enabled, a later
        // page of 5 gives 25 >= 25 and load-more is switched off.
        search_refresh_view?.setOnLoadMoreListener {
            page++
            lifecycleScope.launch(Dispatchers.IO) {
                val totalCount = DaoUtils.getAllVideo2AnimeCount()
                val queryImageUrlData = DaoUtils.queryVideo2AnimeData(page)
                withContext(Dispatchers.Main) {
                    search_refresh_view?.finishLoadMore()

                    val shownCount = (myGalleryAdapter?.data?.size ?: 0) + queryImageUrlData.size
                    // An empty page also stops paging, even if the stored count suggests more
                    // rows.
                    if (queryImageUrlData.isEmpty() || shownCount >= totalCount) {
                        search_refresh_view?.setEnableLoadMore(false)

                    } else {
                        search_refresh_view?.setEnableLoadMore(true)
                    }
                    // Sorting by date only orders rows within this page; appended pages are not
                    // merged with rows already shown.
                    if (queryImageUrlData.size > 1) {
                        queryImageUrlData.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.addData(queryImageUrlData)
                }


            }
        }
        // Starts with null data; loadMyGallery later fills it with setList.
        val emptyAdapter = Video2AnimeAdapter(null)
        val defaultView = DefaultView(mActivity)
        // Paging stays off until loadMyGallery compares the first page with the total.
        page = 0
        search_refresh_view?.setEnableLoadMore(false)
        emptyView = defaultView
        myGalleryAdapter = emptyAdapter

        if (ai_gallery_list != null) {
            ai_gallery_list.setHasFixedSize(true)
            ai_gallery_list.isFocusable = false
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            ai_gallery_list.layoutManager = staggeredGridLayoutManager
            ai_gallery_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // With GAP_HANDLING_NONE the layout manager does not close gaps by itself.
                    // When scrolling stops, spans and decorations are recomputed so the two
                    // columns re-align.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager is StaggeredGridLayoutManager) {
                        (recyclerView.layoutManager as StaggeredGridLayoutManager?)?.invalidateSpanAssignments()
                        recyclerView.invalidateItemDecorations()
                    }
                }
            })
            myGalleryAdapter?.setItemClickCallBack(object : Video2AnimeAdapter.ItemClickCallBack {
                override fun onMyItemLongClick(
                    position: Int, text: Video2AnimeModel,
                    ivExample: RoundedImageView
                ) {

                    // Long-press opens a two-entry menu anchored on the thumbnail: index 0
                    // removes, index 1 shares.
                    XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(
                            arrayOf(getString(R.string.remove), getString(R.string.share)),
                            null
                        ) { poss, innerText ->
                            if (poss == 0) {
                                // The item leaves the adapter at once. The database row is deleted
                                // on IO, and only afterwards does deleteImage remove the file on
                                // the main thread.
                                myGalleryAdapter?.remove(text)
                                myGalleryAdapter?.delete(position, text)
                                lifecycleScope.launch(Dispatchers.IO) {
                                    DaoUtils.deleteVideo2AnimeData(text)
                                    withContext(Dispatchers.Main) {
                                        deleteImage(text)
                                    }
                                }

                            } else if (poss == 1) {
                                // Share asks for the STORAGE group first. The image at text.path
                                // is then saved to the album, and the callback gets its Uri, or
                                // null when saving failed.
                                XPermission.create(
                                    mActivity,
                                    "STORAGE"
                                ).callback(object : XPermission.SimpleCallback {
                                    override fun onGranted() {
                                        XPopupUtils.saveBmpToAlbumShare(
                                            mActivity, SmartGlideImageLoader(),
                                            text.path
                                        ) {
                                            // The save callback is posted to the UI thread before
                                            // showing the share sheet or the toast.
                                            mActivity.runOnUiThread {
                                                it?.let { imageUri ->
                                                    BitmapUtils.shareImage(
                                                        mActivity,
                                                        imageUri
                                                    )
                                                } ?: run {
                                                    Toast.makeText(
                                                        mActivity, R.string.download_failed,
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            }

                                        }
                                    }

                                    // A refused storage permission is reported with the same
                                    // download_failed toast as a failed save.
                                    override fun onDenied() {
                                        Toast.makeText(
                                            mActivity, R.string.download_failed,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }).request()

                            }
                        }
                        .show()

                }

                override fun onMyItemClick(
                    position: Int,
                    text: Video2AnimeModel,
                    ivExample: RoundedImageView
                ) {
                    // A plain tap and the play button both open the dialog with the model's url.
                    // The url parameter of onItemPlayClick is not used.
                    PlayVideoDialog(mActivity, text.url).show()
                }

                override fun onItemPlayClick(
                    position: Int, url: String,
                    model: Video2AnimeModel
                ) {
                    PlayVideoDialog(mActivity, model.url).show()
                }
            })
            // The casts assume the default DefaultItemAnimator is still installed; a different
            // animator would throw here. Change animations are disabled and changeDuration is 0 so
            // item updates redraw without a fade.
            val manager = ai_gallery_list.getLayoutManager() as StaggeredGridLayoutManager?
            manager!!.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
            (ai_gallery_list.getItemAnimator() as DefaultItemAnimator).supportsChangeAnimations =
                false
            (ai_gallery_list.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(
                false
            )
            ai_gallery_list.getItemAnimator()?.changeDuration = 0
            // 16dp transparent gaps are added as a staggered divider rather than as item margins.
            ai_gallery_list.setAdapter(myGalleryAdapter)
// 分割线，颜色透明，分隔宽度为 16dp。

            StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build().addTo(ai_gallery_list)


        }

        // Initial load happens once the views, listeners and adapter are in place.
        loadMyGallery()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, since the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.ai_fragment_video2anime_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Re-checks permission visibility, then queries the count and page 0 on IO and applies them on
     * the main thread. showDeleteSuccessTip, the permission grants and returns from settings all
     * call it.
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
            if (XXPermissions.isGranted(mActivity, Permission.WRITE_EXTERNAL_STORAGE)) {
                ll_permission?.visibility = View.GONE
                search_refresh_view?.visibility = View.VISIBLE
            } else {
                ll_permission?.visibility = View.VISIBLE
                search_refresh_view?.visibility = View.GONE
            }
        }
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val totalCount = DaoUtils.getAllVideo2AnimeCount()
            logd("control queryAllData: " + totalCount)
            val queryVideo2AnimeData = DaoUtils.queryVideo2AnimeData(page)
            withContext(Dispatchers.Main) {
                // With no rows, the list is cleared and DefaultView is set as the adapter's empty
                // view. Load-more keeps whatever state it had.
                if (totalCount < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    logd("empty run: " + totalCount)
                } else {
                    // Example: total 8 and page 0 returns 8, so paging is off. If page 0 returned
                    // 10 of 25, load-more is enabled and the next page requested is 1.
                    if (queryVideo2AnimeData.size >= totalCount) {
                        search_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    } else {
                        search_refresh_view?.setEnableLoadMore(true)

                    }
                    if (queryVideo2AnimeData.size > 1) {
                        queryVideo2AnimeData.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.setList(queryVideo2AnimeData)
                    // The count is narrowed with toInt for the adapter.
                    myGalleryAdapter?.setTotalNum(totalCount.toInt())
                    logd("total: " + totalCount)
                }
            }

        }

    }

    /**
     * Chooses the deletion path. When isAbove30 is true, deleteSingleVideo is used, which can ask
     * the user for consent. Otherwise MediaFileUtils is used with success and failure callbacks.
     */
    internal fun deleteImage(item: Video2AnimeModel) {
        if (AppUtils.isAbove30()) {
            deleteSingleVideo(item)
        } else {
            MediaFileUtils.deleteSingleVideo(
                activity, item, {
                    // The adapter index is looked up again before delete. A failure only shows the
                    // error_delete_file_fail toast.
                    myGalleryAdapter?.data?.indexOf(item)?.let {
                        myGalleryAdapter?.delete(it, item)
                    }

                    showDeleteSuccessTip()
                },
                {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.error_delete_file_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                })
        }


    }

    /**
     * Deletes the file by path, then the matching MediaStore row by Uri. Success is reported only
     * when a Uri was found and either the row count is above zero or the file delete returned
     * true. Example: no Uri and the file was deleted gives deleteImageNum null, so no success tip.
     */
    private fun deleteSingleVideo(item: Video2AnimeModel) {
        // The item is kept in pendingDeleteItem so that, after the user grants delete access through
        // the system dialog, onActivityResult can retry the same deletion with request code 1007.
        pendingDeleteItem = item
        activity?.let { act ->
            var hasDelete: Boolean = false
            var deleteImageNum: Int? = 0
            val file = File(item.path)
            // getAnimeVideoContentUri maps the file to a content Uri, or null when none is found.
            var uri: Uri? = FileUriUtils.getAnimeVideoContentUri(act, file)
            logd("will delete uri:  " + uri)


            try {
                // The file is deleted before the resolver. If deleteFile throws, the resolver
                // delete is skipped and deleteImageNum stays 0.
                hasDelete = MediaFileUtils.deleteFile(item.path)
                deleteImageNum = if (uri != null) {
                    act.contentResolver.delete(uri, null, null)
                } else {
                    null
                }

                logd("will delete uri yes:  " + "run")


            } catch (e: SecurityException) {
                // When the SDK is Q or newer and the exception is a RecoverableSecurityException,
                // its IntentSender shows the system consent dialog. Other SecurityExceptions, and
                // any on older versions, end silently with no toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


                    logd("will delete uri err:  " + "run")
                    // 无权删除时向用户申请删除授权
                    var recoverableSecurityException: RecoverableSecurityException? = null
                    if (e is RecoverableSecurityException) {
                        recoverableSecurityException = e
                    }
                    if (recoverableSecurityException != null) {
                        recoverableSecurityException.userAction?.actionIntent?.intentSender?.let {
                            requestRemoveSinglePermission(it)
                        }
                    }

                }
            }


            // If the resolver throws after deleteFile returned true, deleteImageNum is still 0 but
            // hasDelete is true, so success is still reported.
            if (deleteImageNum != null && (deleteImageNum > 0 || hasDelete)) {
                myGalleryAdapter?.data?.indexOf(item)?.let {
                    myGalleryAdapter?.delete(it, item)
                }

                showDeleteSuccessTip()
            }
        }
    }

    /**
     * Launched from the fragment so the result returns to this onActivityResult under request code
     * 1007. It uses no fill-in intent, zero flags and no options.
     */
    private fun requestRemoveSinglePermission(intentSender: IntentSender) {
        startIntentSenderForResult(
            intentSender,
            1007, null,
            0, 0,
            0, null
        )
    }

    /**
     * Retries the whole deletion for the saved item now that consent has been given.
     */
    private fun deleteSingleVideoUri() {
        pendingDeleteItem?.let {
            deleteSingleVideo(it)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results for both request codes are ignored.
        if (resultCode == RESULT_OK) {
            // A granted consent retries the deletion.
            if (requestCode == 1007) {
                deleteSingleVideoUri()
            } else if (requestCode == XXPermissions.REQUEST_CODE) {
                // After returning from the settings screen, the permissions are checked again. If
                // they are still missing, the prompt reopens settings with this fragment as the
                // launcher, so the next return also arrives here.
                if (AppUtils.isAbove33()) {
                    if (XXPermissions.isGranted(
                            mActivity,
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                    ) {
                        loadMyGallery()
                    } else {
                        XPopup.Builder(mActivity)
                            .isDarkTheme(true)
                            .hasBlurBg(true)
                            .asConfirm(
                                getString(R.string.warm_tips),
                                getString(R.string.need_permission),
                                {
                                    XXPermissions.startPermissionActivity(
                                        this,
                                        Permission.READ_MEDIA_IMAGES,
                                        Permission.READ_MEDIA_VIDEO,
                                        Permission.READ_MEDIA_AUDIO
                                    )
                                },
                                {},
                            ).show()
                    }
                } else {
                    // Same re-check with the single storage permission, loading the list when it
                    // is now granted.
                    if (XXPermissions.isGranted(mActivity, Permission.WRITE_EXTERNAL_STORAGE)) {
                        loadMyGallery()
                    } else {
                        XPopup.Builder(mActivity)
                            .isDarkTheme(true)
                            .hasBlurBg(true)
                            .asConfirm(
                                getString(R.string.warm_tips),
                                getString(R.string.need_permission),
                                {
                                    XXPermissions.startPermissionActivity(
                                        this,
                                        Permission.WRITE_EXTERNAL_STORAGE
                                    )
                                },
                                {},
                            ).show()
                    }
                }

            }
        }
    }

}

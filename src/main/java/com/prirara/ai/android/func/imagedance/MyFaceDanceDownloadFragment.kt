/*
 * Shows the user's downloaded face-dance videos in a two-column staggered grid and lets them play,
 * share and delete them, with single and multi-select delete. Every display path first checks
 * storage or media permissions and shows either a permission panel or the list. Loading runs on
 * the IO dispatcher through MediaStoreEngine, and results are applied to the adapter on the main
 * thread. Deletes go through MediaFileUtils on one branch or through a file delete plus a
 * ContentResolver delete on the other. When the ContentResolver delete needs user consent, the
 * item is parked in pendingDeleteItem and retried from onActivityResult with request code 1007.
 */
package com.prirara.ai.android.func.imagedance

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
import com.prirara.ai.android.db.ImageSingModel
import com.prirara.ai.android.dialog.PlayVideoDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.helper.MediaStoreEngine
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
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
 * Fragment whose host must be MainActivity. All view lookups happen in initView, which runs from
 * onViewCreated.
 */
class MyFaceDanceDownloadFragment : Fragment() {

    /**
     * Assigned in onAttach. Since it is lateinit, any use before the fragment is attached throws.
     */
    private lateinit var mActivity: MainActivity

    /**
     * Stays null until initView creates the adapter, so the null-safe calls elsewhere do nothing
     * before that point.
     */
    private var myGalleryAdapter: MyFaceDanceAdapter? = null

    /**
     * Permission prompt panel. It is always shown exactly when search_refresh_view is hidden, and
     * the reverse.
     */
    private var ll_permission: LinearLayoutCompat? = null
    private var emptyView: DefaultView? = null

    /**
     * Wrapper around the grid. Refresh and load-more are turned off in initView, so only its
     * visibility is used.
     */
    private var search_refresh_view: RefreshTopLayout? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws ClassCastException if the fragment is attached to any activity other
        // than MainActivity.
        mActivity = context as MainActivity
    }

    /**
     * Holds the last item whose deletion hit a consent prompt, so the delete can be retried after
     * the system dialog returns. A later delete overwrites it, and it is never cleared.
     */
    private var pendingDeleteItem: ImageSingModel? = null

    private fun initView() {

        // These lookups rely on this.view already existing, which is why initView is only called
        // from onViewCreated.
        ll_permission = this.view?.findViewById(R.id.ll_permission)
        search_refresh_view = this.view?.findViewById(R.id.search_refresh_view)
        val bt_request = this.view?.findViewById<AppCompatButton>(R.id.bt_request)
        val recyclerView: RecyclerView? =
            this.view?.findViewById(R.id.rv_main)
        // When AppUtils.isAbove33() is true, all three READ_MEDIA permissions must be granted.
        // Otherwise WRITE_EXTERNAL_STORAGE alone decides which of the two views is visible.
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
        bt_request?.setOnClickListener {
            // Taps rejected by BtnUtils.isValidClick() are ignored.
            if (!BtnUtils.isValidClick()) return@setOnClickListener
            if (AppUtils.isAbove33()) {
                logd("33 run")
                XXPermissions.with(mActivity)
                    .permission(
                        listOf(
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                    )
                    .request(object : OnPermissionCallback {
                        // Acts only when every requested permission was granted. A partial grant
                        // leaves the permission panel showing.
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            if (allGranted) {
                                logd("all onDenied run")
                                ll_permission?.visibility = View.GONE
                                search_refresh_view?.visibility = View.VISIBLE
                                loadMyGallery()
                            }
                        }

                        // A plain denial only logs. Only a permanent denial offers a confirm
                        // dialog whose accept action opens the app's permission settings and whose
                        // cancel action does nothing.
                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            logd("33 onDenied run")
                            if (doNotAskAgain)
                            {
                                XPopup.Builder(mActivity).isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.enable_permissions),
                                        getString(R.string.refuse_permissions),
                                        {
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(
                                                mActivity,
                                                permissions
                                            )
                                        }, {


                                        }
                                    )
                                    .show()
                            }
                        }
                    })

            } else {
                logd("32 run")
                XXPermissions.with(mActivity)
                    .permission(listOf(Permission.WRITE_EXTERNAL_STORAGE))
                    .request(object : OnPermissionCallback {
                        // Same flow as the media-permission branch, using WRITE_EXTERNAL_STORAGE
                        // as the only permission.
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            if (allGranted) {
                                logd("32 all run")
                                ll_permission?.visibility = View.GONE
                                search_refresh_view?.visibility = View.VISIBLE
                                loadMyGallery()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            logd("32 onDenied run")
                            if (doNotAskAgain)
                            {
                                XPopup.Builder(mActivity).isDarkTheme(true)
                                    .hasBlurBg(true)
                                    .asConfirm(
                                        getString(R.string.enable_permissions),
                                        getString(R.string.refuse_permissions),
                                        {
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(
                                                mActivity,
                                                permissions
                                            )
                                        }, {


                                        }
                                    )
                                    .show()
                            }
                        }
                    })
            }


        }


        search_refresh_view?.let {

            it.setEnableRefresh(false)
            it.setEnableLoadMore(false)
        }


        // Created with null data. It is filled by loadMyGallery at the end of initView.
        val proxyStaggerAdapter = MyFaceDanceAdapter(null)
        // Empty-state view. loadMyGallery attaches it to the adapter when the query returns
        // nothing.
        val emptyDataView = DefaultView(mActivity)

        search_refresh_view?.setEnableLoadMore(false)
        emptyView = emptyDataView

        myGalleryAdapter = proxyStaggerAdapter

        recyclerView?.let {
            it.setHasFixedSize(true)
            it.setFocusable(false)
            //创建2列的交错布局管理器
            val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            //布局管理器
            it.layoutManager = layoutManager
            // Together with GAP_HANDLING_NONE set below, spans are reassigned and decorations
            // re-measured only when scrolling stops. This closes column gaps left by items of
            // different heights without reflowing during a fling.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                            val layoutManager: StaggeredGridLayoutManager =
                                recyclerView.layoutManager as StaggeredGridLayoutManager?
                                    ?: return
                            layoutManager.invalidateSpanAssignments()
                            recyclerView.invalidateItemDecorations()
                        }
                    }
                }
            })
            // Both a tap on the play control and a tap on the item open the same PlayVideoDialog
            // with the item's url.
            proxyStaggerAdapter.setItemClickCallBack(object : MyFaceDanceAdapter.ItemClickCallBack {
                override fun onItemPlayClick(position: Int, text: String, textView: ImageSingModel) {
                    PlayVideoDialog(mActivity, textView.url).show()
                }

                override fun onMyItemClick(position: Int, text: ImageSingModel, ivExample: RoundedImageView) {
                    PlayVideoDialog(mActivity,text.url).show()
                }

                // A long press anchors a two-entry menu to the tapped thumbnail. Index 0 deletes
                // and index 1 shares.
                override fun onMyItemLongClick(position: Int, text: ImageSingModel, ivExample: RoundedImageView) {
                    XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                        .asAttachList(
                            arrayOf(
                                getString(R.string.btn_delete), getString(R.string.share)
                            ), null
                        ) { aposition, atext ->
                            when (aposition) {
                                0 -> {
                                    // The item is taken out of the adapter before the file is
                                    // touched, so the grid updates at once. The position used is
                                    // the one captured at long-press time.
                                    myGalleryAdapter?.remove(text)
                                    myGalleryAdapter?.delete(position, text)
                                    deleteImage(text)
                                }

                                1 -> {

                                    // Sharing first asks for the "STORAGE" permission group
                                    // through XPermission. The item's url is then parsed to a Uri
                                    // and passed to BitmapUtils.shareVideo, and a denial shows a
                                    // toast.
                                    XPermission.create(mActivity, "STORAGE")
                                        .callback(object : XPermission.SimpleCallback {
                                            override fun onGranted() {
                                                BitmapUtils.shareVideo(mActivity, text.url.toUri())
                                            }

                                            override fun onDenied() {
                                                Toast.makeText(
                                                    mActivity,
                                                    R.string.permission_storage,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        })
                                        .request()
                                }
                            }
                        }.show()
                }
            })
            // Set on the local manager after it was attached. This works because the RecyclerView
            // holds the same instance.
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

            (it.getItemAnimator() as DefaultItemAnimator).setSupportsChangeAnimations(false)
            (it.getItemAnimator() as SimpleItemAnimator).setSupportsChangeAnimations(false)
            // Change animations are disabled and the change duration is zero, so items that are
            // updated redraw immediately instead of cross-fading.
            it.getItemAnimator()?.setChangeDuration(0)
            it.adapter = proxyStaggerAdapter
            // Transparent 16dp spacers between cells, acting as gutters in the staggered grid.
            val dividerDecoration = StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build()
            dividerDecoration.addTo(it)

        }

        // The first load runs only after the adapter is attached, so its setList lands on the
        // adapter the grid displays.
        loadMyGallery()



    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fra_img_sing_mine_play, container, false)
    }

    /**
     * initView needs the inflated view for its findViewById calls, so it must run here rather than
     * in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

    }


    /**
     * Deletes every item in the adapter's selectedItemList on the IO dispatcher. With nothing
     * selected, it only shows a "select items" toast.
     */
    fun deleteItem() {
        myGalleryAdapter?.apply {
            if (selectedItemList.isNotEmpty()) {
                this@MyFaceDanceDownloadFragment.lifecycleScope.launch(Dispatchers.IO) {
                    // allcount holds the full list from downloadImageSingVideos. Only its size is
                    // compared with the selection, and a null list always takes the per-item
                    // branch.
                    val allcount = MediaStoreEngine.getInstance()?.downloadImageSingVideos
                    logd("allcount: ${allcount}")
                    if (allcount != null && selectedItemList.size == allcount.size)
                    {

                        logd("allcount if: ${selectedItemList.size}")

                        // If the selection covers every download, the whole
                        // downloadPicVideoAnimePath directory is emptied in one call instead of
                        // deleting files one by one. For example, 3 selected out of 3 takes this
                        // branch, while 2 out of 3 takes the loop below.
                        FileUtils.deleteFilesInDir(downloadPicVideoAnimePath)
                    } else {
                        logd("allcount else: ${selectedItemList.size}")
                        // 倒序删除
                        for (i in selectedItemList.size - 1 downTo 0) {
                            // The loop walks indices from last to first, so with 3 selected items
                            // it visits 2, 1 and then 0. Each deleteImage call is switched onto
                            // the main thread because it updates the adapter and shows toasts.
                            val item = selectedItemList.elementAt(i)

                            withContext(Dispatchers.Main) {
                                deleteImage(item)
                            }
                        }
                    }

                    withContext(Dispatchers.Main) {

                        // The same full-selection test is applied again. A full wipe posts an
                        // "exit_model" MyEvent instead of reloading, while a partial delete
                        // reloads the grid.
                        if (allcount != null && selectedItemList.size == allcount.size)
                        {
                            EventBus.getDefault().post(MyEvent(msg = "exit_model"))
                            logd("adaper count: " + myGalleryAdapter?.data?.size)

                        } else {
                            loadMyGallery()
                        }
                        // Runs after either branch, before the success toast.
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
     * 快捷一键刷新
     */
    fun loadMyGallery() {


        // Visibility is re-synced with the current permission state on every load, because this
        // runs after grants, deletes and returns from settings.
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

        // The MediaStore query runs on the IO dispatcher, and all adapter and view changes are
        // switched back to the main thread.
        this@MyFaceDanceDownloadFragment.lifecycleScope.launch(Dispatchers.IO) {

            // Copied to a mutable list so it can be sorted in place below.
            val list = MediaStoreEngine.getInstance()?.downloadImageSingVideos?.toMutableList()
            logd("control queryAllData: ${list}")
            withContext(Dispatchers.Main) {
                // A null list counts as size 0, so both null and empty results show the empty
                // view.
                if ((list?.size ?: 0) < 1) {

                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    logd("empty run: ${list}")
                } else {
                    // Sorting is skipped for lists of one item. Otherwise the newest date comes
                    // first, so dates 5, 9 and 7 end up in the order 9, 7, 5.
                    if (list != null && list.size > 1) {
                        list.sortByDescending {
                            it.date
                        }
                    }

                    myGalleryAdapter?.setList(list)
                    list?.let {
                        // The total passed to the adapter matches the number of items just set.
                        myGalleryAdapter?.setTotalNum(it.size)
                    }

                    logd("total: ${list}")

                }
            }

        }
    }

    /**
     * Forwards the edit flag to the adapter. exitEditModel below is the same call with false.
     */
    fun editModel(edit: Boolean) {

        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {

        myGalleryAdapter?.editModel(false)
    }

    companion object {
        /**
         * Takes no arguments and sets no Bundle.
         */
        fun newInstance(
        ): MyFaceDanceDownloadFragment {
            val fragment = MyFaceDanceDownloadFragment()

            return fragment
        }
    }

    /**
     * When AppUtils.isAbove30() is true, deletion goes through deleteSingleVideo and its consent
     * flow. Otherwise MediaFileUtils deletes the item and reports success or failure through the
     * two callbacks.
     */
    fun deleteImage(item: ImageSingModel) {
        if (AppUtils.isAbove30()) {
            deleteSingleVideo(item)
        } else
            MediaFileUtils.deleteSingleImageSingVideo(
                activity, item,
                { isSuccess ->

                    myGalleryAdapter?.data?.let {
                        // The position is looked up in the adapter's current data instead of being
                        // taken from the caller, because earlier removals may have shifted the
                        // indices.
                        val pos = it.indexOf(item)
                        myGalleryAdapter?.delete(pos, item)
                    }
                    showDeleteSuccessTip()

                },
                { error ->
                    Toast.makeText(mActivity, getString(R.string.error_delete_file_fail), Toast.LENGTH_SHORT).show()
                }
            )
    }


    /**
     * Records the item as pending and tries two deletes: the file at the item's path, then the
     * matching content Uri through the ContentResolver. Success of either one removes the item and
     * reloads the grid.
     */
    private fun deleteSingleVideo(imageSingModel: ImageSingModel) {
        pendingDeleteItem = imageSingModel
        activity?.let { activity ->
            val savedFile = File(imageSingModel.path)

            // Resolves the MediaStore content Uri for the saved file. When it is null, only the
            // file delete is attempted.
            val curVideoUri: Uri? = FileUriUtils.getAnimeVideoContentUri(activity, savedFile)
            logd("will delete uri:  ${curVideoUri}")
            var countImg: Int? = 0

            var fileDeleted = false
            try {
                fileDeleted = MediaFileUtils.deleteFile(imageSingModel.path)
                // Number of rows the ContentResolver removed. A null Uri gives 0.
                countImg = curVideoUri?.let {
                    activity.contentResolver.delete(it, null, null)
                } ?: 0
                logd("will delete uri yes:  run")
            } catch (e: Exception) {

                // A RecoverableSecurityException leads to the system consent dialog. Any other
                // exception on Q and above shows a failure toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    logd("will delete uri err:  run")

                    var recoverableSecurityException: RecoverableSecurityException? = null
                    if (e is RecoverableSecurityException) {
                        recoverableSecurityException = e
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.fail), Toast.LENGTH_SHORT)
                            .show()
                    }

                    // The consent intent is reached through userAction, actionIntent and
                    // intentSender. If any of these is null, no prompt is shown.
                    recoverableSecurityException?.let {
                        //把需要系统授权的Uri传入一个新的intentSender
                        // 调用这个方法系统会让用户检查是否授权
                        it.userAction?.actionIntent?.intentSender?.let {
                            requestRemoveSinglePermission(it)
                        }
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_delete_file_fail), Toast.LENGTH_SHORT).show()
                }
            }

            // countImg is 0 when no content Uri was found or when the resolver call throws, so
            // then only fileDeleted decides.
            if (countImg != null) {
                // The delete counts as a success when either step worked. A deleted file with 0
                // resolver rows succeeds, as do 1 resolver row with the file still present. When
                // both fail, nothing changes and no toast is shown.
                if (countImg > 0 || fileDeleted) {
                    myGalleryAdapter?.data?.let {
                        val pos = it.indexOf(imageSingModel)
                        myGalleryAdapter?.delete(pos, imageSingModel)
                    }

                    showDeleteSuccessTip()
                }
            }
        }
    }

    /**
     * 请求系统授权
     */
    private fun requestRemoveSinglePermission(intentSender: IntentSender) {
        // Launched from the Fragment, so the result returns to this fragment's onActivityResult
        // with request code 1007. The fill-in intent and options are null and all flags are 0.
        startIntentSenderForResult(intentSender, 1007, null, 0, 0, 0, null)
    }

    /**
     * Re-runs the whole two-step delete on the parked item, once the user has consented.
     */
    private fun deleteSingleVideoUri() {
        pendingDeleteItem?.let {
            deleteSingleVideo(it)
        }
    }

    /**
     * Reloads the grid from MediaStore before the toast. The toast is skipped if the fragment is
     * no longer attached to an activity.
     */
    private fun showDeleteSuccessTip() {
        loadMyGallery()
        activity?.getString(R.string.str_delete_success)?.let { message ->

            activity?.let {
                Toast.makeText(it, message, Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Only RESULT_OK is handled. If the consent dialog or the settings page is cancelled, nothing
     * happens, and pendingDeleteItem stays set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (resultCode == RESULT_OK) {

            // 1007 is the request code used by requestRemoveSinglePermission, so this is the
            // return from the system delete-consent dialog.
            if (requestCode == 1007) {

                //点击系统弹窗同意，权限才真正给到了应用
                deleteSingleVideoUri()
            } else if (requestCode == XXPermissions.REQUEST_CODE) {

                // After returning from settings, the grant is checked again. If the permissions
                // are still missing, the confirm dialog offers settings once more, and this
                // repeats until they are granted or the dialog is cancelled.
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
                        XPopup.Builder(mActivity).isDarkTheme(true)
                            .hasBlurBg(true).asConfirm(
                                getString(R.string.enable_permissions),
                                getString(R.string.need_permissions_msg),
                                {
                                    // Started from the fragment, so the result of the settings
                                    // page is delivered back to this method.
                                    XXPermissions.startPermissionActivity(
                                        this@MyFaceDanceDownloadFragment,
                                        Permission.READ_MEDIA_IMAGES,
                                        Permission.READ_MEDIA_VIDEO,
                                        Permission.READ_MEDIA_AUDIO
                                    )
                                }, {


                                }
                            )
                            .show()
                    }
                } else {
                    //请求跳转设置界面后返回时，应检查授权是否真正生效，只有真正生效才执行后续操作，否则再次弹窗授权
                    if (XXPermissions.isGranted(
                            mActivity,
                            Permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        loadMyGallery()
                    } else {
                        XPopup.Builder(mActivity).isDarkTheme(true)
                            .hasBlurBg(true).asConfirm(
                                getString(R.string.enable_permissions),
                                getString(R.string.need_permissions_msg),
                                {
                                    XXPermissions.startPermissionActivity(
                                        this@MyFaceDanceDownloadFragment,
                                        Permission.WRITE_EXTERNAL_STORAGE
                                    )
                                }, {
                                }
                            )
                            .show()
                    }
                }
            }
        }


    }


}

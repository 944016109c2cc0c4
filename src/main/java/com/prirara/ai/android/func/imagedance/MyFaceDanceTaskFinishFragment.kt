/*
 * Shows finished face-dance video tasks from the local database in a two-column staggered grid
 * inside MainActivity, and lets the user open, save, share or delete each one. initView wires up
 * the list and its callbacks. loadMyGallery then reads page 0 on IO and hands the rows to
 * LoadGalleryPageUpdate on the main thread, and pulling up increments page before the next load.
 * Save and share first download the video with Pump to a timestamped file, then pass that path on.
 * A single delete may need the user's MediaStore consent, which comes back through
 * onActivityResult with request code 1007 and retries the item held in pendingDeleteItem.
 */
package com.prirara.ai.android.func.imagedance

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Build
import android.os.Bundle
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
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.downloadPicVideoAnimePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ImageSingTaskFinishModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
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

/**
 * Pages, edit mode and deletions all go through myGalleryAdapter, so every path here is a no-op
 * while the adapter is still null before initView.
 */
class MyFaceDanceTaskFinishFragment : Fragment() {
    var myGalleryAdapter: MyFaceDanceTaskFinishAdapter? = null
    var emptyView: DefaultView? = null
    /**
     * Zero-based page index: loadMyGallery resets it to 0, and the load-more listener increments
     * it before starting the next page load.
     */
    var page = 0
    var search_refresh_view: RefreshTopLayout? = null
    /**
     * Remembers the item whose delete hit a RecoverableSecurityException, so the delete can run
     * again after the user grants access.
     */
    private var pendingDeleteItem: ImageSingTaskFinishModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast makes this fragment usable only inside MainActivity; any other host throws
        // ClassCastException during attach.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_face_dance_task_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    /**
     * Builds the list once per view: the refresh layout allows only manual load-more, the adapter
     * starts with no data, and the first page is requested at the end.
     */
    @SuppressLint("StringFormatInvalid")

    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        // 下拉刷新
        search_refresh_view?.setEnableRefresh(false)
        //上拉加载
        search_refresh_view?.setOnLoadMoreListener {
            // The page is bumped on the main thread before the IO job starts, so InitViewPageLoad,
            // which gets the whole fragment, sees the new value.
            page++
            lifecycleScope.launch(Dispatchers.IO) {
                InitViewPageLoad(this@MyFaceDanceTaskFinishFragment).load()
            }
        }
        // Load-more fires only when the user pulls up on a list that already fills the screen,
        // never automatically.
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)

        // Create an adapter
        val adapter = MyFaceDanceTaskFinishAdapter(null)
        val emptyView0 = DefaultView(mActivity)
        page = 0
        // Load-more starts switched off; only the code that handles a loaded page can turn it back
        // on.
        search_refresh_view?.setEnableLoadMore(false)
        emptyView = emptyView0
        myGalleryAdapter = adapter
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true)
            recyclerView.isFocusable = false
            val manager1 = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.layoutManager = manager1
            recyclerView.addOnScrollListener(InitViewScrollListener())
            myGalleryAdapter?.setItemClickCallBack(object :
                MyFaceDanceTaskFinishAdapter.ItemClickCallBack {
                override fun onMyItemLongClick(
                    position: Int,
                    text: ImageSingTaskFinishModel,
                    ivExample: RoundedImageView
                ) {
                    // 显示弹窗
                    XPopup.Builder(mActivity).isDarkTheme(true)
                        .atView(ivExample) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                        .asAttachList(
                            listOf(
                                getString(R.string.del),
                                getString(R.string.gallery),
                                getString(R.string.share)
                            ).toTypedArray(), null
                        ) { posPop, textPop ->
                            when (posPop) {
                                // The popup positions follow the label list above: 0 is delete, 1
                                // is save to gallery, 2 is share.
                                0 -> {

                                    // The item leaves the adapter at once, before the row, the
                                    // server copy and the saved video are deleted on IO. A failed
                                    // delete is only printed, and the row is not put back.
                                    myGalleryAdapter?.remove(text)
                                    myGalleryAdapter?.delete(position, text)
                                    lifecycleScope.launch(Dispatchers.IO) {
                                        try {
                                            InitViewItemLongClickDelete(this@MyFaceDanceTaskFinishFragment, text).delete()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }

                                // Asks for XPopup's storage permission group and hands the outcome
                                // to InitViewItemLongClickDownload together with the chosen item.
                                1 -> {
                                    XPermission.create(mActivity, "STORAGE")
                                        .callback(InitViewItemLongClickDownload(this@MyFaceDanceTaskFinishFragment, text))
                                        .request()
                                }

                                // Same permission request as saving, but the outcome goes to
                                // InitViewItemLongClickShare.
                                2 -> {
                                    XPermission.create(mActivity, "STORAGE")
                                        .callback(InitViewItemLongClickShare(this@MyFaceDanceTaskFinishFragment, text))
                                        .request()
                                }
                            }
                        }.show()
                }

                // Despite its name, textView is the task model; its url is the only value the
                // result screen receives.
                override fun onItemPlayClick(
                    position: Int,
                    text: String,
                    textView: ImageSingTaskFinishModel
                ) {
                    ActivityUtils.startIntent(
                        mActivity,
                        Bundle().apply {
                            putString("key_url", textView.url)
                        },
                        FaceDanceVideoResultActivity::class.java,
                        false,
                    )
                }

                // The save button follows the same permission route as the popup's save entry,
                // handled by InitViewItemSaveClick.
                override fun onItemSaveClick(
                    position: Int,
                    text: String,
                    item: ImageSingTaskFinishModel
                ) {
                    XPermission.create(mActivity, "STORAGE")
                        .callback(InitViewItemSaveClick(this@MyFaceDanceTaskFinishFragment, item))
                        .request()
                }

                // A plain tap opens the same result screen as the play button, keyed by the item's
                // url.
                override fun onMyItemClick(
                    position: Int,
                    text: ImageSingTaskFinishModel,
                    ivExample: RoundedImageView
                ) {
                    ActivityUtils.startIntent(
                        mActivity,
                        Bundle().apply {
                            putString("key_url", text.url)
                        },
                        FaceDanceVideoResultActivity::class.java,
                        false,
                    )
                }
            })
            // GAP_HANDLING_NONE keeps the staggered layout from moving items between columns to
            // close gaps after a scroll or removal.
            manager1.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
                false
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
            recyclerView.itemAnimator?.changeDuration = 0
            recyclerView.adapter = myGalleryAdapter
            // A transparent divider of size 16 in unit 1 (TypedValue.COMPLEX_UNIT_DIP) leaves
            // plain 16dp gaps between cells.
            val divider =
                StaggeredDividerDecoration.builder(mActivity).color(Color.TRANSPARENT).size(16, 1)
                    .build()
            divider.addTo(recyclerView)
        }
        loadMyGallery()
    }

    /**
     * Set in onAttach; any use before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: MainActivity
    /**
     * Downloads curItem to a new file named from the current milliseconds, so repeated saves never
     * overwrite each other, and shows a percent dialog while the download runs.
     */
    fun doDownload(curItem: String) {
        logd("curItem: " + curItem)
        val fileName = "MagicAI_" + System.currentTimeMillis() + ".mp4"
        val filePath = downloadPicVideoAnimePath + "/" + fileName
        LoadingPercentDialog.show(mActivity, false, null)
        Pump.newRequest(
            curItem,
            filePath
        ).listener(object : DownloadListener(this@MyFaceDanceTaskFinishFragment) {
            // The success path hops to the UI thread and then starts an IO coroutine, so
            // saveDownloadedVideo always runs off the main thread whatever thread Pump calls from.
            override fun onSuccess() {
                mActivity.runOnUiThread {
                    lifecycleScope.launch(Dispatchers.IO) {
                        saveDownloadedVideo(this@MyFaceDanceTaskFinishFragment, filePath)
                    }
                }
            }

            override fun onFailed() {
                mActivity.runOnUiThread {
                    LoadingPercentDialog.hide()

                    Toast.makeText(mActivity, R.string.task_finish, Toast.LENGTH_SHORT).show()
                }
            }

            // The percent dialog is fed every progress value Pump reports.
            override fun onProgress(progress: Int) {
                logd("progress: $progress")
                LoadingPercentDialog.updatePercent(progress)
            }
        }).threadNum(3).setRetry(3, 200).submit()
    }

    /**
     * Works like doDownload but shows an indeterminate LoadingDialog and passes the finished file
     * to shareSavedVideo.
     */
    fun doShare(curItem: String) {
        logd("curItem: " + curItem)
        val fileName = "MagicAI_" + System.currentTimeMillis() + ".mp4"
        val filePath = downloadPicVideoAnimePath + "/" + fileName
        LoadingDialog.show(mActivity, false, null)
        Pump.newRequest(
            curItem,
            filePath
        ).listener(object : DownloadListener(this@MyFaceDanceTaskFinishFragment) {
            override fun onSuccess() {
                mActivity.runOnUiThread {
                    lifecycleScope.launch(Dispatchers.IO) {
                        shareSavedVideo(this@MyFaceDanceTaskFinishFragment, filePath)
                    }
                }
            }

            override fun onFailed() {
                mActivity.runOnUiThread {
                    LoadingDialog.hide()

                    Toast.makeText(mActivity, R.string.task_share_failed, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Int) {
                logd("progress: $progress")
            }
        }).threadNum(3).setRetry(3, 200).submit()
    }

    /**
     * Always restarts from page 0. The total count and the first page are both read on IO, and the
     * adapter is touched only from the main-thread update.
     */
    fun loadMyGallery() {
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val allTaskSize = DaoUtils.allImageSingTaskFinishCount
            logd("control queryAllData: $allTaskSize")

            val imageList = DaoUtils.queryImageSingTaskFinishData(mActivity, page)
            withContext(Dispatchers.Main) {
                LoadGalleryPageUpdate(allTaskSize, this@MyFaceDanceTaskFinishFragment, imageList).update()
            }
        }
    }

    /**
     * Passes the edit flag straight to the adapter; exitEditModel is the same call with false.
     */
    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(edit)
    }

    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }
    /**
     * Deletes the adapter's current selection on IO through deleteSelectedItems; with nothing
     * selected it only shows a hint toast.
     */
    fun deleteItem(){
        myGalleryAdapter?.let { adapter ->
            // 获取选择的文件，删除要删的文件
            val selectedItems = adapter.selectedItemList
            if (selectedItems.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    deleteSelectedItems(adapter,this@MyFaceDanceTaskFinishFragment)
                }
            } else {
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Reloads from page 0 instead of patching the list, so page counting starts over after any
     * delete. The toast is skipped when the fragment is no longer attached.
     */
    private fun showDeleteSuccessTip() {
        loadMyGallery()

        activity?.let {
            Toast.makeText(
                activity,
                it.getString(R.string.toast_file_deleted),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * AppUtils.isAbove30 chooses the route: when true the file and its MediaStore row are deleted
     * here; otherwise MediaFileUtils does the work and reports success or failure through the two
     * callbacks.
     */
    fun deleteImage(imageItem: ImageSingTaskFinishModel) {
        when {
            AppUtils.isAbove30() -> deleteSingleVideo(imageItem)
            else -> {
                MediaFileUtils.deleteSingleImageSingTaskFinishVideo(activity, imageItem, {
                    myGalleryAdapter?.let {
                        // indexOf gives -1 when the item is no longer in the adapter's data.
                        val index = it.data.indexOf(imageItem)
                        myGalleryAdapter?.delete(index, imageItem)
                    }
                    showDeleteSuccessTip()
                }, {
                    Toast.makeText(mActivity, getString(R.string.error_delete_file_fail), Toast.LENGTH_SHORT)
                        .show()
                })
            }
        }
    }
    private fun deleteSingleVideo(imageItem: ImageSingTaskFinishModel) {
        // Stored before any work, so a later consent result can repeat this exact delete.
        pendingDeleteItem = imageItem
        activity?.let {
            var success = false
            var deleteResult: Int? = 0
            // The content Uri may be null; the MediaStore delete is then skipped and counted as 0
            // rows.
            val fileUri = FileUriUtils.getAnimeVideoContentUri(it, File(imageItem.path))
            logd("will delete uri:  $fileUri")

            try {
                // The file is deleted before the MediaStore row. If the resolver then throws,
                // success can already be true, and the item still leaves the list below.
                success = MediaFileUtils.deleteFile(imageItem.path)
                deleteResult = fileUri?.let { uri -> it.contentResolver.delete(uri, null, null) } ?: 0
                logd("will delete uri yes:  ${"run"}")
            } catch (tr: SecurityException) {
                // RecoverableSecurityException exists only from API 29. Any other
                // SecurityException on Q or later shows a failure toast, and the list stays
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    logd("will delete uri err:  ${"run"}")

                    var recoverableSecurityException: RecoverableSecurityException? = null
                    if (tr is RecoverableSecurityException) {
                        recoverableSecurityException = tr
                    } else {
                        activity?.let { ac ->
                            Toast.makeText(ac, ac.getString(R.string.fail), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    // The system consent screen is launched only when the exception carries an
                    // intent sender; without one nothing further happens.
                    if (recoverableSecurityException != null) {
                        val intentSender =
                            recoverableSecurityException.userAction?.actionIntent?.intentSender
                        if (intentSender != null) {
                            requestRemoveSinglePermission(intentSender)
                        }
                    }
                }
            }

            // A delete counts as done when the MediaStore result removed a row or the file itself
            // was deleted. When getAnimeVideoContentUri gives null, deleteResult becomes 0, so the
            // file deletion alone decides.
            if (deleteResult != null && (deleteResult > 0 || success)) {
                myGalleryAdapter?.let {
                    val index = it.data.indexOf(imageItem)
                    myGalleryAdapter?.delete(index, imageItem)
                }
                showDeleteSuccessTip()
            }
        }
    }

    private fun requestRemoveSinglePermission(intentSender: IntentSender) {
        // Code 1007 routes the consent result back to onActivityResult, which repeats the delete.
        startIntentSenderForResult(intentSender, 1007, null, 0, 0, 0, null)
    }

    /**
     * Repeats the delete for the stored item; with no pending item it does nothing.
     */
    private fun deleteSingleVideoUri() {
        pendingDeleteItem?.let {
            deleteSingleVideo(it)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, including a cancelled consent screen or
        // permission page.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1007 -> {
                    // After consent the same item goes through deleteSingleVideo again, which also
                    // stores it as pending again.
                    deleteSingleVideoUri()
                }

                // Returning from the permission settings page: on Android 13 and up the three
                // media read permissions are checked, otherwise write-external-storage.
                XXPermissions.REQUEST_CODE -> {
                    val systemVersion: Boolean = AppUtils.isAbove33()
                    if (systemVersion) {
                        val readMediaImagesGranted = XXPermissions.isGranted(
                            mActivity,
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                        if (readMediaImagesGranted) {
                            // With the permissions granted the list is reloaded from page 0.
                            loadMyGallery()
                        } else {
                            // When still denied, the confirm dialog offers to open the settings
                            // page again; its cancel action does nothing.
                            val xPopup = XPopup.Builder(mActivity).isDarkTheme(true).hasBlurBg(true)
                                .asConfirm(
                                    getString(R.string.confirm_message), getString(R.string.permission_denied_tip), {
                                        XXPermissions.startPermissionActivity(
                                            this@MyFaceDanceTaskFinishFragment,
                                            Permission.READ_MEDIA_IMAGES,
                                            Permission.READ_MEDIA_VIDEO,
                                            Permission.READ_MEDIA_AUDIO
                                        )
                                    }, {

                                    }
                                )
                            xPopup.show()
                        }
                    } else {
                        val checkSdCardPermission = XXPermissions.isGranted(
                            mActivity, Permission.WRITE_EXTERNAL_STORAGE
                        )
                        if (checkSdCardPermission) {
                            loadMyGallery()
                        } else {
                            val xPopup = XPopup.Builder(mActivity).isDarkTheme(true).hasBlurBg(true)
                                .asConfirm(getString(R.string.confirm_message), getString(R.string.permission_denied_tip), {
                                    XXPermissions.startPermissionActivity(
                                        this@MyFaceDanceTaskFinishFragment, Permission.WRITE_EXTERNAL_STORAGE
                                    )
                                }, {
                                })

                            xPopup.show()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; all state is built in initView.
         */
        fun newInstance(): MyFaceDanceTaskFinishFragment {
            return MyFaceDanceTaskFinishFragment()
        }
    }
}

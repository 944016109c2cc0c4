/*
 * Shows one or more result images in a horizontal pager and lets the user save or share the page
 * that is showing. initView builds the page list from the intent, sizes the pager, and wires up
 * the adapter, the full-screen viewer opened on tap and the page indicator. It also hooks the save
 * and share buttons to a runtime permission request. Once permission is granted, doDownload or
 * doShare reads the current page's entry from dataList, downloads it with Pump if it starts with
 * http, and otherwise treats it as a local file path. The isShare flag records which button was
 * pressed, so onActivityResult can resume that action after the user returns from the permission
 * settings page.
 */
package com.prirara.ai.android.func.result

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.storagePath
import com.prirara.ai.android.dialog.FinishDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.LoadingPercentDialog
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.BtnUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PortraitEditResultActivity : BaseActivity() {

    /**
     * Nullable because it is only found in initView. doDownload and doShare read its currentItem
     * and fall back to index 0 while it is null.
     */
    private var result_view_pager: ViewPager2? = null
    /**
     * Created in initView over dataList. The tap handler reads its data back to build the viewer's
     * list.
     */
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private var viewpager_pager_indicator: IndefinitePagerIndicator? = null

    /**
     * Page source read by the adapter and by doDownload and doShare, which look up an entry by the
     * pager's current index. Each entry is either an http(s) URL or a local file path.
     */
    private var dataList: MutableList<String> = mutableListOf()
    private var url: String = ""
    /**
     * Array extra from the intent. When it holds at least one entry, it replaces url as the page
     * source.
     */
    private var urlList: ArrayList<String>? = arrayListOf()

    private var isDownload = false
    /**
     * Set by the save button (false) and the share button (true) before the permission request, so
     * onActivityResult knows which action to resume. It keeps the value from the last button
     * pressed.
     */
    private var isShare = false

    override fun getLayoutId(): Int {
        return R.layout.activity_portrait_edit_result
    }

    /**
     * Fills dataList first, because the adapter, the indicator's visibility and the offscreen
     * limit all depend on its final size.
     */
    override fun initView() {

        // A missing "key_url" extra becomes an empty string, so url is never null.
        url = intent.getStringExtra("key_url") ?: ""
        // May be null when the extra is absent. The isNullOrEmpty check below treats null and
        // empty the same way.
        urlList = intent.getStringArrayListExtra("key_url_array")

        // The array extra wins whenever it is non-empty: urlList [a, b] with url c gives pages [a,
        // b]. Otherwise a non-blank url gives a single page, and a blank one leaves dataList
        // empty.
        if (urlList.isNullOrEmpty()) {
            if (url.isNotBlank()) {
                dataList.add(url)
            }
        } else {
            // The !! holds because isNullOrEmpty has just returned false.
            dataList.addAll(urlList!!)
        }

        viewpager_pager_indicator = findViewById(R.id.viewpager_pager_indicator)

        val result_back_btn: AppCompatImageView = findViewById(R.id.result_back_btn)
        val result_save_btn: AppCompatImageButton = findViewById(R.id.result_save_btn)
        val result_share_btn: AppCompatImageButton = findViewById(R.id.result_share_btn)
        result_view_pager = findViewById(R.id.result_view_pager)

        // Fixes the pager at two thirds of the screen height: 2400 px gives 2400 * 2 / 3 = 1600
        // px. Integer division drops any remainder.
        val layPar: ViewGroup.LayoutParams? = result_view_pager?.layoutParams
        if (layPar != null) {
            layPar.height = ScreenUtils.getScreenHeight() * 2 / 3
        }
        // Assigning the params back through the setter makes the view lay out again with the new
        // height. Changing the field alone does not request a layout.
        result_view_pager?.layoutParams = layPar

        viewPagerAdapter = ViewPagerAdapter(dataList)

        viewPagerAdapter!!.setItemClickCallBack(object : ViewPagerAdapter.ItemClickCallBack {
            override fun onItemClick(
                position: Int,
                url: String,
                imageView: RoundedImageView
            ) {
                // The viewer gets a copy of the adapter's current list as nullable strings, so the
                // tapped position indexes the same sequence the pager shows.
                val datas: MutableList<String>? = viewPagerAdapter?.data
                val list: MutableList<String?> = mutableListOf<String?>()
                datas?.forEach { data ->
                    list.add(data)
                }

                // Opens a full-screen viewer at the tapped page, starting from its image view. The
                // page-change lambda does nothing and the viewer's own save button is hidden, so
                // saving goes only through result_save_btn.
                XPopup.Builder(this@PortraitEditResultActivity)
                    .asImageViewer(
                        imageView,
                        position,
                        list.toList(),
                        { popupView: ImageViewerPopupView, position: Int -> },
                        SmartGlideImageLoader()
                    )
                    .isShowSaveButton(false)
                    .show()
            }
        })

        // The indicator appears only when there is more than one page. With zero or one page it is
        // removed from the layout.
        if (dataList.size > 1) {
            viewpager_pager_indicator?.visibility = View.VISIBLE
        } else {
            viewpager_pager_indicator?.visibility = View.GONE
        }

        result_back_btn.setOnClickListener {
            onBackPressed()
        }

        result_save_btn.setOnClickListener {
            // isValidClick gates each press. A rejected press changes neither isShare nor the
            // permission state.
            if (BtnUtils.isValidClick()) {
                // Cleared before the request, so a later return through onActivityResult resumes
                // saving rather than sharing.
                isShare = false
                // On the isAbove33 branch the three media read permissions are requested;
                // otherwise write access to external storage is requested. onActivityResult checks
                // the same two sets.
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this)
                        .permission(
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                // Acts only when every requested permission is granted. A partial
                                // grant does nothing here.
                                if (allGranted) {
                                    doDownload()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                // Only a permanent denial opens the permission settings page. When
                                // the app comes back with request code XXPermissions.REQUEST_CODE,
                                // onActivityResult re-checks and resumes the pending action.
                                if (doNotAskAgain) {
                                    XXPermissions.startPermissionActivity(this@PortraitEditResultActivity, permissions)
                                }
                            }
                        })
                } else {
                    XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                if (allGranted) {
                                    doDownload()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                if (doNotAskAgain) {
                                    XXPermissions.startPermissionActivity(this@PortraitEditResultActivity, permissions)
                                }
                            }
                        })
                }
            }
        }
        // Follows the save button's flow step for step, but sets isShare and calls doShare once
        // permissions are granted.
        result_share_btn.setOnClickListener {

            if (BtnUtils.isValidClick()) {
                // Set before the request, so onActivityResult resumes sharing after a return from
                // settings.
                isShare = true
                if (AppUtils.isAbove33()) {
                    XXPermissions.with(this)
                        .permission(
                            Permission.READ_MEDIA_IMAGES,
                            Permission.READ_MEDIA_VIDEO,
                            Permission.READ_MEDIA_AUDIO
                        )
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                if (allGranted) {
                                    doShare()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                if (doNotAskAgain) {
                                    XXPermissions.startPermissionActivity(this@PortraitEditResultActivity, permissions)
                                }
                            }
                        })
                } else {
                    XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                if (allGranted) {
                                    doShare()
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                if (doNotAskAgain) {
                                    XXPermissions.startPermissionActivity(this@PortraitEditResultActivity, permissions)
                                }
                            }
                        })
                }
            }
        }

        val viewPager2: ViewPager2? = result_view_pager?.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL //设置为横向滑动

            // coerceAtLeast(1) keeps the value valid when dataList is empty, since ViewPager2
            // rejects a limit of 0. With 3 pages the limit is 3, so every page stays loaded.
            offscreenPageLimit = dataList.size.coerceAtLeast(1) //预加载item数量
            registerOnPageChangeCallback(pageChangeCallback())

            // The adapter is set after the page callback is registered and before the indicator is
            // attached at the end of this method.
            adapter = viewPagerAdapter

        }

        viewPager2?.let {
            // Runs only when the pager was found, since viewPager2 is null otherwise.
            viewpager_pager_indicator?.attachToViewPager2(it)
        }

    }

    /**
     * Builds a new callback object on each call. initView registers one, and none of its three
     * overrides does anything with the page events.
     */
    private fun pageChangeCallback(): ViewPager2.OnPageChangeCallback {

        return object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    /**
     * Saves the page now showing to the album. Remote entries are first downloaded into
     * storagePath and then copied to the album on the IO dispatcher. Any other entry is taken as a
     * local path and copied directly.
     */
    private fun doDownload() {

        // An empty dataList or an out-of-range index returns at once, before any dialog is shown.
        val curItem: String = dataList.getOrNull(result_view_pager?.currentItem ?: 0) ?: return
        logd("curItem: $curItem")

        if (curItem.lowercase().startsWith("http") || curItem.lowercase()
                .startsWith("https")
        ) {

            // The name comes from the current time in milliseconds: 123 gives a name ending in
            // _123.png. Repeated saves therefore do not overwrite each other unless they fall in
            // the same millisecond.
            val fileName = "MagicAI_${System.currentTimeMillis()}.png"
            val filePath = storagePath + File.separator + fileName

            // The percent dialog stays up until onSuccess or onFailed hides it, and onProgress
            // updates it in between.
            LoadingPercentDialog.show(this, false, null)
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this) {
                    override fun onSuccess() {
                        // The coroutine is launched on lifecycleScope, so it is tied to the
                        // activity's lifecycle. The album copy itself runs on Dispatchers.IO.
                        runOnUiThread {
                            lifecycleScope.launch(Dispatchers.IO) {
                                // A null return or a missing file counts as failure and shows a
                                // toast instead of the finish dialog.
                                val file = BitmapUtils.saveFile2Album(
                                    File(filePath),
                                    storagePath,
                                    fileName
                                )
                                withContext(Dispatchers.Main) {
                                    LoadingPercentDialog.hide()
                                    isDownload = true
                                    if (file != null && file.exists()) {
                                        val finishDialog = FinishDialog.Builder(this@PortraitEditResultActivity).show()
                                        // The finish dialog closes itself after 2000 ms. The alive
                                        // check is repeated inside the posted block because the
                                        // activity may finish during those 2 seconds, in which
                                        // case the dismissal is skipped.
                                        if (!isDestroyed && !isFinishing) {
                                            val handler = Handler(Looper.getMainLooper())
                                            handler.postDelayed({
                                                if (!isDestroyed && !isFinishing) {
                                                    if (finishDialog.isShowing) {
                                                        finishDialog.dismiss()
                                                    }
                                                }
                                            }, 2000)
                                        }
                                    } else {
                                        Toast.makeText(
                                            this@PortraitEditResultActivity,
                                            R.string.more_tips1,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    }

                    // Failure only hides the dialog and shows a toast. Any partly written file at
                    // filePath is left as it is here.
                    override fun onFailed() {
                        runOnUiThread {
                            LoadingPercentDialog.hide()
                            Toast.makeText(
                                this@PortraitEditResultActivity,
                                R.string.more_tips1,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onProgress(progress: Int) {
                        logd("progress: $progress")
                        LoadingPercentDialog.updatePercent(progress)
                    }

                })
                .threadNum(3)
                .setRetry(3, 200)
                .submit()
        } else {
            // In the local branch, the dialog is shown before the existence check and hidden on
            // every path below.
            LoadingPercentDialog.show(this, false, null)
            val dstFile = File(curItem)
            if (dstFile.exists()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // This overload takes the activity instead of a target directory and file
                    // name, so BitmapUtils chooses the destination.
                    val file = BitmapUtils.saveFile2Album(dstFile, this@PortraitEditResultActivity)
                    withContext(Dispatchers.Main) {
                        LoadingPercentDialog.hide()
                        if (file != null && file.exists()) {
                            val finishDialog = FinishDialog.Builder(this@PortraitEditResultActivity).show()
                            if (!isDestroyed && !isFinishing) {
                                val handler = Handler(Looper.getMainLooper())
                                handler.postDelayed({
                                    if (!isDestroyed && !isFinishing) {
                                        if (finishDialog.isShowing) {
                                            finishDialog.dismiss()
                                        }
                                    }
                                }, 2000)
                            }
                        } else {
                            Toast.makeText(
                                this@PortraitEditResultActivity,
                                R.string.more_tips1,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            } else {
                LoadingPercentDialog.hide()
                Toast.makeText(
                    this@PortraitEditResultActivity,
                    R.string.more_tips1,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Shares the page now showing. Like doDownload, it returns silently when there is no entry at
     * the current index. A remote image is downloaded into storagePath and shared from there
     * without being copied to the album; a local path is shared as it is.
     */
    private fun doShare() {

        val curItem: String = dataList.getOrNull(result_view_pager?.currentItem ?: 0) ?: return

        if (curItem.lowercase().startsWith("http") || curItem.lowercase()
                .startsWith("https")
        ) {
            val fileName = "MagicAI_${System.currentTimeMillis()}.png"
            val filePath = storagePath + File.separator + fileName

            // Uses the plain LoadingDialog, since sharing shows no progress.
            LoadingDialog.show(this, false, null)
            Pump.newRequest(curItem, filePath)
                .listener(object : DownloadListener(this) {
                    override fun onSuccess() {
                        runOnUiThread {
                            // Both outcomes hide the dialog on the main thread before sharing or
                            // showing a toast.
                            LoadingDialog.hide()
                            val file = File(filePath)
                            // A success callback is checked again by file existence before
                            // sharing.
                            if (file.exists()) {
                                BitmapUtils.shareImage(this@PortraitEditResultActivity, filePath)
                            } else {
                                Toast.makeText(
                                    this@PortraitEditResultActivity,
                                    R.string.more_tips3,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailed() {
                        runOnUiThread {
                            LoadingDialog.hide()
                            Toast.makeText(
                                this@PortraitEditResultActivity,
                                R.string.more_tips3,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onProgress(progress: Int) {
                    }

                })
                .threadNum(3)
                .setRetry(3, 200)
                .submit()
        } else {
            // The local branch runs synchronously on the main thread, so the dialog is shown and
            // hidden before the existence check.
            LoadingDialog.show(this, false, null)
            val dstFile = File(curItem)
            LoadingDialog.hide()
            if (dstFile.exists()) {
                BitmapUtils.shareImage(this, dstFile.absolutePath)
            } else {
                Toast.makeText(
                    this@PortraitEditResultActivity,
                    R.string.more_tips3,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    /**
     * Returns false for every key, back included. For back, onBackPressed has already run in this
     * method.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        return false
    }

    /**
     * Handles the return from the settings page that onDenied opens. The permission set checked
     * here matches the branch used for the request, and isShare picks which action to run again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // XXPermissions.REQUEST_CODE is the code this activity treats as a return from the
        // permission settings page. The grant is checked again because the user may have left
        // without changing anything.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            if (AppUtils.isAbove33()) {
                // All three media permissions must be granted. If any one is missing, the confirm
                // popup is shown.
                if (XXPermissions.isGranted(
                        this,
                        Permission.READ_MEDIA_IMAGES,
                        Permission.READ_MEDIA_VIDEO,
                        Permission.READ_MEDIA_AUDIO
                    )
                ) {
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    // 权限拒绝
                    val confirmPopupView = XPopup.Builder(this)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.permission_tips_title),
                            getString(R.string.permission_tips_content),
                            {
                                // Confirming opens the settings page again, which leads back into
                                // this method, so the user can loop until they grant or cancel.
                                // Cancelling does nothing.
                                XXPermissions.startPermissionActivity(
                                    this,
                                    Permission.READ_MEDIA_IMAGES,
                                    Permission.READ_MEDIA_VIDEO,
                                    Permission.READ_MEDIA_AUDIO
                                )
                            },
                            { })
                        .show()
                }
            } else {
                // Same flow as the media branch, applied to write access to external storage.
                if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                    if (isShare) {
                        doShare()
                    } else {
                        doDownload()
                    }
                } else {
                    // 权限拒绝
                    val confirmPopupView = XPopup.Builder(this)
                        .isDarkTheme(true)
                        .hasBlurBg(true)
                        .asConfirm(
                            getString(R.string.permission_tips_title),
                            getString(R.string.permission_tips_content),
                            {
                                XXPermissions.startPermissionActivity(
                                    this,
                                    Permission.WRITE_EXTERNAL_STORAGE
                                )
                            },
                            { })
                        .show()
                }
            }
        }
        // super is called for every request code, including XXPermissions.REQUEST_CODE.
        super.onActivityResult(requestCode, resultCode, data)
    }

}

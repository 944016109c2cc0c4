/*
 * Lets the signed-in user view and change their avatar and display name, and pushes each change to
 * the profile endpoint. Avatar changes arrive from two places: gallery picks, which go through
 * crop, Luban compression and sandbox copying before onActivityResult hands a file path to
 * doHttpUserIcon, and EventBus artwork events handled in onEvent. Renames go from an XPopup input
 * dialog to doHttpUserName. Both requests send the same signed form and, on success, write the
 * server's profile fields back into App.prefs and post MyEvent("new_user_icon"). The EventBus
 * registration made in initView is released in onDestroy.
 */
package com.prirara.ai.android.func.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.dialog.RemindDialog
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnCallbackListener
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnPermissionDeniedListener
import com.luck.picture.lib.permissions.PermissionConfig
import com.luck.picture.lib.permissions.PermissionUtil
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.lxj.xpopup.XPopup
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.getRes
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.NetUtils
import com.rxjava.rxlife.life
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp
import top.zibin.luban.Luban
import java.io.File
import java.util.Locale
import java.util.Random
import com.prirara.ai.android.func.avatar.CropImageEngine
import com.prirara.ai.android.func.avatar.CompressListener

/**
 * Screen state lives in the view fields and App.prefs; every field in the request form is rebuilt
 * from prefs on each call.
 */
class UserDetailActivity : BaseActivity() {
    private var btn_set_avatar: AppCompatButton? = null

    private var iv_avatar: CircleImageView? = null
    private var btn_edit_username: AppCompatTextView? = null
    private var tv_user_name: AppCompatTextView? = null
    private var result_iv_close: AppCompatImageView? = null
    /**
     * Set once from the "key_user_name" intent extra and shown as the initial name text.
     */
    private var userName = ""

    /* 修改服务器头像 */
    private fun doHttpUserIcon(imgUrl: String) {
        // Without a network this returns before the loading dialog is shown, so no hide is needed
        // on this path.
        if (!NetUtils.isNetworkAvailable(this)) {
            val toast = Toast.makeText(
                this, getString(R.string.str_no_network), Toast.LENGTH_SHORT
            )
            toast.show()
            return
        }
        // These cached values are read before the request so the error path can restore the
        // previous avatar and the success path can write the same email back.
        val userIconUrlCache = App.prefs.pull("user_icon_url", "")
        val emailCache = App.prefs.pull("email", "")
        val userIdRealCache = App.prefs.pull("user_id_real", "")
        LoadingDialog.show(
            this, false, null
        )
        // The signature is the current millisecond time string joined to a fixed salt, MD5-hashed
        // and lowercased; the same time string is sent as "time" so both fields are consistent.
        val times = System.currentTimeMillis().toString()
        val signature = times + "YOUR_SIGN_SALT"
        val md5 = HexUtils.md5ToString(signature)
        val paramSign = md5.lowercase(Locale.getDefault())
        // Sends 1002 when the "pref_is_vip" flag is set, otherwise 10.
        val isVIP = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
        // Fallback id is the last eight characters of MY_UUID; for a 36-character UUID that is
        // substring(28, 36). A shorter UUID gets a random entry from userIds instead.
        val user_id = if (MY_UUID.length >= 8) {
            MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
        } else {
            userIds[Random().nextInt(userIds.size)]
        }
        // The fallback from above is used only when no "user_id" has been stored yet.
        val userIdCache = App.prefs.pull("user_id", user_id)
        // A random icon is picked on each call and sent only as "user_icon_temp" via getIconId;
        // the stored icon goes in "user_icon".
        val user_icon = userIcons[Random().nextInt(userIcons.size)]
        val user_token_cache = App.prefs.pull("user_token", "")
        val user_icon_cache = App.prefs.pull("user_icon", -1)
        // Only whether the token is blank is logged, never its value.
        logd("userToken: " + if (user_token_cache.isBlank()) "<empty>" else "<set>")
        // The form goes to GOOGLE_INFO_URL_NEW when isOpenNewDB is set, otherwise GOOGLE_INFO_URL.
        // Here the new image path goes in "user_icon_url" and the current real name stays in
        // "user_name".
        val observable = RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
            .add("time", times)
            .add("token", paramSign)
            .add("device_id", MY_UUID)
            .add("user_token", user_token_cache)
            .add("is_google_sign", 1002)
            .add("user_id", userIdCache)
            .add("user_icon", user_icon_cache)
            .add("user_icon_url", imgUrl)
            .add("email", emailCache)
            .add("user_name", userIdRealCache)
            .add("given_name", "")
            .add("family_name", "")
            .add("language", Locale.getDefault().language)
            .add("region", Locale.getDefault().country)
            .add("is_vip", isVIP)
            .add("user_name_temp", userIdCache)
            .add("user_icon_temp", getIconId(user_icon))
            .toObservable(UserModel::class.java)
        // life(this) ties the subscription to this activity's lifecycle, so callbacks stop once it
        // is gone.
        observable.life(
            this
        ).subscribe({ result ->
            logd("update run run:")
            // Both callbacks switch to the UI thread because they touch the dialog and views.
            this@UserDetailActivity.runOnUiThread {
                LoadingDialog.hide()
                val data = result.data
                if (data != null) {
                    // A blank user_icon_temp is stored as -1; anything else is parsed as an Int.
                    val data_user_icon =
                        if (data.user_icon_temp.isBlank()) -1 else data.user_icon_temp.toInt()
                    if (null != iv_avatar) {
                        // The avatar is redrawn from the URL the server returned, not the local
                        // path that was sent.
                        GlideApp.with(this).load(data.user_icon_url).placeholder(R.drawable.me_default_icon).into(
                            iv_avatar!!
                        )
                    }
                    // The server's user_name_temp becomes the stored "user_id" and its username
                    // the stored "user_id_real", so later requests send these values.
                    App.prefs.push("user_id", data.user_name_temp)
                    App.prefs.push("user_id_real", data.username)
                    App.prefs.push("user_icon", data_user_icon)
                    App.prefs.push("user_icon_url", data.user_icon_url)
                    // Email is written back from the cache read before the request, not from the
                    // response.
                    App.prefs.push("email", emailCache)
                    //更新本地coins数量
                    App.prefs.push("coins", data.total_score)
                    // Other screens listening for "new_user_icon" can refresh from the prefs
                    // written just above.
                    EventBus.getDefault().post(MyEvent("new_user_icon"))
                }
            }
        }) { e: Throwable ->
            logd("update err run: " + e.message)
            // On failure the avatar is put back to the cached URL, or the bundled icon from getRes
            // when no URL is cached. This undoes the preview that onEvent draws before uploading.
            this@UserDetailActivity.runOnUiThread {
                LoadingDialog.hide()
                if (null != iv_avatar) {
                    GlideApp.with(this).load(
                        if (userIconUrlCache.isBlank()) getRes(user_icon_cache) else userIconUrlCache
                    ).placeholder(R.drawable.me_default_icon).into(
                        iv_avatar!!
                    )
                }
            }
        }
    }

    /* 修改username */
    private fun doHttpUserName(username: String) {
        // Same request flow as doHttpUserIcon, except the cached icon URL is sent unchanged and
        // the new name goes in "user_name".
        if (!NetUtils.isNetworkAvailable(this)) {
            val toast = Toast.makeText(
                this, getString(R.string.str_no_network), Toast.LENGTH_SHORT
            )
            toast.show()
            return
        }
        val userIconUrlCache = App.prefs.pull("user_icon_url", "")
        val emailCache = App.prefs.pull("email", "")
        val userIdRealCache = App.prefs.pull("user_id_real", "")
        LoadingDialog.show(
            this, false, null
        )
        val times = System.currentTimeMillis().toString()
        val signature = times + "YOUR_SIGN_SALT"
        val md5 = HexUtils.md5ToString(signature)
        val paramSign = md5.lowercase(Locale.getDefault())
        val isVIP = if (App.prefs.pull("pref_is_vip", false)) 1002 else 10
        val user_id = if (MY_UUID.length >= 8) {
            MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
        } else {
            userIds[Random().nextInt(userIds.size)]
        }
        val userIdCache = App.prefs.pull("user_id", user_id)
        val user_icon = userIcons[Random().nextInt(userIcons.size)]
        val user_token_cache = App.prefs.pull("user_token", "")
        val user_icon_cache = App.prefs.pull("user_icon", -1)
        logd("userToken: " + if (user_token_cache.isBlank()) "<empty>" else "<set>")
        val observable = RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
            .add("time", times)
            .add("token", paramSign)
            .add("device_id", MY_UUID)
            .add("user_token", user_token_cache)
            .add("is_google_sign", 1002)
            .add("user_id", userIdCache)
            .add("user_icon", user_icon_cache)
            .add("user_icon_url", userIconUrlCache)
            .add("email", emailCache)
            .add("user_name", username)
            .add("given_name", "")
            .add("family_name", "")
            .add("language", Locale.getDefault().language)
            .add("region", Locale.getDefault().country)
            .add("is_vip", isVIP)
            .add("user_name_temp", userIdCache)
            .add("user_icon_temp", getIconId(user_icon))
            .toObservable(UserModel::class.java)
        observable.life(
            this
        ).subscribe({ result ->
            logd("update run run:")
            this@UserDetailActivity.runOnUiThread {
                LoadingDialog.hide()
                val data = result.data
                if (data != null) {
                    val data_user_icon =
                        if (data.user_icon_temp.isBlank()) -1 else data.user_icon_temp.toInt()
                    // Only the name label is refreshed; the avatar view is left as it is.
                    tv_user_name?.text = data.username
                    App.prefs.push("user_id", data.user_name_temp)
                    App.prefs.push("user_id_real", data.username)
                    App.prefs.push("user_icon", data_user_icon)
                    App.prefs.push("user_icon_url", data.user_icon_url)
                    App.prefs.push("email", emailCache)
                    //更新本地coins数量
                    App.prefs.push("coins", data.total_score)
                    EventBus.getDefault().post(MyEvent("new_user_icon"))
                }
            }
        }) { e: Throwable ->
            logd("update err run: " + e.message)
            // On failure only the dialog is hidden; the label still shows the old name because it
            // is only changed on success.
            this@UserDetailActivity.runOnUiThread { LoadingDialog.hide() }
        }
    }

    /**
     * Requires email, icon URL and real name all non-blank in prefs, the same test the buttons use
     * for "logged in".
     */
    fun selectFromGallery() {
        val userIconUrlCache = App.prefs.pull("user_icon_url", "")
        val emailCache = App.prefs.pull("email", "")
        val userIdRealCache = App.prefs.pull("user_id_real", "")
        if (emailCache.isBlank() || userIconUrlCache.isBlank() || userIdRealCache.isBlank()) {
            val toast = Toast.makeText(
                this, getString(R.string.str_please_login), Toast.LENGTH_SHORT
            )
            toast.show()
            return
        }
        // Opens a single-image picker that returns after one pick; the picked image is cropped by
        // cropFileEngine and compressed by compressFileEngine. The result comes back through
        // onActivityResult with CHOOSE_REQUEST.
        forSelectResult(
            PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(cropFileEngine)
                .setCompressEngine(compressFileEngine)
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(permissionDeniedListener)
                .setAddBitmapWatermarkListener(null)
                .setVideoThumbnailListener(null)
                .isAutoVideoPlay(false)
                .isLoopAutoVideoPlay(false)
                .isPageSyncAlbumCount(true)
                .setCustomLoadingListener(null)
                .setQueryFilterListener { _ ->
                    false
                }
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setLanguage(-1)
                .setQuerySortOrder("")
                .setOutputCameraDir(sandboxCameraOutputPath)
                .setOutputAudioDir(sandboxCameraOutputPath)
                .setQuerySandboxDir(sandboxCameraOutputPath)
                .isDisplayTimeAxis(false)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(false)
                .isOriginalControl(false)
                .isDisplayCamera(true)
                .isOpenClickSound(false)
                .isFastSlidingSelect(false)
                .isWithSelectVideoImage(false)
                .isPreviewFullScreenMode(false)
                .isVideoPauseResumePlay(false)
                .isPreviewZoomEffect(false)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isPreviewAudio(false)
                .setGridItemSelectAnimListener(null)
                .setSelectAnimListener(null)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setMaxSelectNum(1)
                .setMaxVideoSelectNum(0)
                .setRecyclerAnimationMode(-1)
                .isGif(false)
        )
    }

    /**
     * Called to set up the screen; it registers with EventBus first so onEvent can receive artwork
     * picks while this activity lives.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        userName = intent.getStringExtra("key_user_name").toString()
        // These cached values are read once here, so both click handlers below test the icon URL
        // and real name as they were at setup, while email is re-read on each click.
        val userIconUrlCache = App.prefs.pull("user_icon_url", "")
        val userIdRealCache = App.prefs.pull("user_id_real", "")
        val userIdCache = App.prefs.pull("user_id", "")
        val userIconCache = App.prefs.pull("user_icon", -1)
        result_iv_close = findViewById(R.id.result_iv_close)
        iv_avatar = findViewById(R.id.iv_avatar)
        btn_set_avatar = findViewById(R.id.btn_set_avatar)
        tv_user_name = findViewById<AppCompatTextView>(R.id.tv_user_name)
        btn_edit_username = findViewById<AppCompatTextView>(R.id.btn_edit_username)
        result_iv_close?.setOnClickListener {
            // The close icon behaves like the back button.
            this@UserDetailActivity.onBackPressed()
        }
        tv_user_name?.text = userName
        // The avatar uses the cached URL when present, otherwise the bundled icon chosen by getRes
        // from the stored icon id.
        if (null != iv_avatar) {
            GlideApp.with(this).load(
                if (userIconUrlCache.isBlank()) getRes(userIconCache) else userIconUrlCache
            ).placeholder(R.drawable.me_default_icon).into(
                iv_avatar!!
            )
        }
        btn_set_avatar?.setOnClickListener {
            // Clicks rejected by BtnUtils.isValidClick are dropped before any check or dialog.
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            val e = App.prefs.pull("email", "")
            if (e.isBlank() || userIconUrlCache.isBlank() || userIdRealCache.isBlank()) {
                val toast = Toast.makeText(
                    this@UserDetailActivity,
                    getString(R.string.str_please_login),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return@setOnClickListener
            }
            // From API 33 the picker needs the three READ_MEDIA permissions; older versions ask
            // for WRITE_EXTERNAL_STORAGE. Both paths report to MediaPermissionCallback.
            if (AppUtils.isAbove33()) {
                logd("33 run")
                XXPermissions.with(this@UserDetailActivity).permission(
                    Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO
                ).request(MediaPermissionCallback(this@UserDetailActivity))
            } else {
                logd("32 run")
                XXPermissions.with(this@UserDetailActivity)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(MediaPermissionCallback(this@UserDetailActivity))
            }
        }
        btn_edit_username?.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            val e = App.prefs.pull("email", "")
            if (e.isBlank() || userIconUrlCache.isBlank() || userIdRealCache.isBlank()) {
                val toast = Toast.makeText(
                    this@UserDetailActivity,
                    getString(R.string.str_please_login),
                    Toast.LENGTH_SHORT
                )
                toast.show()
                return@setOnClickListener
            }
            // The rename dialog is pre-filled with the current label text and destroyed when
            // dismissed.
            XPopup.Builder(this@UserDetailActivity)
                .hasStatusBarShadow(false)
                .hasNavigationBar(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .isDarkTheme(true)
                .asInputConfirm(
                    getString(R.string.str_rename),
                    tv_user_name?.text,
                    null,
                    null
                ) { text ->
                    logd("new value: $text")
                    // A name that is empty after trimming is rejected with a toast and no request
                    // is made.
                    if (text.trim().isBlank()) {
                        val toast = Toast.makeText(
                            this@UserDetailActivity,
                            getString(R.string.str_name_not_be_empty),
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return@asInputConfirm
                    }
                    // The trimmed input is compared with the current label, so " Bob " against
                    // "Bob" counts as the same name and is rejected.
                    if (text.trim() == tv_user_name?.text.toString()) {
                        val toast = Toast.makeText(
                            this@UserDetailActivity,
                            getString(R.string.str_same_to_old_name),
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return@asInputConfirm
                    }
                    // The untrimmed text is sent, so "Bob2 " goes to the server with its trailing
                    // space.
                    doHttpUserName(text)
                }.show()
        }
    }

    /**
     * Runs on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        when (event.msg) {
            "select_from_artworks_for_user" -> { // an artwork was picked as the new avatar
                if (null != iv_avatar) {
                    GlideApp.with(this).load(event.item?.url.toString()).placeholder(R.drawable.me_default_icon).into(
                        iv_avatar!!
                    )
                }
                updateServerForIcon(event.item?.url.toString())
            }
        }
    }

    /**
     * Forwards the artwork URL as the new "user_icon_url".
     */
    private fun updateServerForIcon(url: String) {
        doHttpUserIcon(url)
    }

    fun showSelectDialog() {
        // The gallery count is read from DaoUtils on the IO dispatcher, then the dialog is shown
        // on Main. lifecycleScope cancels both steps if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val galleryCount = DaoUtils.getAllCount()
            withContext(Dispatchers.Main) {
                showSelectDialogBlock(galleryCount, this@UserDetailActivity)
            }
        }
    }

    /**
     * Each read builds a new engine instance.
     */
    private val compressFileEngine: ImageFileCompressEngine
        get() = ImageFileCompressEngine()

    /**
     * Compresses the picked images with Luban and reports each source-to-output pair back to the
     * picker through CompressListener.
     */
    class ImageFileCompressEngine : CompressFileEngine {
        override fun onStartCompress(
            context: Context,
            source: ArrayList<Uri?>,
            call: OnKeyValueResultCallbackListener
        ) {
            // ignoreBy(512) leaves files under 512 KB uncompressed.
            Luban.with(context).load(source).ignoreBy(512).setRenameListener { filePath ->
                val indexOf = filePath.lastIndexOf(".")
                val postfix = if (indexOf != -1) filePath
                    .substring(indexOf) else ".jpg"
                DateUtils.getCreateFileName("CMP_") + postfix
            }.filter { path ->
                (PictureMimeType.isUrlHasImage(path) && !PictureMimeType
                    .isHasHttp(path)) || !PictureMimeType.isUrlHasGif(path)
            }.setCompressListener(CompressListener(call)).launch()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_detail
    }

    /**
     * The request code set here must match the CHOOSE_REQUEST check in onActivityResult, or the
     * result is ignored.
     */
    private fun forSelectResult(model: PictureSelectionModel) {
        model.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are parsed only when the code is RESULT_OK and comes from the picker or its
        // camera; a cancel is only logged.
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                    val result = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(result)
                }
            }
            RESULT_CANCELED -> {
                logd("onActivityResult PictureSelector Cancel")
            }
        }
    }

    /**
     * Builds the upload path from the picker's media list. With single selection there is one
     * item; with more, the last item's path wins.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        var imgUrl = ""
        for (i in result.indices) {
            val media = result[i]
            // A width or height of 0 means the size is missing, so it is read from the file: with
            // MediaUtils.getImageSize for images and getVideoSize for videos.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(this, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(this, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            logd("文件名: " + media.fileName)
            logd("是否压缩:" + media.isCompressed)
            logd("压缩:" + media.compressPath)
            // Path priority is cropped, then compressed, then real path. For example, a photo
            // cropped to a square uploads its cutPath even when a compressPath also exists.
            if (media.cutPath != null && !media.cutPath.isBlank()) {
                imgUrl = media.cutPath
                logd("cut run:")
            } else {
                if (media.compressPath != null && !media.compressPath.isBlank()) {
                    logd("压缩大小:" + PictureFileUtils.formatAccurateUnitFileSize(File(media.compressPath.toString()).length()))
                    imgUrl = media.compressPath
                } else {
                    imgUrl = media.realPath
                }
            }
            logd("初始路径:" + media.path)
            logd("绝对路径:" + media.realPath)
            logd("是否裁剪:" + media.isCut)
            logd("裁剪路径:" + media.cutPath)
            logd("是否开启原图:" + media.isOriginal)
            logd("原图路径:" + media.originalPath)
            logd("沙盒路径:" + media.sandboxPath)
            logd("水印路径:" + media.watermarkPath)
            logd("视频缩略图:" + media.videoThumbnailPath)
            logd("原始宽高: " + media.width + "x" + media.height)
            logd("文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
            logd("文件时长: " + media.duration)
        }
        // The chosen local path is sent as "user_icon_url" on the UI thread.
        this@UserDetailActivity.runOnUiThread { doHttpUserIcon(imgUrl) }
    }

    /**
     * Starts UCrop for the picker, holding this activity only to resolve colour resources.
     */
    class ImageFileCropEngine(activity: UserDetailActivity) : CropFileEngine {
        private val mActivity: UserDetailActivity

        init {
            mActivity = activity
        }

        override fun onStartCrop(
            fragment: Fragment,
            srcUri: Uri,
            destinationUri: Uri,
            dataSource: ArrayList<String?>,
            requestCode: Int
        ) {
            val options = UCrop.Options()
            options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.color_crop_bar))
            options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.color_crop_bar))
            options.setToolbarWidgetColor(ContextCompat.getColor(mActivity, R.color.picture_color_white))
            options.setCropFrameColor(ContextCompat.getColor(mActivity, R.color.color_crop_frame))
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setCircleDimmedLayer(false)
            // A single 1:1 option with free-style crop turned off keeps the avatar square.
            options.setAspectRatioOptions(0, AspectRatio("1:1", 1f, 1f))
            options.isCropDragSmoothToCenter(true)
            options.isForbidCropGifWebp(true)
            options.isForbidSkipMultipleCrop(true)
            // setMaxScaleMultiplier(100f) lets the user zoom up to a factor of 100.
            options.setMaxScaleMultiplier(100f)
            val uCrop = UCrop.of(srcUri, destinationUri)
            uCrop.withOptions(options)
            uCrop.setImageEngine(CropImageEngine())
            // Starting from the picker's fragment with its requestCode sends the crop result back
            // to the picker, not to onActivityResult here.
            uCrop.start(fragment.requireActivity(), fragment, requestCode)
        }
    }

    /**
     * Each read makes a new crop engine bound to this activity.
     */
    private val cropFileEngine: ImageFileCropEngine
        get() = ImageFileCropEngine(this)

    private val permissionDeniedListener: OnPermissionDeniedListener
        get() = MeOnPermissionDeniedListener()

    /**
     * Shown when the picker's permission request is denied; the message is chosen from the first
     * denied permission only.
     */
    private class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(
            fragment: Fragment,
            permissionArray: Array<String>,
            requestCode: Int,
            call: OnCallbackListener<Boolean>
        ) {
            // The camera message is chosen when the first entry matches PermissionConfig.CAMERA,
            // the audio message for RECORD_AUDIO, and the storage message for anything else.
            val content = if (TextUtils.equals(
                    permissionArray[0], PermissionConfig.CAMERA[0]
                )
            ) {
                fragment.context?.getString(R.string.str_need_camera_permission).toString()
            } else if (TextUtils.equals(
                    permissionArray[0], Permission.RECORD_AUDIO
                )
            ) {
                fragment.context?.getString(R.string.str_need_audio_permission).toString()
            } else {
                fragment.context?.getString(R.string.str_no_storage_permission).toString()
            }
            val dialog = RemindDialog.buildDialog(fragment.context, content)
            val positiveBtnText = fragment.context?.getString(R.string.str_setting)
            dialog.setButtonText(positiveBtnText.toString())
            val context = fragment.context
            // Colours are set only when the fragment still has a context.
            if (context != null) {
                dialog.setButtonTextColor(ContextCompat.getColor(context, R.color.picture_color_53575e))
                dialog.setContentTextColor(ContextCompat.getColor(context, R.color.picture_color_white))
            }
            // The button opens the app's settings page with the same requestCode so the picker can
            // re-check the permission, then closes the dialog.
            dialog.setOnDialogClickListener { _ ->
                PermissionUtil.goIntentSetting(fragment, requestCode)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Resolves to "<app external files dir>/Sandbox/", creating the folder on each read if needed.
     * The trailing separator lets callers append file names directly; the picker uses it for
     * camera output, audio output and sandbox queries.
     */
    private val sandboxCameraOutputPath: String
        get() {
            val file =
                File(this@UserDetailActivity.getExternalFilesDir("")?.absolutePath.toString(), "Sandbox")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath + File.separator
        }

    /**
     * Copies a picked file into the app sandbox and reports the source path with its sandbox path.
     * The copy runs in the calling thread before the callback.
     */
    private class MeSandboxFileEngine : UriToFileTransformEngine {
        override fun onUriToFileAsyncTransform(
            context: Context,
            srcPath: String,
            mineType: String,
            call: OnKeyValueResultCallbackListener
        ) {
            val sandboxPath =
                SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType)
            call.onCallback(srcPath, sandboxPath)
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy() to match the register call in initView, so EventBus
        // stops calling onEvent on a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

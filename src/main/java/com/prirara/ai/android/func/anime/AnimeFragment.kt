/*
 * Lets the user pick a photo or video and sends it to a remote service to turn it into an
 * anime-style result. Tapping one of three image cards sets the shared `type` field (1001, 1002 or
 * 1003) and opens the PictureSelector picker, after an optional tip dialog. The picker result
 * returns through onActivityResult, where the file's size and dimensions are checked. A confirm
 * dialog then shows the coin price and, if the stored coin balance covers it, finalCreate uploads
 * the file. Each later step reads `type` again, so it must be set before the picker opens; any
 * other value, including the initial -1, takes the video branches.
 */
package com.prirara.ai.android.func.anime

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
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
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.curImg2AnimeArtCoinCount
import com.prirara.ai.android.cons.curImg2AnimeCoinCount
import com.prirara.ai.android.cons.curVideo2AnimeCoinCount
import com.prirara.ai.android.cons.discountImg2AnimeArtCoinCount
import com.prirara.ai.android.cons.discountImg2AnimeCoinCount
import com.prirara.ai.android.cons.discountVideo2AnimeCoinCount
import com.prirara.ai.android.cons.isImg2AnimeArtCoinDiscount
import com.prirara.ai.android.cons.isImg2AnimeCoinDiscount
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.isShowArtAnime
import com.prirara.ai.android.cons.isShowUSAAnime
import com.prirara.ai.android.cons.isShowVideo2anime
import com.prirara.ai.android.cons.isVideo2AnimeCoinDiscount
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.URL_IMAGE_2_ANIME
import com.prirara.ai.android.cons.URL_IMAGE_2_ANIME_NEW
import com.prirara.ai.android.cons.URL_MY_DEFAULT
import com.prirara.ai.android.cons.URL_MY_DEFAULT_NEW
import com.prirara.ai.android.cons.URL_VIDEO_2_ANIME_ID
import com.prirara.ai.android.cons.URL_VIDEO_2_ANIME_ID_NEW
import com.prirara.ai.android.dialog.ImageAnimeTipDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.SelectImageAnimeResultDialog
import com.prirara.ai.android.dialog.SelectVideoAnimeResultDialog
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.models.ImageAnimeModel
import com.prirara.ai.android.models.MyDefaultModel
import com.prirara.ai.android.models.ToAnimeModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.models.VideoAnimeModel
import com.prirara.ai.android.models.VideoUrlModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.rxjava.rxlife.life
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yalantis.ucrop.model.AspectRatio
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Fragment that must be attached to an AnimeActivity; every dialog, toast and preference read goes
 * through that activity rather than requireContext().
 */
class AnimeFragment : Fragment() {

    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * fails with a ClassCastException before any view is built.
     */
    lateinit var mActivity: AnimeActivity
    /**
     * Feature selected by the last card tap: 1001 is the 3D image card, 1002 the art card and 1003
     * the sketch card; -1 until a card is tapped. Pricing, compression limits, size checks and the
     * endpoint choice all branch on it.
     */
    private var type = -1

    companion object

    /**
     * Runs the preconditions for a new generation and opens the picker only when both pass; each
     * failure shows a toast and stops there.
     */
    private fun startGenerate() {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.NoNetworkConnection, Toast.LENGTH_SHORT).show()
            return
        }

        // A blank stored user token means no account data is available, so the flow stops before
        // the picker rather than failing later at upload time.
        val userToken = App.prefs.pull("user_token", "")
        if (userToken.isBlank()) {
            Toast.makeText(mActivity, getString(R.string.str_data_exception), Toast.LENGTH_SHORT).show()
            return
        }

        selectImages()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Views are looked up through the nullable `view`; every access uses `?.`, so a missing id
        // skips that setup step instead of throwing.
        val tvAnimeTitle = view?.findViewById<AppCompatTextView>(R.id.tvAnimeTitle)
        val llVideoAnime = view?.findViewById<LinearLayoutCompat>(R.id.llVideoAnime)
        val cvAnimeImg3D = view?.findViewById<MaterialCardView>(R.id.cvAnimeImg3D)
        val cvAnimeImgArt = view?.findViewById<MaterialCardView>(R.id.cvAnimeImgArt)
        val cvAnimeImgSketch = view?.findViewById<MaterialCardView>(R.id.cvAnimeImgSketch)
        val fvAnimeCenter = view?.findViewById<NestedScrollView>(R.id.fvAnimeCenter)

        // 限制音视频入口显示
        if (isShowVideo2anime) {
            tvAnimeTitle?.visibility = View.VISIBLE
            llVideoAnime?.visibility = View.VISIBLE
        } else {
            tvAnimeTitle?.visibility = View.GONE
            llVideoAnime?.visibility = View.GONE
        }

        // 视频转动画入口始终隐藏
        tvAnimeTitle?.visibility = View.GONE
        llVideoAnime?.visibility = View.GONE

        // The three card handlers follow the same pattern: set `type`, show the tip dialog unless
        // its "not remind" preference is true, then call startGenerate, and log an analytics event
        // on every valid tap.
        cvAnimeImg3D?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Must be assigned before startGenerate, because selectImages and everything after
                // it read `type` to choose image or video handling and compression size.
                type = 1001

                // When this preference is true the tip dialog is skipped and the picker opens
                // directly; otherwise startGenerate runs from the dialog's callback.
                val get = App.prefs.pull("is_anime_img_3d_not_remind", false)
                if (!get) {
                    ImageAnimeTipDialog(mActivity, type) {
                        startGenerate()
                    }.show()
                } else {
                    startGenerate()
                }

                Firebase.analytics.logEvent("color_enhance_helper", Bundle().apply {
                    commonInfo(this, mActivity)
                })
            }
        }

        // The art and sketch cards are shown only when their remote flags are on; the 3D card is
        // always visible.
        cvAnimeImgArt?.visibility = if (isShowArtAnime) View.VISIBLE else View.GONE
        cvAnimeImgArt?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = 1002

                val get = App.prefs.pull("is_anime_img_art_not_remind", false)
                if (!get) {
                    ImageAnimeTipDialog(mActivity, type) {
                        startGenerate()
                    }.show()
                } else {
                    startGenerate()
                }

                Firebase.analytics.logEvent("sr_helper", Bundle().apply {
                    commonInfo(this, mActivity)
                })
            }
        }

        cvAnimeImgSketch?.visibility = if (isShowUSAAnime) View.VISIBLE else View.GONE
        cvAnimeImgSketch?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = 1003

                val get = App.prefs.pull("is_anime_img_sketch_not_remind", false)
                if (!get) {
                    ImageAnimeTipDialog(mActivity, type) {
                        startGenerate()
                    }.show()
                } else {
                    startGenerate()
                }

                Firebase.analytics.logEvent("sr_helper", Bundle().apply {
                    commonInfo(this, mActivity)
                })
            }
        }

        // FOCUS_BEFORE_DESCENDANTS with a focusable scroll view lets the container take focus
        // ahead of its children.
        fvAnimeCenter?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        fvAnimeCenter?.isFocusable = true
        fvAnimeCenter?.isFocusableInTouchMode = true
        // Each touch pulls focus onto the scroll view, moving it off whatever child held it.
        fvAnimeCenter?.setOnTouchListener { v, event ->
            v.requestFocusFromTouch()
            // Returning false leaves the event unconsumed, so scrolling and child clicks still
            // receive it.
            return@setOnTouchListener false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the host activity here because the nested engines and dialogs created later need
        // an AnimeActivity, not a plain Context.
        mActivity = context as AnimeActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.frag_anime, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the inflated layout, so it runs here rather than in onCreateView, where
        // `view` is still null.
        initView()
    }

    private fun showCoinsPage() {
        // Shown when the balance check fails; its callback opens the coin store and logs that
        // coins ran out.
        DialogUtils.showNeedCoinsDialog(mActivity, DialogUtils.DoOtherWork {
            ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)

            Firebase.analytics.logEvent("more_coins_not_enough", Bundle().apply {
                commonInfo(this, mActivity)
            })
        })
    }

    /**
     * Builds a single-selection picker, for images when `type` is one of the three image features
     * and for videos otherwise. Both end in forSelectResult, which requests
     * PictureConfig.CHOOSE_REQUEST, the code onActivityResult handles.
     */
    private fun selectImages() {

        if (isSelectImage()) {
            // Luban's ignoreBy threshold: files below it are not compressed. The 3D feature uses
            // 512; art and sketch use 5 * 1024 = 5120, so those larger uploads are kept at higher
            // quality.
            var maxCompress = 512
            if (type == 1002 || type == 1003) {
                maxCompress = 5 * 1024
            }

            // Image picker: one image at most (setMaxSelectNum(1), no videos, no GIFs), camera
            // tile shown, crop and compression engines attached, and captures stored in the app's
            // Sandbox folder.
            val model = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(getCompressFileEngine(maxCompress))
                .setCropEngine(ImageFileCropEngine(mActivity))
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(getPermissionDeniedListener())
                .setAddBitmapWatermarkListener(null)
                .setVideoThumbnailListener(null)
                .isAutoVideoPlay(false)
                .isLoopAutoVideoPlay(false)
                .isPageSyncAlbumCount(true)
                .setCustomLoadingListener(null)
                .setQueryFilterListener { false }
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setLanguage(-1)
                .setQuerySortOrder("")
                .setOutputCameraDir(getSandboxCameraOutputPath())
                .setOutputAudioDir(getSandboxCameraOutputPath())
                .setQuerySandboxDir(getSandboxCameraOutputPath())
                .isDisplayTimeAxis(false)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(false)
                .isOriginalControl(false)
                .isDisplayCamera(true)
                .isOpenClickSound(false)
                .isFastSlidingSelect(false)
                .isWithSelectVideoImage(false)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(false)
                .isPreviewZoomEffect(false)
                .isPreviewImage(true)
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
            // Starts the picker; the chosen media comes back to onActivityResult.
            forSelectResult(model)
        } else {

            // Video picker: the same setup, but it lists videos, allows one video and enables
            // video preview. The compress and crop engines are still attached, with the fixed 512
            // threshold.
            val model = PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(getCompressFileEngine(512))
                .setCropEngine(ImageFileCropEngine(mActivity))
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(getPermissionDeniedListener())
                .setAddBitmapWatermarkListener(null)
                .setVideoThumbnailListener(null)
                .isAutoVideoPlay(false)
                .isLoopAutoVideoPlay(false)
                .isPageSyncAlbumCount(true)
                .setCustomLoadingListener(null)
                .setQueryFilterListener { false }
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setLanguage(-1)
                .setQuerySortOrder("")
                .setOutputCameraDir(getSandboxCameraOutputPath())
                .setOutputAudioDir(getSandboxCameraOutputPath())
                .setQuerySandboxDir(getSandboxCameraOutputPath())
                .isDisplayTimeAxis(false)
                .isOnlyObtainSandboxDir(false)
                .isPageStrategy(false)
                .isOriginalControl(false)
                .isDisplayCamera(true)
                .isOpenClickSound(false)
                .isFastSlidingSelect(false)
                .isWithSelectVideoImage(false)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(false)
                .isPreviewZoomEffect(false)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewAudio(false)
                .setGridItemSelectAnimListener(null)
                .setSelectAnimListener(null)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setMaxSelectNum(1)
                .setMaxVideoSelectNum(1)
                .setRecyclerAnimationMode(-1)
                .isGif(false)
            // Starts the video picker; its result also arrives in onActivityResult with
            // CHOOSE_REQUEST.
            forSelectResult(model)
        }
    }

    /**
     * True for any of the three image features; every other `type` value counts as video.
     */
    private fun isSelectImage(): Boolean {
        return type == 1002 || type == 1001 || type == 1003
    }

    /**
     * Separates the 3D feature, which has its own endpoint, price and size limits, from art and
     * sketch.
     */
    private fun isSelectImage3D(): Boolean {
        return type == 1001
    }

    /**
     * Builds a compression engine with the given Luban threshold; selectImages passes 512 or 5120.
     */
    private fun getCompressFileEngine(imgSize: Int) = ImageFileCompressEngine(imgSize)

    /**
     * Compresses the picked images with Luban and reports each result back to PictureSelector,
     * keyed by the source path.
     */
    class ImageFileCompressEngine(private val imgSize: Int) : CompressFileEngine {
        override fun onStartCompress(
            context: Context,
            source: java.util.ArrayList<Uri>,
            call: OnKeyValueResultCallbackListener
        ) {
            // Loads every source Uri and skips files smaller than imgSize; the listener below maps
            // each source to its compressed file.
            Luban.with(context)
                .load(source)
                .ignoreBy(imgSize)
                .setRenameListener { filePath ->
                    val indexOf = filePath.lastIndexOf(".")
                    // Keeps the original extension, falling back to ".jpg" when there is no dot.
                    // For example, "IMG.png" becomes a name made from the "CMP_" prefix plus
                    // ".png".
                    val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                    DateUtils.getCreateFileName("CMP_") + postfix
                }
                .filter { path ->
                    if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) {
                        // A local image path (image extension, no http scheme) is always
                        // compressed.
                        return@filter true
                    }
                    // Any other path is compressed unless it is a GIF, so GIF frames are not lost.
                    !PictureMimeType.isUrlHasGif(path)
                }
                .setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {
                    }

                    // Reports the compressed file's absolute path for this source; a null file
                    // yields a null path.
                    override fun onSuccess(source: String?, compressFile: File?) {
                        call.onCallback(source, compressFile?.absolutePath)
                    }

                    // On failure the source is reported with a null compressed path, so that item
                    // has no compressed copy.
                    override fun onError(source: String?, e: Throwable?) {
                        call.onCallback(source, null)
                    }
                })
                .launch()
        }
    }

    /**
     * Opens the uCrop screen for a picked image, with fixed aspect ratios and colors, loading
     * images through Glide.
     */
    class ImageFileCropEngine(activity: AnimeActivity) : CropFileEngine {

        private val mActivity: AnimeActivity = activity

        override fun onStartCrop(
            fragment: Fragment,
            srcUri: Uri,
            destinationUri: Uri,
            dataSource: java.util.ArrayList<String>,
            requestCode: Int
        ) {
            // The white toolbar and status bar need dark widgets (black00) to stay readable.
            val options = UCrop.Options()
            options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.white))
            options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.white))
            options.setToolbarWidgetColor(
                ContextCompat.getColor(
                    mActivity, R.color.black00
                )
            )
            options.setCropFrameColor(ContextCompat.getColor(mActivity, R.color.whitef2))
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setCircleDimmedLayer(false)
            // Index 0 makes 1:1 the ratio selected at start; with free-style cropping off, the
            // user can only switch among these five ratios.
            options.setAspectRatioOptions(
                0,
                AspectRatio("1:1", 1f, 1f),
                AspectRatio("3:2", 3f, 2f),
                AspectRatio("2:3", 2f, 3f),
                AspectRatio("3:4", 3f, 4f),
                AspectRatio("4:3", 4f, 3f)
            )
            options.isCropDragSmoothToCenter(true)
            options.isForbidCropGifWebp(true)
            options.isForbidSkipMultipleCrop(true)
            options.setMaxScaleMultiplier(100f)
            // Crops srcUri into destinationUri, the path PictureSelector supplied for this item.
            val uCrop = UCrop.of(srcUri, destinationUri)
            uCrop.withOptions(options)
            // 裁剪页面的图片加载
            uCrop.setImageEngine(object : UCropImageEngine {
                // Plain image load into the crop screen's view, at Glide's default size.
                override fun loadImage(context: Context, url: String, imageView: ImageView) {
                    Glide.with(context).load(url).into(imageView)
                }

                // Bitmap load capped at maxWidth x maxHeight via override(), so large photos are
                // downsampled before cropping.
                override fun loadImage(
                    context: Context,
                    url: Uri,
                    maxWidth: Int,
                    maxHeight: Int,
                    call: UCropImageEngine.OnCallbackListener<Bitmap>
                ) {
                    // The CustomTarget forwards the decoded bitmap to uCrop's callback.
                    Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .override(maxWidth, maxHeight)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                call.onCall(resource)
                            }

                            // When Glide clears the target, the callback receives null.
                            override fun onLoadCleared(placeholder: Drawable?) {
                                call.onCall(null)
                            }
                        })
                }
            })
            // Started with both the activity and the fragment, so the crop result goes to this
            // fragment using PictureSelector's request code.
            uCrop.start(fragment.requireActivity(), fragment, requestCode)
        }
    }

    /**
     * Copies a picked file into the app sandbox so it can be read by path.
     */
    class MeSandboxFileEngine : UriToFileTransformEngine {
        override fun onUriToFileAsyncTransform(
            context: Context,
            srcPath: String,
            mineType: String,
            call: OnKeyValueResultCallbackListener
        ) {
            // Reports the pair (original path, sandbox copy path) back to the picker.
            call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType))
        }
    }

    /**
     * Both picker variants pass through here, so the request code always matches the
     * CHOOSE_REQUEST check in onActivityResult.
     */
    private fun forSelectResult(model: PictureSelectionModel) {
        model.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Receives the picker result. Only RESULT_OK with the picker or camera request code is
     * processed; a cancel is just logged and the flow ends.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                // REQUEST_CAMERA is accepted as well, since the picker shows a camera tile and a
                // new capture can arrive under that code.
                if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                    val result = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(result)
                }
            }

            Activity.RESULT_CANCELED -> logd("onActivityResult PictureSelector Cancel")
        }
    }

    /**
     * Picks the file to upload and its size, dimensions and duration from the selection, validates
     * them against the current feature's limits, then opens the matching confirm dialog. Selection
     * is single, so the loop normally sees one item; with more, the last item's values win.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {

        // Defaults for an empty result list: an empty path and zero size, width, height and
        // duration.
        var imgUrl = ""
        var imgSize = 0L
        var imgWidth = 0
        var imgHeight = 0
        var videoDuration = 0L

        // For each item, width and height of 0 mean the picker did not fill them, so they are read
        // from the file by media type.
        for (media in result) {
            // 尝试获取媒体（照片或视频）的宽度和高度
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageSize = MediaUtils.getImageSize(mActivity, media.path)
                    media.width = imageSize.width
                    media.height = imageSize.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoSize = MediaUtils.getVideoSize(mActivity, media.path)
                    media.width = videoSize.width
                    media.height = videoSize.height
                }
            }

            logd("文件名: " + media.fileName)
            logd("是否压缩:" + media.isCompressed)
            logd("压缩:" + media.compressPath)
            // Path priority is cropped file, then compressed file, then the original realPath.
            // Size is measured from the chosen file, so it matches what will be uploaded.
            if (media.cutPath != null && !media.cutPath.isBlank()) {
                imgUrl = media.cutPath
                logd("cut run:")
                imgSize = File(media.cutPath.toString()).length()
                imgWidth = media.cropImageWidth
                imgHeight = media.cropImageHeight
            } else if (media.compressPath != null && !media.compressPath.isBlank()) {
                logd("压缩大小:" + PictureFileUtils.formatAccurateUnitFileSize(File(media.compressPath.toString()).length()))
                // The compressed file keeps the picked media's width and height; only a crop
                // reports its own dimensions.
                imgUrl = media.compressPath
                logd("compress run:")
                imgSize = File(media.compressPath.toString()).length()
                imgWidth = media.width
                imgHeight = media.height
            } else {
                // No crop or compression: the picker's realPath, size and dimensions are used as
                // they are.
                logd("origin run:")
                imgUrl = media.realPath
                imgSize = media.size
                imgWidth = media.width
                imgHeight = media.height
            }
            logd("初始路径:" + media.path)
            logd("绝对路径:" + media!!.realPath)
            logd("是否裁剪:" + media.isCut)
            logd("裁剪路径:" + media.cutPath)
            if (isSelectImage()) {
                logd("是否开启原图:" + media.isOriginal)
                logd("裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
            }
            logd("原图路径:" + media.originalPath)
            logd("沙盒路径:" + media.sandboxPath)
            logd("水印路径:" + media.watermarkPath)
            logd("视频缩略图:" + media.videoThumbnailPath)
            logd("原始宽高: " + media.width + "x" + media.height)
            logd("文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
            logd("文件时长: " + media.duration)
            // Duration is only used for videos, where it drives the price; for images it is not
            // read.
            videoDuration = media.duration
        }

        // The limits below each end in a toast and an early return; only input that passes every
        // check reaches a confirm dialog.
        mActivity.runOnUiThread {
            // 是否选择了图片
            if (isSelectImage()) {
                // 读取图片实际宽高
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // With inJustDecodeBounds only the header is decoded, so outWidth and outHeight
                // give the real pixel size without loading the bitmap. Image checks use these
                // values, not imgWidth and imgHeight.
                BitmapFactory.decodeFile(imgUrl, options)
                val imgWidthReal = options.outWidth
                val imgHeightReal = options.outHeight

                logd("final imgUrl: $imgUrl")
                logd("final imgUrl imageWidth: $imgWidthReal")
                logd("final imgUrl imageHeight: $imgHeightReal")
                logd("final imgWidth: $imgWidth")
                logd("final imgHeight: $imgHeight")
                // Art and sketch allow files under 15 MiB (15728640 bytes) and each side under
                // 4096 px. For example, a 3000x5000 image is rejected on height.
                if (type == 1002 || type == 1003) {
                    if (imgSize >= 1024 * 1024 * 15) {
                        Toast.makeText(
                            mActivity, getString(R.string.str_size_out_range), Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    } else if (imgWidthReal >= 4096) {
                        Toast.makeText(
                            mActivity, getString(R.string.str_width_out_range), Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    } else if (imgHeightReal >= 4096) {
                        Toast.makeText(
                            mActivity, getString(R.string.str_height_out_range), Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    }
                } else {
                    // The 3D feature is stricter: under 3 MiB (3145728 bytes) and each side under
                    // 2000 px, so a 1999x1999 image passes and a 2000-wide one fails.
                    if (imgSize >= 1024 * 1024 * 3) {
                        Toast.makeText(
                            mActivity, getString(R.string.str_size_out_range), Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    } else if (imgWidthReal >= 2000) {
                        Toast.makeText(
                            mActivity, getString(R.string.str_width_out_range), Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    } else if (imgHeightReal >= 2000) {
                        Toast.makeText(
                            mActivity, getString(R.string.str_height_out_range), Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    }
                }

                // The image passed every limit; its path goes to the confirm dialog with the
                // price.
                showSelectImageResultDialog(imgUrl)
            } else {
                // 根据视频格式和大小限制无法处理的视频
                val upperUrl = imgUrl.uppercase(Locale.ROOT)
                // The format is judged only by how the uppercased path ends, so "clip.mov" and
                // "CLIP.MOV" both pass.
                if ((upperUrl.endsWith("MP4") || upperUrl.endsWith("AVI")
                            || upperUrl.endsWith("MKV") || upperUrl.endsWith("FLV") ||
                            upperUrl.endsWith("MOV") || upperUrl.endsWith("MPG") ||
                            upperUrl.endsWith("TS") || upperUrl.endsWith("MXF"))
                ) {
                    // Videos must be at most 512 MiB and at most 1920 px per side, using the
                    // picker's dimensions. A 1080x1920 clip passes; a 2560x1440 clip fails on
                    // width.
                    if (imgSize > 1024 * 1024 * 512) {
                        Toast.makeText(
                            mActivity,
                            getString(R.string.str_v_size_out_range),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    } else if (imgWidth > 1920) {
                        Toast.makeText(
                            mActivity,
                            getString(R.string.str_v_width_out_range),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    } else if (imgHeight > 1920) {
                        Toast.makeText(
                            mActivity,
                            getString(R.string.str_v_height_out_range),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@runOnUiThread
                    }
                } else {
                    // An unlisted extension (for example .webm) ends the flow with a format toast.
                    Toast.makeText(mActivity, getString(R.string.str_v_format_not_support), Toast.LENGTH_SHORT)
                        .show()
                    return@runOnUiThread
                }


                // The duration in milliseconds goes along so the dialog and finalCreate can price
                // the video.
                showSelectVideoResultDialog(imgUrl, videoDuration)
            }
        }
    }

    /**
     * 最终生成
     */
    private fun finalCreate(imgUrl: String, duration: Long) {
        // Shows a non-cancelable loading dialog; videos pass an extra true flag. It stays up until
        // dealFail hides it or the success handlers take over.
        if (isSelectImage()) {
            LoadingDialog.show(mActivity,
                false, {})
        } else {
            LoadingDialog.show(mActivity,
                false, {}, true)
        }

        // One user token and one time/token pair are fetched here and reused for every request in
        // the chain below, including the coin update.
        val userToken = App.prefs.pull("user_token", "")

        logd("imgUrl: $imgUrl")

        // Getting time and token for API authentication.
        val timeToken = ParamUtils.getTimeToken()

        // 图片
        if (isSelectImage()) {

            // 图片的3D效果
            if (isSelectImage3D()) {

                // 3D path: uploads the image as "input_image" and expects a result image URL.
                // isOpenNewDB picks between the two endpoint sets, here and in every other request
                // below.
                RxHttp.postForm(if (isOpenNewDB) URL_IMAGE_2_ANIME_NEW else URL_IMAGE_2_ANIME)
                    .add("time", timeToken[0])
                    .add("token", timeToken[1])
                    .add("my_token", userToken)
                    .addFile("input_image", File(imgUrl))
                    .toObservable(ImageAnimeModel::class.java)
                    .onMainProgress { }
                    .life(this)
                    .subscribe(Consumer {
                        // 回到主线程
                        mActivity.runOnUiThread {
                            logd("img anime yes: $it")
                            // Coins are charged only after a non-blank result URL comes back, so a
                            // failed generation costs nothing.
                            if (it.Data?.ImageURL?.isNotBlank() == true) {
                                logd("img anime it.image: ${it.Data?.ImageURL}")

                                // 更新币数
                                var coinTmp = 0
                                // The charged amount follows the same discount rule as
                                // showSelectImageResultDialog: the discount price when the flag
                                // equals 1002, otherwise the current price.
                                if (isImg2AnimeCoinDiscount == 1002) {
                                    coinTmp = discountImg2AnimeCoinCount
                                } else {
                                    coinTmp = curImg2AnimeCoinCount
                                }

                                // Coin update request; on success ImageCoinsSuccess gets the
                                // generation result, and on error AnimeImageErrorConsumer handles
                                // it.
                                RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                                    .add("time", timeToken[0])
                                    .add("token", timeToken[1])
                                    .add("device_id", MY_UUID)
                                    .add("user_token", userToken)
                                    .add("type", 1001)
                                    .add("coins", coinTmp)
                                    .toObservable(UserModel::class.java)
                                    .life(this)
                                    .subscribe(
                                        AnimeResultConsumers.ImageCoinsSuccess(
                                            this@AnimeFragment,
                                            it
                                        ),
                                        AnimeImageErrorConsumer(
                                            this@AnimeFragment
                                        )
                                    )
                            } else {
                                // A response without an image URL is a failure: the loading dialog
                                // is hidden, a toast is shown and an analytics event is logged.
                                logd("color it.image null: ${it.Data?.ImageURL}")
                                dealFail()

                                Firebase.analytics.logEvent("img_2_anime_img_null",
                                    Bundle().apply {
                                        commonInfo(this, mActivity)
                                    })
                            }
                        }
                    }, Consumer {
                        // Upload or network error: the same failure handling, plus the error
                        // message in analytics.
                        logd("img anime enhance err: ${it.message}")
                        dealFail()
                        Firebase.analytics.logEvent("img_2_anime_err",
                            Bundle().apply {
                                putString("err_msg", it.message.toString())
                                commonInfo(this, mActivity)
                            })
                    })

            }
            // 卡通风格转换
            else {

                // Art and sketch path, in two steps: first fetch the key for the external cartoon
                // service from the app's own server, then upload the image to that service.
                RxHttp.postForm(
                    if (isOpenNewDB) URL_MY_DEFAULT_NEW else URL_MY_DEFAULT
                ).add("time", timeToken[0])
                    .add("token", timeToken[1])
                    .add("user_token", userToken)
                    .toObservable(
                        MyDefaultModel::class.java
                    ).life(this)
                    .subscribe(Consumer {
                        mActivity.runOnUiThread {
                            // The key is used only when it is non-blank and starts with the
                            // expected prefix; anything else fails the generation.
                            if (it.Sdfgdhgjrt.isNotBlank() && it.Sdfgdhgjrt.startsWith("rfedwuy")) {
                                var s = it.Sdfgdhgjrt
                                // replace removes every occurrence of the prefix, not just the
                                // leading one, and the result is sent as the APIKEY header.
                                s = s.replace("rfedwuy", "")
                                // 按功能类型选择卡通样式
                                var type = 5
                                // The local `type` here shadows the field: cartoonType 5 for the
                                // art feature (1002) and 10 for every other image feature, which
                                // on this path is sketch (1003).
                                if (this.type != 1002) {
                                    type = 10
                                }
                                // The success consumer receives the time/token pair and the user
                                // token for later requests; errors go to the same error consumer
                                // as the 3D path.
                                RxHttp.postForm("https://picupapi.tukeli.net/api/v1/cartoonSelfie2")
                                    .addHeader("APIKEY", s)
                                    .add("cartoonType", type)
                                    .addFile("file", File(imgUrl))
                                    .toObservable(ToAnimeModel::class.java)
                                    .onMainProgress { }
                                    .life(this)
                                    .subscribe(
                                        AnimeImageSuccessConsumer(
                                            this@AnimeFragment, timeToken, userToken
                                        ),
                                        AnimeImageErrorConsumer(
                                            this@AnimeFragment
                                        )
                                    )
                            } else {
                                dealFail()
                            }
                        }

                    }, Consumer {
                        dealFail()
                    })
            }
        }
        // 视频
        else {
            // Video path: uploads the file as "input_video", logs upload progress on the main
            // thread, then flatMaps the upload response through VideoResultFunction using the same
            // tokens.
            RxHttp.postForm(if (isOpenNewDB) URL_VIDEO_2_ANIME_ID_NEW else URL_VIDEO_2_ANIME_ID)
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("my_token", userToken)
                .addFile("input_video", File(imgUrl))
                .toObservable(VideoAnimeModel::class.java)
                .onMainProgress {
                    logd("video2anime upload progress: ${it.progress}")
                }.flatMap(
                    VideoResultFunction(
                        timeToken,
                        userToken
                    )
                )
                .life(this)
                .subscribe(Consumer {
                    mActivity.runOnUiThread {
                        // Only PROCESS_SUCCESS with a non-empty Result is handled as success.
                        // Result is a JSON string parsed with Gson into VideoUrlModel.
                        if (it.Data?.Status == "PROCESS_SUCCESS") {
                            if (it.Data?.Result != null && it.Data?.Result!!.isNotEmpty()) {

                                val videoUrlModel = Gson().fromJson(
                                    it.Data?.Result,
                                    VideoUrlModel::class.java
                                )
                                logd("model.Data.Result: ${it.Data?.Result}")
                                logd("video url: ${videoUrlModel.VideoUrl}")
                                logd("videoUrlModel: $videoUrlModel")

                                if (videoUrlModel.VideoUrl.isNotBlank()) {
                                    // A non-positive duration fails the job before charging, since
                                    // the price cannot be computed from it.
                                    if (duration <= 0) {
                                        dealFail()
                                        return@runOnUiThread
                                    }

                                    // 计算转动画费用，四舍五入
                                    var coinTmp = 0
                                    // Videos over one minute are billed per millisecond at the
                                    // per-minute rate, rounded. For example, a rate of 20 and
                                    // 90000 ms gives 20 / 60 / 1000 * 90000 = 30 coins. Videos up
                                    // to 60000 ms pay the flat rate.
                                    if (duration > 1 * 1000 * 60) {
                                        if (isVideo2AnimeCoinDiscount == 1002) {
                                            coinTmp =
                                                (discountVideo2AnimeCoinCount / 60.0 / 1000 * duration).roundToInt()
                                        } else {
                                            coinTmp =
                                                (curVideo2AnimeCoinCount / 60.0 / 1000 * duration).roundToInt()
                                        }
                                    } else {
                                        if (isVideo2AnimeCoinDiscount == 1002) {
                                            coinTmp = discountVideo2AnimeCoinCount
                                        } else {
                                            coinTmp = curVideo2AnimeCoinCount
                                        }
                                    }

                                    // Same coin update as the image path; VideoCoinsSuccess
                                    // receives the parsed video URL model.
                                    RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                                        .add("time", timeToken[0])
                                        .add("token", timeToken[1])
                                        .add("device_id", MY_UUID)
                                        .add("user_token", userToken)
                                        .add("type", 1001)
                                        .add("coins", coinTmp)
                                        .toObservable(UserModel::class.java)
                                        .life(this)
                                        .subscribe(
                                            AnimeResultConsumers.VideoCoinsSuccess(
                                                videoUrlModel,
                                                this@AnimeFragment
                                            ),
                                            AnimeImageErrorConsumer(
                                                this@AnimeFragment
                                            )
                                        )

                                } else {
                                    dealFail()
                                }
                            } else {
                                dealFail()
                            }
                        } else if (it.Data?.Status == "PROCESS_FAILED" || it.Data?.Status == "TIMEOUT_FAILED" || it.Data?.Status == "LIMIT_RETRY_FAILED") {
                            // The three failure statuses end the job. Any other status reaching
                            // this subscriber leaves the loading dialog as it is.
                            dealFail()
                        }
                    }
                }, Consumer {
                    logd("err: ${it.message}")
                    dealFail()
                    Firebase.analytics.logEvent("sr_err",
                        Bundle().apply {
                            putString("err_msg", it.message.toString())
                            commonInfo(this, mActivity)
                        })
                })
        }
    }

    /**
     * 显示选择图片结果弹窗
     */
    private fun showSelectImageResultDialog(imgUrl: String) {

        // 根据不同的功能计算完成生成需要的币数
        var coinsTmp = 0
        // coinsTmp is the amount that will be charged (the discount price when the flag equals
        // 1002); coinsCur is the undiscounted price, passed to the dialog alongside it.
        if (isSelectImage3D()) {
            coinsTmp = if (isImg2AnimeCoinDiscount == 1002) {
                discountImg2AnimeCoinCount
            } else {
                curImg2AnimeCoinCount
            }
        } else {
            coinsTmp = if (isImg2AnimeArtCoinDiscount == 1002) {
                discountImg2AnimeArtCoinCount
            } else {
                curImg2AnimeArtCoinCount
            }
        }

        // The undiscounted price follows the same 3D versus art rule; sketch (1003) also uses the
        // art prices.
        var coinsCur = curImg2AnimeCoinCount
        if (!isSelectImage3D()) {
            coinsCur = curImg2AnimeArtCoinCount
        }

        // Confirm dialog: the first callback reopens the picker with the same `type`; the second
        // checks the balance and starts generation.
        SelectImageAnimeResultDialog(
            mActivity,
            imgUrl,
            coinsTmp,
            coinsCur,
            {
                selectImages()

                Firebase.analytics.logEvent("reselect_img_event",
                    Bundle().apply {
                        commonInfo(this, mActivity)
                    })
            },
            {
                // The balance is read from local preferences; the server is asked only in the
                // later coin update.
                val userCoins = App.prefs.pull("coins", 0) as Int
                // Generation needs a positive balance, a positive price and enough coins. For
                // example, 10 coins and a price of 8 proceed; a price of 0 or a balance of 7 opens
                // the coin store.
                if (userCoins > 0 && coinsTmp > 0 && (userCoins - coinsTmp) >= 0) {
                    finalCreate(imgUrl, -1)
                } else {
                    showCoinsPage()
                }

                Firebase.analytics.logEvent("create_img_event",
                    Bundle().apply {
                        commonInfo(this, mActivity)
                    })
            }
        ).show()
    }

    /**
     * 显示选择视频结果弹窗
     */
    private fun showSelectVideoResultDialog(imgUrl: String, duration: Long) {

        // 根据不同的功能计算完成生成需要的币数
        var coinsTmp = curVideo2AnimeCoinCount
        // Uses the same pricing as the video branch of finalCreate. A duration of 0 or less keeps
        // the current flat price here, but finalCreate will fail that job after processing.
        if (duration > 0) {
            if (duration > 1 * 1000 * 60) {
                if (isVideo2AnimeCoinDiscount == 1002) {
                    coinsTmp =
                        (discountVideo2AnimeCoinCount / 60.0 / 1000 * duration).roundToInt()
                } else {
                    coinsTmp =
                        (curVideo2AnimeCoinCount / 60.0 / 1000 * duration).roundToInt()
                }
            } else {
                if (isVideo2AnimeCoinDiscount == 1002) {
                    coinsTmp = discountVideo2AnimeCoinCount
                } else {
                    coinsTmp = curVideo2AnimeCoinCount
                }
            }
        }

        // The undiscounted price for display: per-millisecond above one minute, otherwise the flat
        // current price.
        var coinsCur = 0
        if (duration > 1 * 1000 * 60) {
            coinsCur = (curVideo2AnimeCoinCount / 60.0 / 1000 * duration).roundToInt()
        } else {
            coinsCur = curVideo2AnimeCoinCount
        }

        // Same two callbacks as the image dialog; the duration is passed on so finalCreate can
        // charge the same amount.
        SelectVideoAnimeResultDialog(
            mActivity,
            imgUrl,
            coinsTmp,
            coinsCur,
            {
                selectImages()

                Firebase.analytics.logEvent("reselect_img_event",
                    Bundle().apply {
                        commonInfo(this, mActivity)
                    })
            },
            {
                // Same balance rule as the image dialog, checked against the video price.
                val userCoins = App.prefs.pull("coins", 0) as Int
                if (userCoins > 0 && coinsTmp > 0 && (userCoins - coinsTmp) >= 0) {
                    finalCreate(imgUrl, duration)
                } else {
                    showCoinsPage()
                }

                Firebase.analytics.logEvent("create_img_event",
                    Bundle().apply {
                        commonInfo(this, mActivity)
                    })
            }
        ).show()
    }

    /**
     * Failure handler that can be called from any thread: both UI actions are posted to the main
     * thread.
     */
    fun dealFail() {
        mActivity.runOnUiThread {
            Toast.makeText(mActivity, R.string.dealFail, Toast.LENGTH_SHORT).show()
            // Hiding the loading dialog here is what lets the user retry after any failure path.
            LoadingDialog.hide()
        }
    }

    /**
     * Returns the app-specific external "Sandbox" directory, creating it on first use, with a
     * trailing separator so the picker can append file names.
     */
    fun getSandboxCameraOutputPath(): String {
        val externalFilesDir = mActivity.getExternalFilesDir("")
        val file = File(externalFilesDir?.absolutePath.toString(), "Sandbox")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + File.separator
    }

    /**
     * Supplies the denied-permission handler for both picker variants.
     */
    fun getPermissionDeniedListener(): OnPermissionDeniedListener {
        return MeOnPermissionDeniedListener()
    }

    /**
     * When the picker is refused a permission, shows a dialog explaining what is needed and offers
     * to open the app's settings page.
     */
    class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(
            fragment: Fragment,
            permissionArray: Array<String>,
            requestCode: Int,
            call: OnCallbackListener<Boolean>
        ) {
            // 权限被拒绝时提示用户前往设置页面授权
            val isCamera = TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])
            // Only the first requested permission picks the message: camera, microphone, or a
            // general message for everything else.
            val content: String
            if (isCamera) {
                content = fragment.context?.getString(R.string.ps_camera).toString()
            } else if (TextUtils.equals(permissionArray[0], Manifest.permission.RECORD_AUDIO)) {
                content = fragment.context?.getString(R.string.ps_microphone).toString()
            } else {
                content = fragment.context?.getString(R.string.ps_jurisdiction).toString()
            }
            // Colors are applied only while the fragment still has a context; the texts above turn
            // a missing context into the string "null".
            val dialog = RemindDialog.buildDialog(fragment.context, content)
            dialog.setButtonText(fragment.context?.getString(R.string.exit_cancel).toString())
            fragment.context?.let { context ->
                dialog.setButtonTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.ps_color_blueblack
                    )
                )
                dialog.setContentTextColor(ContextCompat.getColor(context, R.color.black00))
            }
            // The button opens the system settings screen with the picker's request code and then
            // dismisses the dialog.
            dialog.setOnDialogClickListener {
                // 跳转授权设置页面
                PermissionUtil.goIntentSetting(fragment, requestCode)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

}

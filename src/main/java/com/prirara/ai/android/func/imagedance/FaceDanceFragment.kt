/*
 * Lets the user pick one face photo and one audio clip, spend coins, upload both files to cloud
 * object storage and ask a server to turn them into a video, then polls until the result can be
 * opened. initView wires the clicks. The pickers send their results to onActivityResult, which
 * hands them to analyticalSelectResults or analyticalSelectAudioResults; these check the files and
 * fill selectPath and selectAudioPath. The bottom button then runs showCostCoinTip, postVideo
 * (image upload, then audio upload), finalCreate and doFinalHttp in that order. Failures after a
 * successful coin update call dealFail and addSingleBackCoins. Shared state is audioDuration,
 * which sets the price, and cosXmlService, which initService fills in asynchronously.
 */
package com.prirara.ai.android.func.imagedance

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.FileUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.luck.picture.lib.animators.AnimationType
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
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.dialog.NoticeLoadingDialog
import com.prirara.ai.android.dialog.PlaySingVideoDialog
import com.prirara.ai.android.dialog.SingCostCoinDialog
import com.prirara.ai.android.dialog.SingNoticeDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.DanceVideoAdapter
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ResultSingModel
import com.prirara.ai.android.models.SingVideoShowModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.models.YouDefaultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.CornerTransform
import com.rxjava.rxlife.life
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PostObjectRequest
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

import io.reactivex.rxjava3.disposables.Disposable

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

import top.zibin.luban.Luban
import com.prirara.ai.android.func.avatar.CropImageEngine
import com.prirara.ai.android.func.avatar.CompressListener

/**
 * 视频换脸
 */
class FaceDanceFragment : Fragment() {

    /**
     * Set in onAttach by casting the host context, so the fragment can only run inside
     * ImageSingActivity; any other host makes the cast throw. Every use comes after attach.
     */
    lateinit var mActivity: ImageSingActivity
    /**
     * Length of the chosen audio in milliseconds. It is 0 until an audio file is picked, then
     * comes from the media duration or from the cropped length. updateCoinsInfo, showCostCoinTip
     * and addSingleBackCoins all derive the extra charge from it with the same formula.
     */
    private var audioDuration = 0

    /**
     * Face-photo slot. Its background switches between the style_bg drawable (empty) and a solid
     * colour (filled).
     */
    private var ll_item: RelativeLayout? = null
    /**
     * Audio slot; a click opens the audio picker.
     */
    private var ll_item_audio: RelativeLayout? = null
    /**
     * Shows the file name of the chosen or cropped audio.
     */
    private var tv_upload_text: AppCompatTextView? = null
    /**
     * Public so the dialog listener classes can refresh its enabled state. It is enabled only
     * while both selectPath and selectAudioPath are non-blank.
     */
    var ll_bottom: LinearLayoutCompat? = null
    private var iv_input_close: AppCompatImageView? = null
    private var iv_item_style: AppCompatImageView? = null

    private var styleAdapter: DanceVideoAdapter? = null
    private var tv_coin_count_text: AppCompatTextView? = null
    private var tv_discount_coin_count_text: AppCompatTextView? = null

    /**
     * Holds the task-creation and polling subscription from doFinalHttp so the loading dialog's
     * listener can dispose it.
     */
    private var disposable: Disposable? = null
    private var maxNumber = 20f
    private var scale = 2

    /**
     * Local path of the face image that passed the size and resolution checks. An empty value
     * means none is chosen; the close button resets it to empty.
     */
    var selectPath = ""
    /**
     * Local path of the audio to upload, either the whole picked file or the cropped output.
     */
    var selectAudioPath = ""

    /**
     * Stays null until the credential response in initService carries both usable parts. The
     * bottom-button handler refuses to go on while it is null.
     */
    private var cosXmlService: CosXmlService? = null

    /**
     * Task id from the first server response. It is set on the UI thread right before the dialog's
     * cancel button appears.
     */
    var curTaskId = ""

    companion object

    /**
     * Runs from onViewCreated, so view is already non-null. It looks up the views, starts the
     * storage-credential request, wires every click handler, fills the sample-video list and shows
     * the starting price.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {

        ll_item = view?.findViewById(R.id.ll_item)
        ll_item_audio = view?.findViewById(R.id.ll_item_audio)
        tv_upload_text = view?.findViewById(R.id.tv_upload_text)
        val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView)
        ll_bottom = view?.findViewById(R.id.ll_bottom)
        iv_input_close = view?.findViewById(R.id.iv_input_close)
        iv_item_style = view?.findViewById(R.id.iv_item_style)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_anime_video)

        tv_discount_coin_count_text = view?.findViewById(R.id.tv_discount_coin_count_text)
        tv_coin_count_text = view?.findViewById(R.id.tv_coin_count_text)
        animation_view = view?.findViewById(R.id.animation_view)

        // 云存储
        initService()

        // The click is throttled by BtnUtils. Unless the user has set the not-remind preference, a
        // notice dialog comes first. Its callback opens the picker without looking at the Boolean
        // it receives.
        ll_item?.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            val isNotRemind = App.prefs.pull("is_sing_sing_not_remind", false)
            if (!isNotRemind) {
                val callBack = MyCallBack<Boolean> {
                    selectImages()
                }
                SingNoticeDialog(mActivity, callBack).show()
            } else {
                selectImages()
            }
        }

        ll_item_audio?.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            selectAudios()
        }

        // The scroll view takes focus ahead of its children and asks for it again on every touch,
        // which pulls focus off any focused descendant. Returning false lets the touch go on to
        // normal scrolling.
        scrollView?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        scrollView?.isFocusable = true
        scrollView?.isFocusableInTouchMode = true
        scrollView?.setOnTouchListener { view, motionEvent ->
            view.requestFocusFromTouch()
            false
        }

        // 关闭真人人脸图片选择框
        iv_input_close?.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            iv_item_style?.setImageResource(R.drawable.ic_add_pic_24)
            ll_item?.setBackgroundResource(R.drawable.style_bg)
            iv_input_close?.visibility = View.GONE
            animation_view?.visibility = View.GONE
            selectPath = ""
            ll_bottom?.isEnabled = selectPath.isNotBlank() && selectAudioPath.isNotBlank()
        }

        // Sample videos shown in a single horizontal row. Tapping one plays its videoUri in a
        // dialog; the position and selected flag are only logged.
        val data: MutableList<SingVideoShowModel> = DataUtils.getSingVideoData(mActivity)
        styleAdapter = DanceVideoAdapter(data)
        recyclerView?.apply {
            setHasFixedSize(true)
            // A span count of 1 with HORIZONTAL orientation gives one row that scrolls sideways.
            layoutManager = GridLayoutManager(mActivity, 1, GridLayoutManager.HORIZONTAL, false)
            styleAdapter?.setItemClickCallBack(object : DanceVideoAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, text: SingVideoShowModel, selected: Boolean) {
                    logd("text: $text , pos: $position")
                    val videoPath = text.videoUri
                    val playSingVideo = PlaySingVideoDialog(mActivity, videoPath)
                    playSingVideo.show()
                }
            })
            // 禁止刷新模版
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            adapter = styleAdapter
            // A transparent 16-unit gap is added before the first item, after the last and on the
            // sides, so the divider acts only as spacing.
            val divider = DividerDecoration.builder(mActivity).color(Color.TRANSPARENT)
                .size(16, 1)
                .showFirstDivider()
                .showLastDivider()
                .showSideDividers()
                .build()

            divider.addTo(this)
        }

        // Starts disabled. The click handler still checks every precondition again because the
        // enabled state only reflects the two paths.
        ll_bottom?.isEnabled = false
        ll_bottom?.setOnClickListener {
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }

            // The checks run in this order: network, image, audio, login token, storage client.
            // The first one that fails shows a toast and stops. Only when all pass does the cost
            // step start.
            if (!NetUtils.isNetworkAvailable(mActivity)) {
                val toast = Toast.makeText(mActivity, R.string.base_001, Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            // 检验图片是否有传
            if (selectPath.isBlank()) {
                val toast = Toast.makeText(mActivity, getString(R.string.str_upload_image), Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            // 检验音频是否有传
            if (selectAudioPath.isBlank()) {
                val toast = Toast.makeText(mActivity, getString(R.string.str_upload_audio_tip), Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            val token = App.prefs.pull("user_token", "")
            // 判断登录
            if (token.isBlank()) {
                val toast = Toast.makeText(mActivity, getString(R.string.str_data_exception), Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }

            // cosXmlService is still null if the credential request has not answered, has failed,
            // or returned unusable values.
            if (cosXmlService == null) {
                val toast = Toast.makeText(mActivity, getString(R.string.str_data_exception), Toast.LENGTH_SHORT)
                toast.show()
                return@setOnClickListener
            }
            showCostCoinTip()
        }
        // With audioDuration still 0, the text shows only the base price.
        updateCoinsInfo()

    }

    /**
     * Keeps the host activity for the whole fragment. The cast throws if the host is not
     * ImageSingActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as ImageSingActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_face_dance, container, false)
    }


    /**
     * The views exist only after inflation, so initView has to wait until here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Shows the price for the current audio. The extra charge is one tenth of the base price for
     * each whole second beyond 10. With a base of 20 and 25000 ms: 25000/1000 = 25, (25-10)*20/10
     * = 30, shown total 50. Integer division makes 9999 ms count as 9 s, which adds nothing.
     */
    fun updateCoinsInfo() {
        logd("audioDuration: $audioDuration")
        // The extra is computed from the discounted base when the discount applies, otherwise from
        // the regular base. This keeps the struck-through and discounted figures consistent.
        val costC = if (audioDuration > 0 && audioDuration / 1000 >= 10 && audioDuration / 1000 >= 10) {
            if (isSingCoinDiscount() == 1002) {
                (audioDuration / 1000 - 10) * discountSingCoinCount / 10
            } else {
                (audioDuration / 1000 - 10) * curSingCoinCount / 10
            }
        } else 0

        // When isSingCoinDiscount() returns 1002, both prices are shown. The discounted total is
        // visible and the regular total is struck through and greyed.
        if (isSingCoinDiscount() == 1002) {
            tv_discount_coin_count_text?.apply {
                visibility = View.VISIBLE
                text = "${discountSingCoinCount + costC}"
            }

            tv_coin_count_text?.apply {
                text = "${curSingCoinCount + costC}"
                // Assigning flags replaces the paint's other flags, so anti-aliasing is turned
                // back on right after.
                paint.flags = android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                paint.isAntiAlias = true
                setTextColor(ContextCompat.getColor(mActivity, R.color.color_86_100))
            }

        } else {
            tv_discount_coin_count_text?.apply {
                visibility = View.GONE
            }
            tv_coin_count_text?.apply {
                text = "${curSingCoinCount + costC}"
                setTextColor(ContextCompat.getColor(mActivity, R.color.title_color))
            }
        }

    }

    // 显示金币不足,跳转去支付页面
    private fun showCoinsPage() {
        // Shows the not-enough-coins dialog; its confirm action opens CoinsMarketActivity.
        DialogUtils.showNeedCoinsDialog(mActivity) {
            ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)
        }
    }

    // 新的换脸，真人人脸标准，选1个
    private fun selectImages() {
        // Opens the picker for exactly one image. The camera is allowed and a tap returns at once.
        // Each result is cropped 1:1 by ImageFileCropEngine, compressed by ImageFileCompressEngine
        // and copied into the app sandbox. The result comes back under CHOOSE_REQUEST in
        // onActivityResult.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(PictureSelectorStyle())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(getCompressFileEngine())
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
            .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)
            .isGif(false)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    // 新的换脸，真人人脸标准，选1个音频文件
    private fun selectAudios() {
        // Audio-only picker with no camera, crop or compression engine. Preview is enabled only
        // for audio. The result comes back under request code 1808, which onActivityResult
        // matches.
        PictureSelector.create(this)
            // 纯音频选择
            .openGallery(SelectMimeType.ofAudio())
            .setSelectorUIStyle(PictureSelectorStyle())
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
            .isDisplayCamera(false)
            .isOpenClickSound(false)
            .isFastSlidingSelect(false)
            .isWithSelectVideoImage(false)
            .isPreviewFullScreenMode(true)
            .isVideoPauseResumePlay(false)
            .isPreviewZoomEffect(false)
            .isPreviewImage(false)
            .isPreviewVideo(false)
            .isPreviewAudio(true)
            .setGridItemSelectAnimListener(null)
            .setSelectAnimListener(null)
            .isMaxSelectEnabledMask(true)
            .isDirectReturnSingle(true)
            .setMaxSelectNum(1)
            .setMaxVideoSelectNum(0)
            .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)
            .isGif(false)
            .forResult(1808)
    }

    /**
     * Computes the total as base plus per-second extra, then spends it with a coin update request
     * of type 1001. If the not-remind preference is set, the request runs at once and its result
     * is handled inline. Otherwise a confirmation dialog shows the price first and the result goes
     * to the CostCoin consumer classes. Both paths run the same balance check.
     */
    private fun showCostCoinTip() {
        val costC = if (audioDuration > 0 && audioDuration / 1000 >= 10 && audioDuration / 1000 >= 10) {
            if (isSingCoinDiscount() == 1002) {
                (audioDuration / 1000 - 10) * discountSingCoinCount / 10
            } else {
                (audioDuration / 1000 - 10) * curSingCoinCount / 10
            }
        } else 0
        // Base price before the duration extra, discounted when isSingCoinDiscount() returns 1002.
        val costCoins = if (isSingCoinDiscount() == 1002) discountSingCoinCount else curSingCoinCount

        val isNotRemind = App.prefs.pull("is_my_sing_not_remind", false)
        if (isNotRemind) {
            // 直接执行
            val totalCoins = App.prefs.pull("coins", 0)
            // Reads the locally stored balance. Example: a balance of 50 and a cost of 60 gives
            // 50-60 < 0, so the coins page opens and no request is sent. A zero or negative cost
            // also leads to the coins page.
            if (totalCoins <= 0 || costCoins + costC <= 0 || totalCoins - (costCoins + costC) < 0) {
                showCoinsPage()
            } else {
                // isOpenNewDB() chooses between the two coin-update endpoints; the task requests
                // in doFinalHttp use their own fixed address.
                val postUrl = if (isOpenNewDB()) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL
                val token = App.prefs.pull("user_token", "")
                // ParamUtils.getTimeToken returns an array whose first two entries are sent as
                // time and token. Each request in this file calls it again, except the polling
                // request, which reuses the creation request's pair.
                val tokenParam = ParamUtils.getTimeToken()
                RxHttp.postForm(postUrl)
                    .add("time", tokenParam[0])
                    .add("token", tokenParam[1])
                    .add("device_id", MY_UUID)
                    .add("user_token", token)
                    .add("type", 1001)
                    .add("coins", costCoins + costC)
                    .toObservable(UserModel::class.java)
                    .life(this)
                    .subscribe({ userModel ->
                        mActivity.runOnUiThread {
                            // Without data, only the failure toast is shown. addSingleBackCoins is
                            // not called on this path.
                            val data = userModel.data
                            if (data == null) {
                                dealFail()
                                return@runOnUiThread
                            }
                            logd("color_update_score: ${data.total_score}")
                            // The new balance is broadcast on EventBus and saved to the
                            // preferences. The activity's coin UI is refreshed only while it is
                            // alive. Only then does the upload start, with the amount that was
                            // just sent.
                            EventBus.getDefault()
                                .post(
                                    MyEvent(
                                        "update_coins", coins = data.total_score
                                    )
                                )
                            App.prefs.push("coins", data.total_score)
                            if (::mActivity.isInitialized && !mActivity.isFinishing && !mActivity.isDestroyed) {
                                mActivity.updateCoinsUI()
                            }
                            postVideo(costCoins + costC)
                        }
                    }, {
                        dealFail()
                    })
            }
        } else {
            // The dialog gets the amount that will be charged and the undiscounted total (regular
            // base plus extra). Its callback repeats the same balance check before sending the
            // request.
            val customDialog = SingCostCoinDialog(mActivity, costCoins + costC, curSingCoinCount + costC, MyCallBack<Boolean> {
                val totalCoins = App.prefs.pull("coins", 0)
                if (totalCoins <= 0 || costCoins + costC <= 0 || totalCoins - (costCoins + costC) < 0) {
                    showCoinsPage()
                } else {
                    val postUrl = if (isOpenNewDB()) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL
                    val token = App.prefs.pull("user_token", "")
                    val tokenParam = ParamUtils.getTimeToken()
                    RxHttp.postForm(postUrl)
                        .add("time", tokenParam[0])
                        .add("token", tokenParam[1])
                        .add("device_id", MY_UUID)
                        .add("user_token", token)
                        .add("type", 1001)
                        .add("coins", costCoins + costC)
                        .toObservable(UserModel::class.java)
                        .life(this@FaceDanceFragment)
                        .subscribe(
                            CostCoinSuccessConsumer(this@FaceDanceFragment, costCoins + costC),
                            CostCoinErrorConsumer(this@FaceDanceFragment)
                        )
                }
            })
            customDialog.show()
        }
    }


    private fun getCompressFileEngine(): ImageFileCompressEngine {
        return ImageFileCompressEngine()
    }


    /**
     * Sends picker and crop results on by request code. A cancel is only logged, and an OK with
     * any other code does nothing here before super runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                        val selectList = PictureSelector.obtainSelectorList(data)
                        analyticalSelectResults(selectList)
                    }
                    // 音频选择返回
                    1808 -> {
                        val selectList = PictureSelector.obtainSelectorList(data)
                        analyticalSelectAudioResults(selectList)
                    }
                    // 音频裁剪返回
                    100862 -> {
                        // The crop screen reports whole seconds. Multiplying by 1000 keeps
                        // audioDuration in the milliseconds that the price formula divides back
                        // down. For example, 18 gives 18000, so the extra is 8 tenths of the base.
                        val cutSeconds = data?.getIntExtra("cut_audio_duration", 0) ?: 0
                        val filePath =
                            data?.getStringExtra("final_file_path").toString()
                        logd("finalFilePath: $filePath")
                        tv_upload_text?.text = FileUtils.getFileName(filePath)
                        selectAudioPath = filePath
                        ll_bottom?.isEnabled = selectPath.isNotBlank() && selectAudioPath.isNotBlank()
                        // The new duration replaces the full-file length stored when the audio was
                        // picked, so the price follows the cropped length.
                        audioDuration = cutSeconds * 1000
                        updateCoinsInfo()
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                logd("onActivityResult PictureSelector Cancel")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In single-selection mode the list holds one item. The path chosen is the crop output, else
     * the compressed file, else the real path, and the size is read from that same file. Only
     * after the loop does the UI-thread block check size and resolution and accept the image.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        var imgUrl = ""
        var imgSize = 0L
        for (media in result) {
            val retImgWidth = media.cropResultAspectRatio
            // Missing dimensions are filled from the file so the logged values are complete. The
            // checks below read the chosen file's own bounds instead.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(mActivity, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(mActivity, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            // The crop output takes priority because it is the image the user framed, and its file
            // length replaces the original media size.
            imgUrl = if (!media.cutPath.isNullOrBlank()) {
                imgSize = File(media.cutPath.toString()).length()
                media.cutPath
            } else if (!media.compressPath.isNullOrBlank()) {
                logd("压缩大小:${PictureFileUtils.formatAccurateUnitFileSize(File(media.compressPath.toString()).length())}")
                imgSize = File(media.compressPath.toString()).length()
                media.compressPath
            } else {
                imgSize = media.size
                media.realPath
            }

            logd("文件名: ${media.fileName}")
            logd("是否压缩:${media.isCompressed}")
            logd("压缩:${media.compressPath}")
            logd("初始路径:${media.path}")
            logd("绝对路径:${media.realPath}")
            logd("是否裁剪:${media.isCut}")
            logd("裁剪路径:${media.cutPath}")
            logd("是否开启原图:${media.isOriginal}")
            logd("原图路径:${media.originalPath}")
            logd("沙盒路径:${media.sandboxPath}")
            logd("水印路径:${media.watermarkPath}")
            logd("视频缩略图:${media.videoThumbnailPath}")
            logd("原始宽高: ${media.width}x${media.height}")
            logd("裁剪宽高: ${media.cropImageWidth}x${media.cropImageHeight}")
            logd("文件大小: ${PictureFileUtils.formatAccurateUnitFileSize(media.size)}")
            logd("文件时长: ${media.duration}")
        }
        this.mActivity.runOnUiThread {
            logd("fianl ppath: $imgUrl")

            // 获取截图的尺寸，如果有就用这个
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgUrl, options)
            val outWidth = options.outWidth
            val outHeight = options.outHeight

            //  当前功能支持的审核限制
            //  1.图片大小
            //  2.图片分辨率

            // 图片大小校验
            if (imgSize >= 3 * 1024 * 1024) {
                val toast = Toast.makeText(
                    this.mActivity, getString(R.string.str_size_out_range), Toast.LENGTH_SHORT
                )
                toast.show()
                return@runOnUiThread
            }

            // 图片分辨率校验
            if (outWidth >= 2000) {
                val toast = Toast.makeText(
                    this.mActivity, getString(R.string.str_width_out_range), Toast.LENGTH_SHORT
                )
                toast.show()
                return@runOnUiThread
            }
            if (outHeight >= 2000) {
                val toast = Toast.makeText(
                    this.mActivity, getString(R.string.str_height_out_range), Toast.LENGTH_SHORT
                )
                toast.show()
                return@runOnUiThread
            }

            // selectPath changes only after every check passes. A rejected image leaves any
            // earlier accepted image in place.
            selectPath = imgUrl

            animation_view?.visibility = View.GONE
            iv_item_style?.visibility = View.VISIBLE

            // The close icon appears only when there is an image to remove.
            iv_input_close?.visibility = if (imgUrl.isBlank()) View.GONE else View.VISIBLE

            ll_bottom?.isEnabled = selectPath.isNotBlank() && selectAudioPath.isNotBlank()
            if (imgUrl.isNotBlank()) {
                ll_item?.setBackgroundColor(ContextCompat.getColor(this.mActivity, R.color.sing_bg_text_color))
            } else {
                ll_item?.setBackgroundResource(R.drawable.style_bg)
            }

            // Glide loads the local file into the slot with corners rounded by 8, using style_bg
            // while it loads.
            iv_item_style?.apply {
                GlideApp.with(mActivity)
                    .load(imgUrl)
                    .placeholder(R.drawable.style_bg)
                    .transform(CornerTransform(this@FaceDanceFragment.context, 8))
                    .into(this)
            }

        }
    }

    /**
     * Chooses the audio path in the same order as for images: crop output, then compressed file,
     * then real path. The picked clip's duration is stored in milliseconds. A dialog then lets the
     * user crop the clip or use it whole; selectAudioPath is set only by one of the two dialog
     * outcomes.
     */
    private fun analyticalSelectAudioResults(result: ArrayList<LocalMedia>) {
        var audioPath = ""
        for (media in result) {
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(mActivity, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(mActivity, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            audioPath = if (!media.cutPath.isNullOrBlank()) {
                media.cutPath
            } else if (!media.compressPath.isNullOrBlank()) {
                logd("压缩大小:${PictureFileUtils.formatAccurateUnitFileSize(File(media.compressPath.toString()).length())}")
                media.compressPath
            } else {
                media.realPath
            }
            logd("文件名: ${media.fileName}")
            logd("初始路径:${media.path}")
            logd("绝对路径:${media.realPath}")
            logd("原图路径:${media.originalPath}")
            logd("沙盒路径:${media.sandboxPath}")
            logd("水印路径:${media.watermarkPath}")
            logd("视频缩略图:${media.videoThumbnailPath}")
            logd("文件大小: ${PictureFileUtils.formatAccurateUnitFileSize(media.size)}")
            logd("文件时长: ${media.duration}")

            // media.duration is a Long in milliseconds. Converting it to Int here sets the price
            // until a crop result replaces it.
            audioDuration = media.duration.toInt()
        }
        this.mActivity.runOnUiThread {

            logd("aaa imgUrl: $audioPath")

            // OK goes to the crop screen, whose result arrives under request code 100862. Cancel
            // keeps the whole file through NegativeClickListener.
            val dialog = MaterialDialog(mActivity)
            dialog.title(R.string.cut_title)
            dialog.message(null, "${getString(R.string.cut_origin_list1)}\n${getString(R.string.cut_origin_list2)}", null)
            dialog.positiveButton(R.string.OK, null, PositiveClickListener(this, audioPath))
            dialog.negativeButton(R.string.Cancel, null, NegativeClickListener(audioPath, this))
            dialog.show()

        }

    }

    /**
     * Accepts the uncropped file: it shows its name, stores the path, refreshes the button and
     * recomputes the price from the full duration. The !! on tv_upload_text throws if initView
     * never ran.
     */
    class NegativeClickListener(private val audioPath: String, private val fragment: FaceDanceFragment) : (MaterialDialog) -> Unit {
        override fun invoke(dialog: MaterialDialog) {
            fragment.tv_upload_text!!.text = FileUtils.getFileName(audioPath)
            fragment.selectAudioPath = audioPath
            fragment.ll_bottom?.isEnabled = fragment.selectPath.isNotBlank() && fragment.selectAudioPath.isNotBlank()
            fragment.updateCoinsInfo()
        }

    }

    /**
     * Opens AudioCropExplorerActivity with the source path. The activity is started from the
     * fragment so its result comes back to onActivityResult under 100862.
     */
    class PositiveClickListener(private val fragment: FaceDanceFragment, private val audioPath: String) : (MaterialDialog) -> Unit {
        override fun invoke(dialog: MaterialDialog) {
            val intent = Intent(fragment.requireContext(), AudioCropExplorerActivity::class.java)
            intent.putExtra(AudioCropActivityResultContract.SOURCE_FILE_PATH_KEY, audioPath)
            fragment.startActivityForResult(intent, 100862)
        }

    }

    /**
     * Builds an HTTPS storage configuration for a fixed region, then asks the server for upload
     * credentials. The service object is created only when both credential fields are present, so
     * a failed or partial response leaves cosXmlService null. InitServiceErrorConsumer receives
     * request errors.
     */
    private fun initService() {
        val serviceConfig: CosXmlServiceConfig = CosXmlServiceConfig.Builder()
            .setRegion("na-siliconvalley")
            .isHttps(true)
            .builder()

        val tokenParam = ParamUtils.getTimeToken()
        RxHttp.postForm(if (isOpenNewDB()) URL_YOU_DEFAULT_NEW else URL_YOU_DEFAULT)
            .add("time", tokenParam[0])
            .add("token", tokenParam[1])
            .toObservable(YouDefaultModel::class.java)
            .life(this)
            .subscribe({
                var secretId = ""
                var secretKey = ""
                // Each field is used only if it starts with its own fixed prefix. replace then
                // removes that prefix wherever it appears in the value.
                if (it.sfdg.isNotBlank() && it.sfdg.startsWith("JDKWFG")) {
                    secretId = it.sfdg.replace("JDKWFG", "")
                }

                if (it.regh.isNotBlank() && it.regh.startsWith("OdSyJS")) {
                    secretKey = it.regh.replace("OdSyJS", "")
                }

                // 创建密钥计算工具对象
                if (secretId.isNotBlank() && secretKey.isNotBlank()) {

                    // ShortTimeCredentialProvider signs requests with this id and key; 300 is the
                    // key duration in seconds.
                    val cosStsProvider = ShortTimeCredentialProvider(
                        secretId, secretKey, 300

                    )
                    // 创建 CosXmlService 对象，实现对象存储服务各项操作.
                    cosXmlService = CosXmlService(mActivity, serviceConfig, cosStsProvider)
                }
            }, InitServiceErrorConsumer())

    }

    /**
     * Shows the loading dialog and uploads the image. Only after that upload succeeds does it
     * upload the audio, handing the image's public URL to UploadAudioResultListener. If the image
     * upload fails, the user gets the failure toast and the coins are refunded. willCost is passed
     * on only to postVideoCoroutine.
     */
    fun postVideo(willCost: Int) {

        // The dialog's listener stops any running polling subscription, then launches
        // postVideoCoroutine on the IO dispatcher with the same charged amount.
        NoticeLoadingDialog.show(mActivity, false, null, noticeListener = {
            disposable?.dispose()
            lifecycleScope.launch(Dispatchers.IO) {
                postVideoCoroutine(willCost = willCost)
            }
        })

        val name = FileUtils.getFileName(selectPath)
        // The object key is the local file name, trimmed and with spaces turned into underscores,
        // under the face_dance/ folder.
        val cosPath = "face_dance/${name.trim().replace(" ", "_")}"
        val putObjectRequest = PostObjectRequest("example-bucket-0000000000", cosPath, selectPath)

        putObjectRequest.setProgressListener { complete, target -> logd("post img progress: $complete") }
        // 使用高级API接口发送请求
        mActivity.apply {
            cosXmlService?.postObjectAsync(putObjectRequest, object : CosXmlResultListener {
                override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {

                    runOnUiThread {

                        // The public URL is assembled from the bucket host and the object key;
                        // nothing from the upload result is used.
                        logd("tecent url: https://example-bucket-0000000000.cos.na-siliconvalley.myqcloud.com/${cosPath}")

                        val imgCloudUrl = "https://example-bucket-0000000000.cos.na-siliconvalley.myqcloud.com/${cosPath}"

                        // 云上传音频文件
                        val name1 = FileUtils.getFileName(selectAudioPath)
                        val cosPath1 = "face_dance/${name1.trim().replace(" ", "_")}"
                        val putObjectRequest1 =
                            PostObjectRequest("example-bucket-0000000000", cosPath1, selectAudioPath)

                        putObjectRequest1.setProgressListener { complete, target ->
                            logd(
                                "post img progress: $complete"
                            )
                        }
                        // 使用高级API接口发送请求
                        cosXmlService?.postObjectAsync(putObjectRequest1, UploadAudioResultListener(this@FaceDanceFragment,
                            "example-bucket-0000000000",
                            cosPath1, imgCloudUrl
                        ))

                    }
                }

                // The exception that is present is printed, then the user gets the failure toast
                // and the refund.
                override fun onFail(
                    request: CosXmlRequest,
                    clientException: CosXmlClientException?,
                    serviceException: CosXmlServiceException?
                ) {
                    if (clientException != null) {
                        clientException.printStackTrace()
                    } else {
                        serviceException?.printStackTrace()
                    }
                    dealFail()
                    addSingleBackCoins()
                }
            })
        }
    }

    /**
     * A stored VIP flag is sent as 1002; otherwise -1 is sent.
     */
    fun finalCreate(resultUrl: String, resultAudioUrl: String) {
        val isVip = if (App.prefs.pull("pref_is_vip",false)) 1002 else -1
        doFinalHttp(isVip, resultUrl, resultAudioUrl)
    }

    /**
     * Loading animation inside the face slot; it is hidden when an image is accepted or removed.
     */
    private var animation_view: LottieAnimationView? = null

    /**
     * Remembers the uploaded image URL that doFinalHttp last sent.
     */
    private var imgServerUrl: String = ""

    /**
     * Creates a render task with fixed generation parameters, then flatMaps into polling its
     * result. The polling request is sent synchronously, repeated under TaskResultRepeatWhen and
     * ended by TaskResultTakeUntil. Each emitted result passes through the subscriber below.
     */
    private fun doFinalHttp(isVip: Int, imgUrl: String, musicUrl: String) {
        imgServerUrl = imgUrl
        val token = App.prefs.pull("user_token", "")
        val tokenParam = ParamUtils.getTimeToken()

        val httpGet = RxHttp.postForm("http://203.0.113.10:5605/image_dance_task_id")
            .add("time", tokenParam[0])
            .add("token", tokenParam[1])
            .add("my_token", token)
            .add("pose_style", 30)
            .add("size", 256)
            .add("is_vip", isVip)
            .add("expression_scale", 1.5)
            .add("preprocess", "crop")
            .add("still", false)
            .add("batch_size", 1)
            .add("image_url", imgUrl)
            .add("mp3_url", musicUrl)
            .toObservable(TaskModel::class.java)
            .flatMap {
                logd("video face url it.task_id: ${it.task_id}")
                mActivity.runOnUiThread {
                    // 显示任务取消
                    curTaskId = it.task_id
                    NoticeLoadingDialog.showNoticeBtn()
                }

                RxHttp.postForm("http://203.0.113.10:5605/image_dance_task_result")
                    .add("time", tokenParam[0])
                    .add("token", tokenParam[1])
                    .add("task_id", it.task_id)
                    .toObservable(ResultSingModel::class.java)
                    .syncRequest()
                    .repeatWhen(TaskResultRepeatWhen())
                    .takeUntil(TaskResultTakeUntil())
            }
        // Storing the subscription lets the loading dialog's listener dispose it.
        disposable = httpGet
            .life(this)
            .subscribe({
                mActivity.runOnUiThread {
                    // SUCCESS with a result opens the result page, unless the task id equals the
                    // fixed marker value, which leads to the content warning without a refund.
                    // SUCCESS with an empty result, or FAILURE, shows the failure toast and
                    // refunds. Any other status does nothing, so the dialog stays open while
                    // polling goes on.
                    if (it.status == "SUCCESS") {
                        logd("model: $it")
                        if (!it.result.isNullOrEmpty()) {
                            // The result field is a relative path joined to a fixed static host.
                            val url = "https://static.result-host.example"
                            val resultUrl = "$url/${it.result}"
                            logd("resultUrl: $resultUrl")
                            if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                                // 不适宜的图片音频
                                dealNSFWTip()
                            } else {
                                // 隐藏弹窗，跳转到结果页
                                NoticeLoadingDialog.hide()
                                val bundle = Bundle()
                                bundle.putString("key_url", resultUrl)
                                ActivityUtils.startIntent(
                                    mActivity, bundle, FaceDanceVideoResultActivity::class.java, false
                                )
                            }
                        } else {
                            // 生成失败
                            dealFail()
                            addSingleBackCoins()
                        }
                    } else if (it.status == "FAILURE") {
                        dealFail()
                        addSingleBackCoins()
                        logd("control fail: ${it.status}")
                    }
                }
            }, {
                logd("control err: ${it.message}")
                // A network or parsing error anywhere in the chain also refunds the coins.
                addSingleBackCoins()
                dealFail()
            })
    }

    /**
     * Hides the loading dialog after the warning toast. Unlike dealFail, no refund follows it on
     * its path.
     */
    private fun dealNSFWTip() {
        this.mActivity.runOnUiThread {
            val toast = Toast.makeText(
                mActivity, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT
            )
            toast.show()
            NoticeLoadingDialog.hide()
        }
    }

    /**
     * Public so the listener and consumer classes can report failures. It always posts to the UI
     * thread, so any thread may call it.
     */
    fun dealFail() {
        this.mActivity.runOnUiThread {
            val toast = Toast.makeText(
                mActivity, R.string.Check_gen_fail, Toast.LENGTH_SHORT
            )
            toast.show()
            NoticeLoadingDialog.hide()
        }
    }

    /**
     * Creates a Sandbox folder under the app's external files directory if it is missing. It
     * returns the path with a trailing separator, as the picker's output and query directory
     * settings expect.
     */
    fun getSandboxCameraOutputPath(): String {
        val externalFilesDir = mActivity.getExternalFilesDir("")
        val file = File(externalFilesDir?.absolutePath.toString(), "Sandbox")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + File.separator
    }

    fun getPermissionDeniedListener(): OnPermissionDeniedListener {

        return MeOnPermissionDeniedListener()
    }

    /**
     * Picks the message from the first denied permission: the camera text, the record-audio text,
     * or the photo text for anything else. The single button opens the app's settings with the
     * same request code, then closes the dialog.
     */
    class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(
            fragment: Fragment, permissionArray: Array<out String>, requestCode: Int, call: OnCallbackListener<Boolean>
        ) {
            val isCameraPermissions = TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])
            val msg = if (isCameraPermissions) fragment.context?.getString(R.string.str_permission_camera)
                .toString()
            else if (TextUtils.equals(
                    permissionArray[0], Manifest.permission.RECORD_AUDIO
                )
            ) fragment.context?.getString(R.string.str_permission_record).toString()
            else fragment.context?.getString(R.string.str_permission_photo).toString()
            val dialog = RemindDialog.buildDialog(fragment.context, msg)
            dialog.setButtonText(fragment.context?.getString(R.string.ok).toString())
            fragment.context?.let {
                dialog.setButtonTextColor(
                    ContextCompat.getColor(
                        it, R.color.item_color
                    )
                )
                dialog.setContentTextColor(
                    ContextCompat.getColor(
                        it, R.color.title_color
                    )
                )
            }
            dialog.setOnDialogClickListener {
                PermissionUtil.goIntentSetting(fragment, requestCode)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * 图片压缩
     */
    class ImageFileCompressEngine : CompressFileEngine {
        /**
         * Luban leaves files of 512 KB or less untouched. Compressed files are named with a CMP_
         * timestamp name plus the source extension. CompressListener reports each result to the
         * picker through call.
         */
        override fun onStartCompress(
            context: Context,
            source: ArrayList<Uri>,
            call: OnKeyValueResultCallbackListener
        ) {
            Luban.with(context).load(source).ignoreBy(512).setRenameListener { filePath ->
                val indexOf = filePath.lastIndexOf(".")
                // The extension is taken from the last dot. For example, /a/b/photo.png keeps
                // .png, while a path without a dot gets .jpg.
                val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                DateUtils.getCreateFileName("CMP_") + postfix
            }.filter { path ->
                PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path) || !PictureMimeType.isUrlHasGif(path)
            }.setCompressListener(CompressListener(call)).launch()
        }

    }

    /**
     * 裁剪
     */
    class ImageFileCropEngine : CropFileEngine {
        /**
         * Kept only to look up the crop screen's colours.
         */
        private var mActivity: ImageSingActivity

        constructor(mActivity: ImageSingActivity) {
            this.mActivity = mActivity
        }

        override fun onStartCrop(
            fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>, requestCode: Int
        ) {
            val options = UCrop.Options()
            options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.app_color_white))
            options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.app_color_white))
            options.setToolbarWidgetColor(ContextCompat.getColor(mActivity, R.color.title_color))
            options.setCropFrameColor(ContextCompat.getColor(mActivity, R.color.color_f2f2f3))
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setCircleDimmedLayer(false)
            // Only one aspect ratio (1:1) is offered and free-style crop is off, so every crop
            // output is square.
            options.setAspectRatioOptions(0, AspectRatio("1:1", 1f, 1f))
            options.isCropDragSmoothToCenter(true)
            options.isForbidCropGifWebp(true)
            options.isForbidSkipMultipleCrop(true)
            options.setMaxScaleMultiplier(100f)

            val uCrop = UCrop.of(srcUri, destinationUri)
            uCrop.withOptions(options)
            uCrop.setImageEngine(CropImageEngine())
            // Starting the crop with the picker's fragment and request code sends the result back
            // to the picker, which sets cutPath on the media.
            uCrop.start(fragment.requireActivity(), fragment, requestCode)
        }

    }

    /**
     * 废弃外部真实路径获取，通过复制到应用私有沙盒获取绝对路径
     */
    class MeSandboxFileEngine : UriToFileTransformEngine {
        /**
         * Copies each selected file into the app's sandbox. The callback maps the source path to
         * the copied path for the picker.
         */
        override fun onUriToFileAsyncTransform(
            context: Context, srcPath: String, mineType: String, call: OnKeyValueResultCallbackListener
        ) {
            call.onCallback(
                srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType)
            )
        }
    }

    /**
     * Sends the coin update with type 1002 for base plus duration extra, the same formula used
     * when charging. The amount is recomputed from the current audioDuration and discount state,
     * not from the amount stored at charge time. On success the new balance is broadcast, saved
     * and shown, just as after the charge.
     */
    fun addSingleBackCoins() {
        val costC = if (audioDuration > 0 && audioDuration / 1000 >= 10 && audioDuration / 1000 >= 10) {
            if (isSingCoinDiscount() == 1002) {
                (audioDuration / 1000 - 10) * discountSingCoinCount / 10
            } else {
                (audioDuration / 1000 - 10) * curSingCoinCount / 10
            }
        } else 0
        val costCoins = if (isSingCoinDiscount() == 1002) discountSingCoinCount else curSingCoinCount
        val addCoins = costCoins + costC
        // Undiscounted total, computed the same way as the second price passed to
        // SingCostCoinDialog.
        val oriCostCoins = curSingCoinCount + costC

        val postUrl = if (isOpenNewDB()) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL
        val token = App.prefs.pull("user_token", "")
        val tokenParam = ParamUtils.getTimeToken()
        RxHttp.postForm(postUrl).add("time", tokenParam[0]).add("token", tokenParam[1])
            .add("device_id", MY_UUID).add("user_token", token).add("type", 1002).add("coins", addCoins)
            .toObservable(UserModel::class.java)
            .life(this)
            .subscribe({
                mActivity.runOnUiThread {
                    val data = it.data
                    if (data == null) {
                        dealFail()
                        return@runOnUiThread
                    }
                    logd("color_update_score: ${data.total_score}")

                    EventBus.getDefault()
                        .post(
                            MyEvent(
                                "update_coins", coins = data.total_score
                            )
                        )
                    App.prefs.push("coins", data.total_score)
                    // The activity may have finished while the request was running, so the UI
                    // refresh is skipped then.
                    if (::mActivity.isInitialized && !mActivity.isFinishing && !mActivity.isDestroyed) {
                        mActivity.updateCoinsUI()
                    }
                }
            }, AddCoinsErrorConsumer())
    }
}

/*
 * Lets the user pick one photo, crop it to 2:3 or 1:1 and compress it through PictureSelector,
 * checks its byte size and pixel size, and uploads it to Tencent COS. It then runs a chain of form
 * posts: a generation request, a super-resolution request on the first generated image, and a coin
 * update. State shared between these steps lives in fields. analyticalSelectResults sets
 * selectPath and selectRatio, the two style adapters set the style selections, and initService
 * fills cosXmlService asynchronously. postVideo cannot upload until that service exists, and every
 * branch that stops the chain ends in dealFail or dealNSFWTip, both of which hide the loading
 * dialog opened before the upload.
 */
package com.prirara.ai.android.func.avatar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.FileUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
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
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.dialog.AvatarCostCoinDialog
import com.prirara.ai.android.dialog.AvatarNoticeDialog
import com.prirara.ai.android.dialog.CreateLoadingDialog
import com.prirara.ai.android.func.home.AvatarStyleAdapter
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.StyleItemModel
import com.prirara.ai.android.models.StyleModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.models.YouDefaultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.NumUtils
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
import java.io.File
import rxhttp.wrapper.param.RxHttp
import top.zibin.luban.Luban

/**
 * Must be hosted by AvatarActivity, because onAttach casts its context to it. All views are looked
 * up in initView and kept as nullable fields.
 */
class AvatarFragment : Fragment() {
    companion object

    /**
     * Set in onAttach. Toasts, dialogs and runOnUiThread hops use it, so none of the methods below
     * may run before attach.
     */
    private lateinit var mActivity: AvatarActivity
    private var tv_real2: RadioButton? = null
    /**
     * Aspect ratio of the last accepted crop, taken from cropResultAspectRatio. finalCreate
     * compares it with the ratio chosen by the radio buttons.
     */
    private var selectRatio = 0f
    private var tv_1_1: RadioButton? = null
    private var ll_anime_weight: RadioGroup? = null
    private var ll_radio: RadioGroup? = null
    private var ll_bottom: LinearLayoutCompat? = null
    private var iv_item_style: AppCompatImageView? = null
    private var iv_input_close: AppCompatImageView? = null
    private var ll_item: RelativeLayout? = null
    private var ll_type: RadioGroup? = null
    private var tv_man: RadioButton? = null
    private var tv_woman: RadioButton? = null
    private var tv_strong: RadioButton? = null
    private var tv_normal: RadioButton? = null
    private var tv_2_3: RadioButton? = null
    private var styleAdapter: AvatarStyleAdapter? = null
    private var manStyleAdapter: AvatarStyleAdapter? = null
    /**
     * Style tapped in the woman list, or null when the tap deselects it. doFinalHttp reads it when
     * the woman button is checked or when no gender button is checked.
     */
    private var selectModel: StyleModel? = null
    /**
     * Style tapped in the man list. When it is null, doFinalHttp falls back to type 1010.
     */
    private var selectManModel: StyleModel? = null
    private var tv_coin_count_text: AppCompatTextView? = null
    private var tv_discount_coin_count_text: AppCompatTextView? = null
    /**
     * Stays null until initService receives both keys with their expected prefixes. postVideo
     * refuses to upload while it is null.
     */
    private var cosXmlService: CosXmlService? = null
    private var maxNumber = 20f
    private var scale = 2
    /**
     * Path of the accepted local image; empty means nothing is selected. ll_bottom is enabled only
     * while this is non-blank.
     */
    private var selectPath = ""
    private var animation_view: LottieAnimationView? = null
    /**
     * Checks for a network, a stored user token and an initialized COS service. Each missing item
     * shows a toast and returns before the loading dialog is opened. Otherwise it opens the dialog
     * and uploads selectPath as a POST object request.
     */
    private fun postVideo() {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.feed_network, Toast.LENGTH_SHORT).show()
            return
        }
        val token = App.prefs.pull("user_token", "")
        if (token.isBlank()) {
            Toast.makeText(mActivity, getString(R.string.str_data_exception), Toast.LENGTH_SHORT)
                .show()
            return
        }
        if (cosXmlService == null) {
            Toast.makeText(mActivity, getString(R.string.str_data_exception), Toast.LENGTH_SHORT)
                .show()
            return
        }
        CreateLoadingDialog.show(mActivity, false, {})
        val bucket = "example-bucket-1000000000"
        // The object key is the fixed folder plus the local file name, e.g. .../Sandbox/CMP_1.jpg
        // becomes img_2_imgs/CMP_1.jpg, so two uploads with the same file name get the same key.
        val cosPath = "img_2_imgs/" + FileUtils.getFileName(selectPath)
        val postObjectRequest = PostObjectRequest(bucket, cosPath, selectPath)
        postObjectRequest.setProgressListener { complete, target ->
            logd("post img progress: $complete")
        }
        // The loading dialog stays open across the upload. onSuccess continues the chain and
        // onFail ends it through dealFail.
        cosXmlService?.postObjectAsync(postObjectRequest, object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                // The public URL is rebuilt from bucket, region host and key rather than read from
                // the result. finalCreate is entered on the UI thread because it may show a
                // dialog.
                mActivity.runOnUiThread {
                    val url = "https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath"
                    logd("tecent url: $url")
                    finalCreate(url)
                }
            }

            override fun onFail(
                request: CosXmlRequest,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                // dealFail posts its work to the UI thread itself, so it can be called straight
                // from this callback.
                dealFail()
                if (clientException != null) {
                    clientException.printStackTrace()
                } else {
                    serviceException?.printStackTrace()
                }
            }
        })
    }

    /**
     * Collects the fixed request settings and hands them to doFinalHttp. When the crop ratio does
     * not match the ratio chosen in the radio group, it first asks the user whether to send
     * anyway.
     */
    private fun finalCreate(resultServerImgUrl: String) {
        // is_vip is sent as 1002 for VIP users and as -1 otherwise.
        var isPro = -1
        val isVip = App.prefs.pull("pref_is_vip", false)
        if (isVip) {
            isPro = 1002
        }
        val model_type = 22
        logd("control model type: $model_type")
        // 1:1 maps to index 0. 2:3, and the case where neither button is checked, both map to
        // index 2. The returned array holds width at [0] and height at [1], as the form fields
        // below use it.
        val ratioData = if (tv_1_1?.isChecked == true) {
            DataUtils.getRatioDataControl(0)
        } else if (tv_2_3?.isChecked == true) {
            DataUtils.getRatioDataControl(2)
        } else {
            DataUtils.getRatioDataControl(2)
        }
        val steps = DataUtils.getQualityData(0)
        // Both ratios go through NumUtils.round_half_up with one decimal before the comparison.
        // The crop ratio is width over height, and the chosen ratio is ratioData[0] over
        // ratioData[1], so any difference after rounding opens the confirm dialog.
        if (NumUtils.round_half_up(selectRatio, 1) != NumUtils.round_half_up(
                ratioData[0] / ratioData[1].toFloat(),
                1
            )
        ) {
            val mat_dialog = MaterialDialog(mActivity)
            mat_dialog.title(R.string.input_error)
            mat_dialog.message(text = getString(R.string.net_changed))
            mat_dialog.cancelable(false) // only its buttons close the loading dialog under it
            mat_dialog.positiveButton(R.string.try_again) {
                // Try again sends the request with the button-selected size, keeping the loading
                // dialog open.
                doFinalHttp(ratioData, steps, model_type, isPro, resultServerImgUrl)
            }
            mat_dialog.negativeButton(R.string.cancel) {
                CreateLoadingDialog.hide()
            }
            mat_dialog.show()
        } else {
            doFinalHttp(ratioData, steps, model_type, isPro, resultServerImgUrl)
        }
    }

    /**
     * Posts the generation form, and DoFinalHttpFlatMap turns the returned task into a
     * ResultModel. The outcome leads to the NSFW tip, the super-resolution step or dealFail.
     */
    private fun doFinalHttp(
        ratioData: Array<Int>,
        steps: Int,
        modelType: Int,
        isUserVip: Int,
        resultServerImgUrl: String
    ) {
        // Woman is 1002 and man is 1001. With neither checked, the woman value 1002 is sent.
        val sex_type = if (tv_woman?.isChecked == true) 1002
        else if (tv_man?.isChecked == true) 1001
        else 1002
        // default style type when nothing is selected
        val styleType = 1001
        // normal is 1002, strong 1003 and real2 1001, with 1002 again when none of the three is
        // checked.
        val denoise_new = if (tv_normal?.isChecked == true) 1002 else if (tv_strong?.isChecked == true) 1003
        else if (tv_real2?.isChecked == true) 1001
        else 1002
        // The style type follows the gender. It is the woman selection or 1001, or the man
        // selection or 1010. No gender checked is treated as woman.
        val style_type = if (tv_woman?.isChecked == true) {
            selectModel?.type ?: styleType
        } else if (tv_man?.isChecked == true) {
            selectManModel?.type ?: 1010
        } else {
            selectModel?.type ?: styleType
        }
        val token = App.prefs.pull("user_token", "")
        // time_token supplies the time and token pair at [0] and [1] that every request in this
        // class sends.
        val time_token = ParamUtils.getTimeToken()
        val observable = RxHttp.postForm("http://203.0.113.1/avator_styles_id").add("time", time_token[0])
            .add("token", time_token[1]).add("my_token", token).add("width", ratioData[0])
            .add("height", ratioData[1]).add("num_inference_steps", steps).add("num_outputs", 1)
            .add("sex_type", sex_type).add("type", style_type).add("model_type", modelType)
            .add("open_enhance", 1002).add("is_vip", isUserVip).add("guidance_scale", 7.5f)
            .add("num_inference_steps_image", 20).add("seed", -1).add("restore_faces", false)
            .add("enable_hr", false)
            .add("denoising_strength", 0.5f)
            .add("denoise_new", denoise_new)
            .add("hr_second_pass_steps", 20)
            .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B").add("hr_scale", 2)
            .add("batch_size", 1).add("init_image", resultServerImgUrl)
            .toObservable(TaskModel::class.java).flatMap(DoFinalHttpFlatMap(time_token,
                modelType, isUserVip)
            )
        // RxLife ties the subscription to this fragment, and result handling is posted to the UI
        // thread.
        observable
            .life(this)
            .subscribe({ result ->
                mActivity.runOnUiThread {
                    // Only SUCCESS and FAILURE are acted on. Any other status leaves the screen
                    // and the loading dialog as they are.
                    if (result.status == "SUCCESS") {
                        logd("model: $result")
                        if (result.result.isNotEmpty()) {
                            val resultUrl = result.result[0]
                            logd("resultUrl: $resultUrl")
                            if (resultUrl.isNotBlank()) {
                                // A task_id equal to this literal gets the NSFW tip instead of the
                                // super-resolution step.
                                if (result.task_id == "aaaa-aaaa-aaaa-aaaa") {
                                    dealNSFWTip()
                                } else
                                    dealSR(
                                        result,
                                        time_token,
                                        "",
                                        steps,
                                        modelType,
                                        ""
                                    )
                            } else
                                dealFail()
                        } else
                            dealFail()
                    } else if (result.status == "FAILURE") {
                        dealFail()
                        logd("control fail: ${result.status}")
                    }
                }
            }, {
                // Network or parsing errors, including any raised inside DoFinalHttpFlatMap, reach
                // this handler and end in dealFail.
                logd("control err: ${it.message}")
                dealFail()
            })
    }

    /**
     * Second stage: sends the first generated image to the super-resolution endpoint. When that
     * succeeds it posts the coin deduction, then hands the outcome to DealSRSuccess, or to
     * DealSRError if the coin request errors.
     */
    private fun dealSR(
        result: ResultModel,
        time_token: Array<String>,
        prompt: String,
        steps: Int,
        modelType: Int,
        negativePrompt: String
    ) {
        // result.result[0] is joined to a fixed static prefix. doFinalHttp has already checked
        // that it exists and is not blank.
        val resultUrl = "https://static.example/stable_diffusion/" + result.result[0]
        logd("resultUrl: $resultUrl")
        // The scale is 4 only when the step count is exactly 80 and 2 otherwise. steps comes from
        // DataUtils.getQualityData(0) in finalCreate, and this local shadows the scale field.
        val scale = if (steps == 80) 4 else 2
        val observable2 =
            RxHttp.postForm("http://203.0.113.1/t_super_id").add("time", time_token[0])
                .add("token", time_token[1])
                .add("image_url", resultUrl).add("scale", scale).add("server_type", "4")
                .toObservable(
                    TaskModel::class.java
                ).flatMap(
                    DealSRFlatMap(time_token)
                )
        observable2.life(this).subscribe({ resultRe ->
            logd("final: $resultRe")
            mActivity.runOnUiThread {
                if (resultRe.status == "SUCCESS") {
                    // The cost mirrors showCostCoinTip: the discount count when
                    // isAvatarCoinDiscount is 1002, the regular count otherwise.
                    val curAvatarCount =
                        if (isAvatarCoinDiscount == 1002) discountAvatarCoinCount
                        else curAvatarCoinCount
                    val coins = curAvatarCount * 1
                    val token = App.prefs.pull("user_token", "")
                    // isOpenNewDB picks which coin endpoint receives the update. The type is 1001
                    // and coins is the cost computed above.
                    val url =
                        if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL
                    val updateCoinsObservable =
                        RxHttp.postForm(url).add("time", time_token[0])
                            .add("token", time_token[1]).add("device_id", MY_UUID)
                            .add("user_token", token).add("type", 1001).add("coins", coins)
                            .toObservable(UserModel::class.java)
                    // DealSRSuccess receives the upscale result, this fragment, the generation
                    // result and the model type. The subscription is bound to the fragment like
                    // the outer ones.
                    updateCoinsObservable.life(this).subscribe(
                        DealSRSuccess(resultRe, this, result,
                            modelType), DealSRError(this))
                } else if (resultRe.status == "FAILURE") {
                    dealFail()
                }
            }
        }, {
            // Errors in the upscale request or in DealSRFlatMap end in dealFail.
            logd("inner err fffniaml: " + it.message)
            logd("inner err1 fffniaml: " + it.printStackTrace())
            dealFail()
        })
    }

    /**
     * Shown when generation returns the flagged task_id. It hides the loading dialog with its own
     * message instead of the generic failure toast.
     */
    private fun dealNSFWTip() {
        mActivity.runOnUiThread {
            val msg = getString(R.string.str_nsfw_tip)
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
            CreateLoadingDialog.hide()
        }
    }

    /**
     * Public, and safe to call from any thread, because the toast and the dialog hide are posted
     * to the UI thread.
     */
    fun dealFail() {
        mActivity.runOnUiThread {
            Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show()
            CreateLoadingDialog.hide()
        }
    }

    /**
     * Any host other than AvatarActivity throws ClassCastException here at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AvatarActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.avatar_fg, container, false)
    }

    /**
     * Views exist only from this point, so initView runs here and not in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        ll_item = view?.findViewById(R.id.ll_item)
        ll_type = view?.findViewById(R.id.ll_type)
        ll_anime_weight = view?.findViewById(R.id.ll_anime_weight)
        ll_radio = view?.findViewById(R.id.ll_radio)
        val scrollView = view?.findViewById<NestedScrollView>(R.id.scrollView)
        ll_bottom = view?.findViewById(R.id.ll_bottom)
        iv_input_close = view?.findViewById(R.id.iv_input_close)
        iv_item_style = view?.findViewById(R.id.iv_item_style)
        val recycler_woman = view?.findViewById<RecyclerView>(R.id.recycler_woman)
        val recycler_man = view?.findViewById<RecyclerView>(R.id.recycler_man)

        tv_discount_coin_count_text = view?.findViewById(R.id.tv_discount_coin_count_text)
        tv_coin_count_text = view?.findViewById(R.id.tv_coin_count_text)
        tv_woman = view?.findViewById(R.id.tv_woman)
        tv_man = view?.findViewById(R.id.tv_man)
        tv_normal = view?.findViewById(R.id.tv_normal)
        tv_strong = view?.findViewById(R.id.tv_strong)
        tv_real2 = view?.findViewById(R.id.tv_real2)
        tv_1_1 = view?.findViewById(R.id.tv_1_1)
        tv_2_3 = view?.findViewById(R.id.tv_2_3)
        val tv_select_model = view?.findViewById<AppCompatTextView>(R.id.tv_select_model)

        animation_view = view?.findViewById(R.id.animation_view)

        // Checking a gender button shows only that gender's style list.
        tv_woman?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                recycler_woman?.visibility = View.VISIBLE
                recycler_man?.visibility = View.GONE
            }
        }
        tv_man?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                recycler_woman?.visibility = View.GONE
                recycler_man?.visibility = View.VISIBLE
            }
        }
        // Called while the view is built, because postVideo depends on the service it creates.
        initService()
        ll_item?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // When is_avatar_not_remind is true, the picker opens directly. Otherwise
                // AvatarNoticeDialog opens it through the callback.
                val isRemind = App.prefs.pull("is_avatar_not_remind", false)
                if (isRemind) {
                    selectImages()
                } else {
                    val back = MyCallBack<Boolean> {
                        selectImages()
                    }
                    AvatarNoticeDialog(mActivity, back).show()
                }
            }
        }

        // let the scroll view take focus when touched
        scrollView?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        scrollView?.isFocusable = true
        scrollView?.isFocusableInTouchMode = true
        // Returning false lets the scroll view still handle the touch after it takes focus.
        scrollView?.setOnTouchListener { view, _ ->
            view.requestFocusFromTouch()
            false
        }
        // Clearing restores the add placeholder and empties selectPath, which disables submit.
        // selectRatio keeps its old value until the next accepted pick.
        iv_input_close?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                iv_item_style?.setImageResource(R.drawable.image_select_add)
                ll_item?.setBackgroundResource(R.drawable.shap_image_add)
                iv_input_close?.visibility = View.GONE
                animation_view?.visibility = View.GONE
                selectPath = ""
                ll_bottom?.isEnabled = selectPath.isNotBlank()
            }
        }

        // 必须要指定 LayoutManager
        styleAdapter = AvatarStyleAdapter(null)
        // Style lists scroll horizontally in a single row. Each tap in the woman list sets
        // selectModel, or null when the tap deselects the item.
        if (recycler_woman != null) {
            recycler_woman.setHasFixedSize(true)
            val layoutManager = GridLayoutManager(mActivity, 1, RecyclerView.HORIZONTAL, false)
            recycler_woman.layoutManager = layoutManager
            //样式点击
            styleAdapter?.setItemClickCallBack(object : AvatarStyleAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, text: StyleModel, selected: Boolean) {
                    logd("text: $text , pos: $position")
                    selectModel = if (selected) text else null
                }
            })
            // Turning off change animations avoids the cross-fade on item changes. The cast
            // requires the list's default animator.
            val itemAnimator = recycler_woman.itemAnimator as DefaultItemAnimator
            itemAnimator.supportsChangeAnimations = false
            recycler_woman.adapter = styleAdapter

            // Color 0 is fully transparent, so the 16dp dividers only add spacing, including
            // before the first item and after the last.
            DividerDecoration
                .builder(mActivity)
                .color(0)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .showFirstDivider()
                .showLastDivider()
                .showSideDividers()
                .build()
                .addTo(recycler_woman)
        }

        // 必须要指定 LayoutManager
        manStyleAdapter = AvatarStyleAdapter(null)
        // Same setup as the woman list, but taps set selectManModel.
        if (recycler_man != null) {
            recycler_man.setHasFixedSize(true)
            val layoutManager = GridLayoutManager(mActivity, 1, RecyclerView.HORIZONTAL, false)
            recycler_man.layoutManager = layoutManager
            //样式点击
            manStyleAdapter?.setItemClickCallBack(object : AvatarStyleAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, text: StyleModel, selected: Boolean) {
                    logd("text: $text , pos: $position")
                    selectManModel = if (selected) text else null
                }
            })
            val itemAnimator2 = recycler_man.itemAnimator as DefaultItemAnimator
            itemAnimator2.supportsChangeAnimations = false
            recycler_man.adapter = manStyleAdapter

            DividerDecoration
                .builder(mActivity)
                .color(0)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .showFirstDivider()
                .showLastDivider()
                .showSideDividers()
                .build()
                .addTo(recycler_man)
        }
        // The style list is fetched once per view creation. Items with sex_type 1002 go to the
        // woman list and 1001 to the man list; items with any other value are shown in neither.
        val observable = RxHttp.get("https://cdn.example/styles/avatar_style.json").toObservable(StyleItemModel::class.java)
        observable.life(this).subscribe({
            mActivity.runOnUiThread {
                if (it.items.isNotEmpty()) {
                    tv_select_model?.visibility = View.VISIBLE
                    styleAdapter?.setList(it.items.filter { item -> item.sex_type == 1002 })
                    manStyleAdapter?.setList(it.items.filter { item -> item.sex_type == 1001 })
                } else {
                    // An empty list or a request error hides tv_select_model.
                    tv_select_model?.visibility = View.GONE
                }
            }
        }, {
            mActivity.runOnUiThread {
                tv_select_model?.visibility = View.GONE
                logd("style items no: " + it.message)
            }
        })
        // Stays disabled until analyticalSelectResults accepts an image.
        ll_bottom?.isEnabled = false
        // Network, image path and token are checked again before the coin prompt, because the
        // enabled state reflects only selectPath.
        ll_bottom?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (!NetUtils.isNetworkAvailable(mActivity)) {
                    Toast.makeText(mActivity, R.string.feed_network, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (selectPath.isBlank()) {
                    Toast.makeText(mActivity, getString(R.string.str_upload_image), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val token = App.prefs.pull("user_token", "")
                if (token.isBlank()) {
                    Toast.makeText(mActivity, getString(R.string.str_data_exception), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                showCostCoinTip()
            }
        }
        updateCoinsInfo()
    }

    /**
     * With isAvatarCoinDiscount equal to 1002, it shows the discounted price and strikes through
     * the regular one. Otherwise it shows the regular price alone.
     */
    private fun updateCoinsInfo() {
        if (isAvatarCoinDiscount == 1002) {
            tv_discount_coin_count_text?.visibility = View.VISIBLE
            tv_discount_coin_count_text?.text = "${discountAvatarCoinCount * 1}"
            tv_coin_count_text?.text = "${curAvatarCoinCount * 1}"
            // Assigning flags replaces all other paint flags, which is why anti-aliasing is set
            // again on the next line.
            tv_coin_count_text?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_coin_count_text?.paint?.isAntiAlias = true
            tv_coin_count_text
                ?.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_9696))
        } else {
            tv_discount_coin_count_text?.visibility = View.GONE
            tv_coin_count_text?.text = "${curAvatarCoinCount * 1}"
            tv_coin_count_text
                ?.setTextColor(ContextCompat.getColor(mActivity, R.color.pro_color))
        }
    }

    /**
     * Only RESULT_OK for the picker or camera request code is parsed. A cancel is only logged, and
     * other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(selectList)
                }
            }
            Activity.RESULT_CANCELED -> {
                logd("onActivityResult PictureSelector Cancel")
            }
        }
    }

    /**
     * Chooses the message by the first denied permission. Camera gets one text, RECORD_AUDIO gets
     * the microphone text, and any other gets ps_jurisdiction_localhost. The button opens app
     * settings with the same request code.
     */
    class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(
            fragment: Fragment,
            permissionArray: Array<String>,
            requestCode: Int,
            call: OnCallbackListener<Boolean>
        ) {
            // If the fragment has no context, getString is skipped and toString turns the null
            // into the text null.
            val deniedText: String =
                if (TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])) {
                    fragment.context?.getString(R.string.ps_jurisdiction).toString()
                } else if (TextUtils.equals(permissionArray[0], "android.permission.RECORD_AUDIO")) {
                    fragment.context?.getString(R.string.ps_microphone_jurisdiction).toString()
                } else {
                    fragment.context?.getString(R.string.ps_jurisdiction_localhost).toString()
                }
            val dialog = RemindDialog.buildDialog(fragment.context, deniedText)
            dialog.setButtonText(fragment.context?.getString(R.string.ps_go_setting).toString())
            fragment.context?.let {
                dialog.setButtonTextColor(ContextCompat.getColor(it, R.color.ps_color_blue_light))
                dialog.setContentTextColor(ContextCompat.getColor(it, R.color.pro_color))
            }
            dialog.setOnDialogClickListener {
                PermissionUtil.goIntentSetting(fragment, requestCode)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Starts UCrop with app colors and only two aspect ratio choices, 2:3 and 1:1. Index 0, 2:3,
     * is preselected, and free-style cropping is off, so the frame is held to one of the two
     * ratios.
     */
    class ImageFileCropEngine(activity: AvatarActivity) : CropFileEngine {
        private val mActivity: AvatarActivity = activity

        override fun onStartCrop(
            fragment: Fragment,
            srcUri: Uri,
            destinationUri: Uri,
            dataSource: java.util.ArrayList<String>,
            requestCode: Int
        ) {
            val options = UCrop.Options()
            options.setToolbarColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.app_color_blue_dark
                )
            )
            options.setStatusBarColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.app_color_blue_dark
                )
            )
            options.setToolbarWidgetColor(ContextCompat.getColor(mActivity, R.color.pro_color))
            options.setCropFrameColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.app_color_grey
                )
            )
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setCircleDimmedLayer(false)
            options.setAspectRatioOptions(
                0,
                AspectRatio("2:3", 2f, 3f),
                AspectRatio("1:1", 1f, 1f)
            )
            options.isCropDragSmoothToCenter(true)
            options.isForbidCropGifWebp(true)
            options.isForbidSkipMultipleCrop(true)
            options.setMaxScaleMultiplier(100f)
            val cropOptions = UCrop.of(srcUri, destinationUri)
            cropOptions.withOptions(options)
            cropOptions.setImageEngine(CropImageEngine())
            // The crop is started for the picker's fragment with the request code the picker
            // passed in, so the result goes back to the picker.
            cropOptions.start(fragment.requireActivity(), fragment, requestCode)
        }
    }

    /**
     * Copies a selected file into the app sandbox.
     */
    class MeSandboxFileEngine : UriToFileTransformEngine {
        /**
         * Reports the source path as the key and its sandbox copy as the value. The copy is made
         * before the callback returns.
         */
        override fun onUriToFileAsyncTransform(
            context: Context,
            srcPath: String,
            mineType: String,
            call: OnKeyValueResultCallbackListener
        ) {
            call.onCallback(
                srcPath,
                SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType)
            )
        }
    }

    /**
     * Opens the gallery for exactly one image, with no video and no GIF, offering a camera entry
     * and the crop, compress and sandbox engines. isDirectReturnSingle returns as soon as the one
     * image is chosen. The result arrives in onActivityResult under CHOOSE_REQUEST.
     */
    private fun selectImages() {
        val model = PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(PictureSelectorStyle())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(compressFileEngine)
            .setCropEngine(ImageFileCropEngine(mActivity))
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
            .setQueryFilterListener { false }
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
        forSelectResult(model)
    }

    /**
     * 跳转到选择结果
     */
    private fun forSelectResult(model: PictureSelectionModel) {
        // This request code is the one onActivityResult checks before parsing the selection.
        model.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Computed on each read. It creates a Sandbox folder under the app's external files directory
     * if the folder is missing, and returns its path with a trailing separator. The picker uses it
     * for camera output and sandbox queries.
     */
    val sandboxCameraOutputPath: String
        get() {
            val directory = mActivity.getExternalFilesDir("")
            val file = File(directory?.absolutePath.toString(), "Sandbox")
            if (!file.exists()) {
                file.mkdirs()
            }
            return file.absolutePath + File.separator
        }

    /**
     * Compresses picked images with Luban. ignoreBy(512) sets the size below which files are left
     * as they are, and results go back through CompressListener with the picker's callback.
     */
    class ImageFileCompressEngine : CompressFileEngine {
        override fun onStartCompress(
            context: Context,
            source: ArrayList<Uri?>,
            call: OnKeyValueResultCallbackListener
        ) {
            Luban.with(context).load(source).ignoreBy(512)
                .setRenameListener { filePath ->
                    val indexOf = filePath.lastIndexOf(".")
                    // Keeps the source extension, or uses .jpg when the path has no dot. For
                    // example, /dcim/a.png gets a new CMP_ name ending in .png.
                    val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                    DateUtils.getCreateFileName("CMP_") + postfix
                }.filter { path ->
                    (PictureMimeType.isUrlHasImage(path)
                            && !PictureMimeType.isHasHttp(path)
                            || !PictureMimeType.isUrlHasGif(path)
                            )
                }
                .setCompressListener(CompressListener(call)).launch()
        }
    }

    /**
     * Each read builds a new listener instance; compressFileEngine below works the same way.
     */
    val permissionDeniedListener: OnPermissionDeniedListener
        get() = MeOnPermissionDeniedListener()

    private val compressFileEngine: ImageFileCompressEngine
        get() = ImageFileCompressEngine()

    /**
     * Takes the best path of the selected media and reads the real pixel size from the file. The
     * image is accepted only if it is under the byte and dimension limits. Acceptance sets
     * selectPath and selectRatio and shows a preview.
     */
    private fun analyticalSelectResults(result: java.util.ArrayList<LocalMedia>) {
        var imgUrl = ""
        var imgSize = 0L
        var imgWidth = 0
        var imgHeight = 0
        var cropImgRatio = 0f
        // With single selection the list holds one item. If it held more, the last item's values
        // would be used.
        for (media in result) {
            cropImgRatio = media.cropResultAspectRatio
            // A zero width or height is filled in from the file, so the fallback branches below
            // have dimensions to copy.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageSizeBundle = MediaUtils.getImageSize(mActivity, media.path)
                    media.width = imageSizeBundle.width
                    media.height = imageSizeBundle.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoSizeBundle = MediaUtils.getVideoSize(mActivity, media.path)
                    media.width = videoSizeBundle.width
                    media.height = videoSizeBundle.height
                }
            }
            // Path priority is crop output, then compressed file, then real path. The size comes
            // from the chosen file, except in the last case, which uses media.size.
            imgUrl = if (!media.cutPath.isNullOrBlank()) {
                imgSize = File(media.cutPath!!).length()
                imgWidth = media.cropImageWidth
                imgHeight = media.cropImageHeight
                media.cutPath!!
            } else {
                if (!media.compressPath.isNullOrBlank()) {
                    logd("压缩大小:" + PictureFileUtils.formatAccurateUnitFileSize(File(media.compressPath!!).length()))
                    imgSize = File(media.compressPath!!).length()
                    imgWidth = media.width
                    imgHeight = media.height
                    media.compressPath!!
                } else {
                    imgSize = media.size
                    imgWidth = media.width
                    imgHeight = media.height
                    media.realPath
                }
            }
            logd("文件名: " + media.fileName)
            logd("是否压缩:" + media.isCompressed)
            logd("压缩:" + media.compressPath)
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
            logd("裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
            logd("文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
            logd("文件时长: " + media.duration)
        }
        val finalImgSize = imgSize
        var finalImgWidth = imgWidth
        var finalImgHeight = imgHeight
        val finalImgUrl = imgUrl
        val finalCropImgRatio = cropImgRatio
        mActivity.runOnUiThread {
            logd("fianl ppath: $finalImgUrl")
            // Decoding with inJustDecodeBounds reads only the header, and its dimensions replace
            // the ones taken from the media. For an empty or unreadable path the decode fails and
            // both dimensions are -1.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(finalImgUrl, options)
            finalImgWidth = options.outWidth
            finalImgHeight = options.outHeight
            // Limits are checked in order: under 3145728 bytes (3 × 1024 × 1024), then width under
            // 2000, then height under 2000. For example, a 1400x2100 image under the byte limit is
            // rejected for its height. A rejected image leaves the previous selection untouched.
            if (finalImgSize >= 3145728) {
                Toast.makeText(mActivity, getString(R.string.str_size_out_range),
                    Toast.LENGTH_SHORT).show()
            } else if (finalImgWidth >= 2000) {
                Toast.makeText(mActivity, getString(R.string.str_width_out_range),
                    Toast.LENGTH_SHORT).show()
            } else if (finalImgHeight >= 2000) {
                Toast.makeText(mActivity, getString(R.string.str_height_out_range),
                    Toast.LENGTH_SHORT).show()
            } else {
                // An empty result list reaches this branch with an empty path, size 0 and -1
                // dimensions. That clears the selection, hides the close button and disables
                // submit.
                selectRatio = finalCropImgRatio
                selectPath = finalImgUrl
                animation_view?.visibility = View.GONE
                iv_item_style?.visibility = View.VISIBLE
                iv_input_close?.visibility =
                    if (finalImgUrl.isBlank()) View.GONE else View.VISIBLE
                ll_bottom?.isEnabled = selectPath.isNotBlank()
                if (finalImgUrl.isNotBlank()) {
                    ll_item?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white))
                } else {
                    ll_item?.setBackgroundResource(R.drawable.shap_image_add)
                }
                // The preview is drawn with CornerTransform, and the add shape is the placeholder
                // while it loads.
                iv_item_style?.let {
                    GlideApp.with(mActivity).load(finalImgUrl)
                        .placeholder(R.drawable.shap_image_add)
                        .transform(CornerTransform(context, 8))
                        .into(it)
                }
            }
        }
    }

    /**
     * Builds the COS config for the na-siliconvalley region over HTTPS. It then fetches a key pair
     * from the default endpoint and creates cosXmlService only when both values arrive with their
     * expected prefixes.
     */
    private fun initService() {
        val builder = CosXmlServiceConfig.Builder()
            .setRegion("na-siliconvalley") //设置一个默认的存储桶地域
            .isHttps(true) //使用 HTTPS 请求, 默认为 HTTP 请求
        val serviceConfig = builder.builder()
        val time_token = ParamUtils.getTimeToken()
        val url =
            if (isOpenNewDB) URL_YOU_DEFAULT_NEW else URL_YOU_DEFAULT
        val getGoogleKeyObservable = RxHttp.postForm(url).add("time", time_token[0])
            .add("token", time_token[1]).toObservable(
                YouDefaultModel::class.java
            )
        getGoogleKeyObservable.life(this).subscribe({
            // Each field must be non-blank and start with its fixed prefix, and replace then
            // removes every occurrence of that prefix, not only the leading one. Any other value
            // becomes empty, and the service stays null.
            val secretId = if (it.sfdg.isNotBlank()) {
                if (it.sfdg.startsWith("JDKWFG")) {
                    it.sfdg.replace("JDKWFG", "")
                } else {
                    ""
                }
            } else {
                ""
            }
            val secretKey = if (it.regh.isNotBlank()) {
                if (it.regh.startsWith("OdSyJS")) {
                    it.regh.replace("OdSyJS", "")
                } else {
                    ""
                }
            } else {
                ""
            }
            if (secretId.isNotBlank() && secretKey.isNotBlank()) {
                // ShortTimeCredentialProvider gets the two stripped values and 300 as its duration
                // argument.
                val cosXmlCredentialProvider =
                    ShortTimeCredentialProvider(
                        secretId,
                        secretKey, 300
                    )
                cosXmlService = CosXmlService(
                    mActivity, serviceConfig,
                    cosXmlCredentialProvider
                )
            }
        }, InitServiceErrorConsumer)
    }

    /**
     * costCoin is what the user pays: the discount count during a discount, the regular count
     * otherwise. coins is always the regular count, and the dialog shows both. The balance check
     * needs a positive balance, a positive cost and a balance of at least the cost. For example,
     * 10 coins against a cost of 8 uploads, while 5 against 8, or any cost of 0, opens the coins
     * page.
     */
    private fun showCostCoinTip() {
        val curAvatarCount =
            if (isAvatarCoinDiscount == 1002) discountAvatarCoinCount
            else curAvatarCoinCount
        val costCoin = curAvatarCount * 1
        val coins = curAvatarCoinCount * 1
        // When is_my_avatar_not_remind is true, the check runs at once. Otherwise the same check
        // runs from the dialog callback, reading the coins balance at that moment.
        val isRemind = App.prefs.pull("is_my_avatar_not_remind", false)
        if (isRemind) {
            val coinCount = App.prefs.pull("coins", 0)
            if (coinCount > 0 && costCoin > 0 && coinCount - costCoin >= 0) {
                postVideo()
            } else {
                showCoinsPage()
            }
        } else {
            val back = MyCallBack<Boolean> {
                val coinCount = App.prefs.pull("coins", 0)
                if (coinCount > 0 && costCoin > 0 && coinCount - costCoin >= 0) {
                    postVideo()
                } else {
                    showCoinsPage()
                }
            }
            AvatarCostCoinDialog(mActivity, costCoin, coins, back).show()
        }
    }

    /**
     * From the need-coins dialog callback, opens CoinsMarketActivity and logs
     * control_coins_not_enough with the common info bundle.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(mActivity) {
            ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)
            Firebase.analytics.logEvent("control_coins_not_enough", Bundle().apply {
                commonInfo(this, mActivity)
            })
        }
    }

}

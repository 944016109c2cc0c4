/*
 * Runs the More tab of MainActivity. It wires cards that open feature screens, and it drives three
 * paid image flows from gallery pick to coin charge: colour enhancement, super-resolution and
 * image dance. Each flow goes from a click, through a coin check and PictureSelector, to
 * onActivityResult, analyticalSelectResults, a confirmation dialog and then network work. The
 * fields type, mIsColor and scale carry the chosen flow and options across those asynchronous
 * hops. Colour enhancement posts the image as base64; the other two flows first upload the file to
 * Tencent COS through cosXmlService, which initService creates, and then hand the object URL to a
 * server. Coins are deducted by a separate update request only after a result arrives, and most
 * failures end in dealFail.
 */
package com.prirara.ai.android.func.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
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
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.dialog.AIPortraitTipDialog
import com.prirara.ai.android.dialog.CoinDialog
import com.prirara.ai.android.dialog.ColorEnhanceDialog
import com.prirara.ai.android.dialog.ImageDanceNoticeDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.MyDreamDialog
import com.prirara.ai.android.dialog.SRCoinDialog
import com.prirara.ai.android.dialog.SelectImageDanceResultDialog
import com.prirara.ai.android.dialog.SelectImageResultDialog
import com.prirara.ai.android.dialog.SingVideoTipDialog
import com.prirara.ai.android.dialog.SuperResolutionDialog
import com.prirara.ai.android.db.MySRModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.anime.AnimeActivity
import com.prirara.ai.android.func.avatar.AvatarActivity
import com.prirara.ai.android.func.control.ControlActivity
import com.prirara.ai.android.func.imagedance.ImageSingActivity
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.more.MyDreamActivity
import com.prirara.ai.android.func.music.MusicActivity
import com.prirara.ai.android.func.portrait.AIPortraitActivity
import com.prirara.ai.android.func.result.MoreImageResultActivity
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ColorEnhanceModel
import com.prirara.ai.android.models.ImgDanceTaskModel
import com.prirara.ai.android.models.MyDefaultModel
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.models.YouDefaultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.Base64Util
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.FileUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.rxjava.rxlife.life
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.DeleteObjectRequest
import com.tencent.cos.xml.model.`object`.PostObjectRequest
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yalantis.ucrop.model.AspectRatio

import io.reactivex.rxjava3.core.Observable

import java.io.File

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class MoreFragment : Fragment() {

    /**
     * Stays null until initService's credential request succeeds with both parts. postSRImg and
     * postVideo refuse to upload while it is null, and the cleanup deletes are skipped through the
     * safe call.
     */
    var cosXmlService: CosXmlService ?= null

    companion object {
        /**
         * No arguments are stored. All setup happens in onAttach and onViewCreated.
         */
        fun newInstance() = MoreFragment()
    }

    /**
     * Set in onAttach by casting the host context, so this fragment must be attached to a
     * MainActivity. Reading it before attach throws, because it is lateinit.
     */
    lateinit var mActivity: MainActivity
    /**
     * The view references below are kept as fields because the public update methods change them
     * after initView. They stay null until initView runs, so those updates do nothing before then.
     */
    private var tv_coin: AppCompatTextView?= null
    private var mcv_image_live: MaterialCardView ?= null
    private var mcv_music: MaterialCardView ?= null
    private var result_iv_discord: AppCompatImageView ?= null
    /**
     * Flow marker read by isImgDanceClick. The image-dance card sets 10012, while the colour and
     * super-resolution buttons and most cards set -1. It must be set before selectImages, because
     * the selector setup and, after the gallery returns, the size limits in
     * analyticalSelectResults both read it.
     */
    private var type = 0
    /**
     * Super-resolution factor, 2 by default, set to 2, 4 or 8 by the radio group. It is passed to
     * SRCoinDialog and read again in dealSRInfo, both for the request body and for the extra coin
     * charge.
     */
    private var scale = 2

    /**
     * Entry point after the user confirms a non-dance image. With mIsColor true it runs colour
     * enhancement here; otherwise it forwards to postSRImg, which shows its own loading dialog.
     * Example: the colour button leads to startGenerate(true), which sets mIsColor, so a confirmed
     * image takes the base64 branch below.
     */
    private fun finalCreate(imgUrl: String) {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.net_err, Toast.LENGTH_SHORT).show()
            return
        }
        // The loading dialog is shown only after the network check, so an offline tap leaves
        // nothing to hide. Later failures hide it through dealFail.
        LoadingDialog.show(mActivity, false, {})
        val userToken = App.prefs.pull("user_token", "")
        logd("imgUrl: $imgUrl")
        // getTimeToken's result is read as [0] for time and [1] for token. The same pair is reused
        // for the follow-up coin update below, not fetched again.
        val timeToken = ParamUtils.getTimeToken()
        if (mIsColor) {
            // Reads the whole local file into memory and base64-encodes it. The image travels in
            // the form body while image_url is sent empty.
            val imageBase64 = Base64Util.encode(FileUtils.readFileByBytes(File(imgUrl)))
            RxHttp.postForm(if (isOpenNewDB) URL_COLOR_ENHANCE_NEW else URL_COLOR_ENHANCE)
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("user_token", userToken)
                .add("image_type", 101)
                .add("image_url", "")
                .add("image", imageBase64)
                .add("coins", App.prefs.pull("coins", 0))
                .toObservable(ColorEnhanceModel::class.java)
                .life(this)
                .subscribe({ model ->
                    mActivity.runOnUiThread {
                        logd("color yes: $model")
                        // The enhanced image comes back as base64 in model.image. A blank value
                        // counts as a failure and is logged to Firebase as color_enhance_img_null.
                        if (model.image.isNotBlank()) {
                            logd("color it.image: " + model.image)
                            val bytes = EncodeUtils.base64Decode(model.image)
                            // decodeByteArray yields null for bytes that are not a decodable
                            // image. ImageUtils.save then reports failure and the save-failure
                            // branch runs.
                            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            // The saved name is MagicAI_ plus the millisecond clock plus .png, and
                            // the file is placed under downloadPicPath.
                            val fileName = "MagicAI_" + System.currentTimeMillis() + ".png"
                            val savePath = downloadPicPath + "/" + fileName
                            if (ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.PNG)) {
                                // Price rule: when isCoinDiscount equals 1002 the discounted price
                                // applies, otherwise coinCount. Example: coinCount 8,
                                // discountCoinCount 5 and the flag at 1002 charge 5. Coins are
                                // charged only once the PNG is on disk.
                                val costCoins = if (isCoinDiscount == 1002) discountCoinCount else coinCount
                                // The charge is a second request with type 1001, the device id and
                                // the user token. If it fails, dealFail runs while the saved PNG
                                // stays where it was written.
                                RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                                    .add("time", timeToken[0])
                                    .add("token", timeToken[1])
                                    .add("device_id", MY_UUID)
                                    .add("user_token", userToken)
                                    .add("type", 1001)
                                    .add("coins", costCoins)
                                    .toObservable(UserModel::class.java)
                                    .life(this)
                                    .subscribe({ user ->
                                        logd("update coins: $user")
                                        LoadingDialog.hide()
                                        logd("color result: $savePath, source: $imgUrl")
                                        // The loading dialog is hidden first.
                                        // FinalCreateSuccessConsumer then receives this fragment,
                                        // the saved path and the source path, and is applied to
                                        // the updated user.
                                        FinalCreateSuccessConsumer(this, savePath, imgUrl).accept(user)
                                    }, {
                                        dealFail()
                                    })
                            } else {
                                dealFail()
                                // A failed save is logged as color_enhance_save_img_fail with the
                                // shared commonInfo fields, so it can be told apart from blank
                                // responses and request errors.
                                val firebaseAnalytics = Firebase.analytics
                                val bundle = Bundle()
                                bundle.commonInfo(mActivity)
                                firebaseAnalytics.logEvent("color_enhance_save_img_fail", bundle)
                            }
                        } else {
                            logd("color it.image null: " + model.image)
                            dealFail()
                            val firebaseAnalytics = Firebase.analytics
                            val bundle = Bundle()
                            bundle.commonInfo(mActivity)
                            firebaseAnalytics.logEvent("color_enhance_img_null", bundle)
                        }
                    }
                }, { err ->
                    logd("color enhance err: " + err.message)
                    dealFail()
                    val firebaseAnalytics = Firebase.analytics
                    val bundle = Bundle()
                    // The error text is stored with toString, so a null message is logged as the
                    // text null.
                    bundle.putString("err_msg", err.message.toString())
                    bundle.commonInfo(mActivity)
                    firebaseAnalytics.logEvent("color_enhance_err", bundle)
                })
        } else {
            // Non-colour images continue to the upload step. postSRImg runs its own network, token
            // and service checks before anything is sent.
            postSRImg(imgUrl, type)
        }
    }

    /**
     * Called by postVideo once the image is on COS. Here imgUrl is the object URL and type is the
     * template id from SelectImageDanceResultDialog, shadowing the field of the same name. The
     * method fetches a key from the default-config endpoint, submits a task by URL, and charges
     * coins when the task reports status 1.
     */
    private fun finalCreateImageDance(imgUrl: String, type: Int) {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            // postVideo has already shown the loading dialog, so each early return here hides it
            // itself.
            LoadingDialog.hide()
            Toast.makeText(mActivity, R.string.net_err, Toast.LENGTH_SHORT).show()
            return
        }
        val userToken = App.prefs.pull("user_token", "")
        if (userToken.isBlank()) {
            LoadingDialog.hide()
            val errTip = getString(R.string.str_data_exception)
            Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT).show()
            return
        }
        logd("imgUrl: $imgUrl")
        val timeToken = ParamUtils.getTimeToken()
        // The task is submitted by GET with the image URL and template id as query parameters. The
        // image must already be reachable at imgUrl, which is why this runs only after the upload
        // succeeds.
        val videoTaskUrl = "http://picupapi.tukeli.net/api/v1/faceDriven/submitTaskByUrl?imageUrl=" + imgUrl +
                "&templateId=" + type
        RxHttp.postForm(if (isOpenNewDB) URL_MY_DEFAULT_NEW else URL_MY_DEFAULT)
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("user_token", userToken)
            .toObservable(MyDefaultModel::class.java)
            .life(this)
            .subscribe({ model ->
                mActivity.runOnUiThread {
                    // The key field is accepted only when it is non-blank and starts with the
                    // expected prefix, which is stripped before use. Any other value fails the
                    // flow without calling the task service.
                    if (model.sdfgdhgjrt.isNotBlank() && model.sdfgdhgjrt.startsWith("rfedwuy")) {
                        val apiKey = model.sdfgdhgjrt.replace("rfedwuy", "")
                        // The task response passes through ImageDanceTaskFunction, built with the
                        // same key, before the subscriber sees it.
                        RxHttp.get(videoTaskUrl)
                            .addHeader("APIKEY", apiKey)
                            .toObservable(ImgDanceTaskModel::class.java)
                            .flatMap(ImageDanceTaskFunction(apiKey))
                            .life(this)
                            .subscribe({ task ->
                                logd("image dance task: $task")
                                // Any status other than 1, including absent data, ends in
                                // dealFail, and no coins are charged.
                                if (task.data?.status != 1) return@subscribe dealFail()
                                // Templates 1, 3 and 9 use the second image-dance price and all
                                // others use the first. Each price switches to its discounted
                                // value when its own flag equals 1002. Example: template 3 with
                                // isImageDance2CoinDiscount at 1002 charges
                                // discountImageDance2CoinCount.
                                val costCoins = if (type == 1 || type == 3 || type == 9) {
                                    if (isImageDance2CoinDiscount == 1002) discountImageDance2CoinCount else curImageDance2CoinCount
                                } else if (isImageDanceCoinDiscount == 1002) discountImageDanceCoinCount else curImageDanceCoinCount
                                RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                                    .add("time", timeToken[0])
                                    .add("token", timeToken[1])
                                    .add("device_id", MY_UUID)
                                    .add("user_token", userToken)
                                    .add("type", 1001)
                                    .add("coins", costCoins)
                                    .toObservable(UserModel::class.java)
                                    .life(this)
                                    .subscribe(ImageDanceUpdateConsumer(task, this, imgUrl), ImageDanceErrorConsumer(this))
                            }, {
                                dealFail()
                            })
                    } else {
                        dealFail()
                    }
                }
            }, {
                // When the key request itself fails, the object just uploaded under video_img/ is
                // deleted, so the bucket does not keep an image no task was made from.
                dealFail()
                mActivity.runOnUiThread {
                    // This key must match the one postVideo built: the same prefix plus the file
                    // name taken from the end of the URL.
                    val cosPath = "video_img/" + com.blankj.utilcode.util.FileUtils.getFileName(imgUrl)
                    val request = DeleteObjectRequest("your-bucket-appid", cosPath)
                    cosXmlService?.deleteObjectAsync(request, object : CosXmlResultListener {
                        override fun onSuccess(cosXmlRequest: CosXmlRequest, result: CosXmlResult) {
                            logd("delete img success")
                        }

                        override fun onFail(
                            cosXmlRequest: CosXmlRequest,
                            clientException: CosXmlClientException?,
                            serviceException: CosXmlServiceException?
                        ) {
                            clientException?.printStackTrace()
                            serviceException?.printStackTrace()
                        }
                    })
                }
            })
    }

    /**
     * Uploads the chosen local file to COS under img_2_imgs/, keyed by its file name. On success
     * it passes the object URL and the user token to dealSRInfo.
     */
    private fun postSRImg(imgUrl: String, type: Int) {
        // The dialog is shown before the guards here, unlike in finalCreate, so each guard below
        // hides it before returning.
        LoadingDialog.show(mActivity, false, {})
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            LoadingDialog.hide()
            Toast.makeText(mActivity, R.string.net_err, Toast.LENGTH_SHORT).show()
            return
        }
        val userToken = App.prefs.pull("user_token", "")
        if (userToken.isBlank()) {
            LoadingDialog.hide()
            val errTip = getString(R.string.str_data_exception)
            Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT).show()
            return
        }
        // A null service means initService has not produced credentials: its request is still
        // running, it failed, or a credential part was rejected. The upload is refused with the
        // data-exception toast.
        if (cosXmlService == null) {
            LoadingDialog.hide()
            val errTip = getString(R.string.str_data_exception)
            Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT).show()
            return
        }
        val bucket = "your-bucket-appid"
        val cosPath = "img_2_imgs/" + com.blankj.utilcode.util.FileUtils.getFileName(imgUrl)
        // PostObjectRequest takes the bucket, the object key and the local path to read the file
        // from.
        val request = PostObjectRequest(bucket, cosPath, imgUrl)
        // Progress is only logged; the user sees just the indeterminate loading dialog.
        request.setProgressListener { complete, _ -> logd("post img progress: $complete") }
        cosXmlService?.postObjectAsync(request, object : CosXmlResultListener {
            override fun onSuccess(cosXmlRequest: CosXmlRequest, result: CosXmlResult) {
                // The next step is posted to the main thread so dealSRInfo and its dialogs run
                // there, whatever thread the listener is called on.
                mActivity.runOnUiThread {
                    // The object URL is assembled from the bucket, the region string
                    // na-siliconvalley that initService also configures, and cosPath. The region
                    // must change in both places together.
                    logd("tecent url: https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath")
                    dealSRInfo("https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath", userToken)
                }
            }

            override fun onFail(
                cosXmlRequest: CosXmlRequest,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
                // dealFail moves to the main thread itself, so it is called straight from this
                // listener. A client exception is printed in preference to a service exception.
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
     * Same upload as postSRImg, but under video_img/. On success it calls finalCreateImageDance
     * with the template id passed through.
     */
    private fun postVideo(imgUrl: String, type: Int) {
        LoadingDialog.show(mActivity, false, {})
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            LoadingDialog.hide()
            Toast.makeText(mActivity, R.string.net_err, Toast.LENGTH_SHORT).show()
            return
        }
        if (App.prefs.pull("user_token", "").isBlank()) {
            LoadingDialog.hide()
            val errTip = getString(R.string.str_data_exception)
            Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT).show()
            return
        }
        if (cosXmlService == null) {
            LoadingDialog.hide()
            val errTip = getString(R.string.str_data_exception)
            Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT).show()
            return
        }
        val bucket = "your-bucket-appid"
        val cosPath = "video_img/" + com.blankj.utilcode.util.FileUtils.getFileName(imgUrl)
        val request = PostObjectRequest(bucket, cosPath, imgUrl)
        request.setProgressListener { complete, _ -> logd("post img progress: $complete") }
        cosXmlService?.postObjectAsync(request, object : CosXmlResultListener {
            override fun onSuccess(cosXmlRequest: CosXmlRequest, result: CosXmlResult) {
                mActivity.runOnUiThread {
                    logd("tecent url: https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath")
                    finalCreateImageDance("https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath", type)
                }
            }

            override fun onFail(
                cosXmlRequest: CosXmlRequest,
                clientException: CosXmlClientException?,
                serviceException: CosXmlServiceException?
            ) {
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
     * Looks up every view and attaches listeners. It must run after onCreateView, because it reads
     * view, which is null before that. The suppression covers the scroll view's touch listener,
     * which never calls performClick. initService is started at the end.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        tv_coin = view?.findViewById(R.id.tv_coin)
        val coinsLayout = view?.findViewById<LinearLayoutCompat>(R.id.mll_coins)
        result_iv_discord = view?.findViewById(R.id.result_iv_discord)

        val colorHelpTv = view?.findViewById<AppCompatTextView>(R.id.mtv_color_helper)
        val enhanceBtn = view?.findViewById<AppCompatImageView>(R.id.aciv_color_enhance)
        val enhanceIcon = view?.findViewById<AppCompatImageView>(R.id.aciv_color_enhance_icon)
        val colorBtn = view?.findViewById<AppCompatImageView>(R.id.aciv_color)
        val srHelpTv = view?.findViewById<AppCompatTextView>(R.id.mtv_sr_helper)
        val srBtn = view?.findViewById<AppCompatImageView>(R.id.aciv_sr)
        val srIcon = view?.findViewById<AppCompatImageView>(R.id.aciv_sr_icon)
        val superResBtn = view?.findViewById<AppCompatImageView>(R.id.aciv_super_resolution)
        val mScrollView = view?.findViewById<NestedScrollView>(R.id.mnsv)
        val radioGroup: RadioGroup? = view?.findViewById(R.id.rg_super_resolution)
        val myDreamCard = view?.findViewById<MaterialCardView>(R.id.mcv_my_dream)
        val avatarCard = view?.findViewById<MaterialCardView>(R.id.mcv_avatar)
        val controlCard = view?.findViewById<MaterialCardView>(R.id.mcv_control)
        val imageSingCard = view?.findViewById<MaterialCardView>(R.id.mcv_image_sing)
        val aiPortraitCard = view?.findViewById<MaterialCardView>(R.id.mcv_ai_portrait)

        val origTipTv = view?.findViewById<AppCompatTextView>(R.id.mqtv_tip)
        val singTipTv = view?.findViewById<AppCompatTextView>(R.id.mtv_sing_tip)
        val aiTipTv = view?.findViewById<AppCompatTextView>(R.id.mtv_ai_portrait_tip)
        mcv_music = view?.findViewById(R.id.mcv_music)
        mcv_image_live = view?.findViewById(R.id.mcv_image_live)
        val myDreamTv = view?.findViewById<AppCompatTextView>(R.id.mtv_my_dream)

        // The coin label starts from the cached coins preference. Later changes arrive through
        // updateCoins.
        val coin = App.prefs.pull("coins", 0)
        tv_coin?.text = coin.toString()

        coinsLayout?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(
                    mActivity,
                    CoinsMarketActivity::class.java
                )
                // Taps that open a screen or help dialog also log a named Firebase event carrying
                // commonInfo, here go_to_coins_market_from_more.
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(mActivity)
                firebaseAnalytics.logEvent("go_to_coins_market_from_more", bundle)
            }
        }

        result_iv_discord?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(mActivity)
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(mActivity)
                firebaseAnalytics.logEvent("go_to_discord_from_more", bundle)
            }
        }

        colorHelpTv?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ColorEnhanceDialog(mActivity).show()
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(mActivity)
                firebaseAnalytics.logEvent("color_enhance_helper", bundle)
            }
        }

        // Returning false leaves the long press unconsumed, so lifting the finger still fires the
        // click listener below. That listener can switch the icon back to its highlight drawable.
        enhanceBtn?.setOnLongClickListener {
            enhanceIcon?.setImageResource(R.drawable.cus_btn_color_enhance_normal)
            false
        }
        // A tap here only swaps the icon to its highlight drawable. Starting colour enhancement is
        // handled by colorBtn.
        enhanceBtn?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                enhanceIcon?.setImageResource(R.drawable.cus_btn_color_enhance_highlight)
            }
        }

        colorBtn?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // type -1 marks a non-dance flow before the coin check can lead to selectImages.
                type = -1
                showCostCoinTip()
            }
        }

        srHelpTv?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                SuperResolutionDialog(mActivity).show()
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(mActivity)
                firebaseAnalytics.logEvent("sr_helper", bundle)
            }
        }

        // Same long-press pattern as enhanceBtn, applied to the super-resolution icon.
        srBtn?.setOnLongClickListener {
            srIcon?.setImageResource(R.drawable.cus_btn_sr_normal)
            false
        }
        srBtn?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                srIcon?.setImageResource(R.drawable.cus_btn_sr_highlight)
            }
        }

        // Same pattern as colorBtn, but the path leads to startGenerate(false). mIsColor therefore
        // ends false, and finalCreate uploads for super-resolution.
        superResBtn?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = -1
                showCostSRCoinTip()
            }
        }

        // The scroll view itself takes focus on each touch, pulling focus off any focused child.
        // The listener returns false so the touch still scrolls.
        mScrollView?.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS)
        mScrollView?.isFocusable = true
        mScrollView?.isFocusableInTouchMode = true
        mScrollView?.setOnTouchListener { v, _ ->
            v?.requestFocusFromTouch()
            false
        }

        // scale is reset to 2 first, so an id outside the three buttons falls back to the 2x
        // factor. Example: checking rb_8 sets 8, which later adds 20 coins in dealSRInfo.
        radioGroup?.setOnCheckedChangeListener { _, checkedId ->
            scale = 2
            when(checkedId) {
                R.id.rb_2 -> {
                    scale = 2
                }
                R.id.rb_4 -> {
                    scale = 4
                }
                R.id.rb_8 -> {
                    scale = 8
                }
            }
        }

        // Cards are shown or hidden from global flags when the view is created. updateImageDance
        // and updateMusicShow reapply the same rule later for their cards.
        aiPortraitCard?.visibility = if (isShowPortrait) View.VISIBLE else View.GONE
        aiPortraitCard?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = -1
                ActivityUtils.startIntent(
                    mActivity,
                    AIPortraitActivity::class.java
                )
            }
        }
        // Unlike the other cards, this one leaves type unchanged.
        view?.findViewById<MaterialCardView>(R.id.mcv_to_anime)?.setOnClickListener {
            if (BtnUtils.isValidClick()) ActivityUtils.startIntent(mActivity, AnimeActivity::class.java)
        }
        imageSingCard?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = -1
                ActivityUtils.startIntent(
                    mActivity,
                    ImageSingActivity::class.java
                )
            }
        }
        controlCard?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = -1
                ActivityUtils.startIntent(
                    mActivity,
                    ControlActivity::class.java
                )
            }
        }
        avatarCard?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = -1
                ActivityUtils.startIntent(
                    mActivity,
                    AvatarActivity::class.java
                )
            }
        }
        myDreamCard?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = -1
                ActivityUtils.startIntent(
                    mActivity,
                    MyDreamActivity::class.java
                )
            }
        }
        mcv_music?.visibility = if (isShowMusicTab) View.VISIBLE else View.GONE
        mcv_music?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = -1
                ActivityUtils.startIntent(
                    mActivity,
                    MusicActivity::class.java
                )
            }
        }
        mcv_image_live?.visibility = if (isShowImageDance) View.VISIBLE else View.GONE
        // Sets type to 10012 before any selector opens. That switches selectImages to the
        // crop-enabled configuration and analyticalSelectResults to the larger limits. The notice
        // dialog is skipped once is_img_dance_not_remind is stored as true, and its callback opens
        // the gallery whatever value it receives.
        mcv_image_live?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                type = 10012
                val isNotRemind = App.prefs.pull("is_img_dance_not_remind", false)
                if (!isNotRemind) {
                    val imageDanceDialog = ImageDanceNoticeDialog(
                        mActivity,
                        object : MyCallBack<Boolean> {
                            override fun callBack(isOk: Boolean) {
                                selectImages(false)
                            }
                        }
                    )
                    imageDanceDialog.show()
                } else {
                    selectImages(false)
                }
            }
        }
        myDreamTv?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val dialog = MyDreamDialog(mActivity)
                dialog.show()
            }
        }

        // Plays a bundled raw video through an android.resource URI built from the package name
        // and the resource id.
        val videoView = view?.findViewById<VideoView?>(R.id.vv)
        val uri = Uri.parse(
            StringBuilder()
                .append("android.resource://")
                .append(mActivity.packageName).append("/")
                .append(R.raw.ms).toString()
        )
        videoView?.setVideoURI(uri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // AUDIOFOCUS_NONE keeps the silent video from requesting audio focus, so other
            // playback is not interrupted. The call exists only from API 26.
            videoView?.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        videoView?.setOnPreparedListener { mp -> // keep playing after adjusting the volume
            mp.setVolume(0f, 0f)
            mp.start()
        }
        videoView?.setOnCompletionListener { mp -> // keep replaying video after completion
            mp.setVolume(0f, 0f)
            mp.start()
        }
        videoView?.start()

        aiTipTv?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val dialog = AIPortraitTipDialog(mActivity)
                dialog.show()
            }
        }
        singTipTv?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val dialog = SingVideoTipDialog(mActivity)
                dialog.show()
            }
        }
        origTipTv?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // The title and message are passed as text with a null resource id, while the
                // button label is a string resource.
                val dialog = MaterialDialog(mActivity).apply {
                    title(null, mActivity.getString(R.string.orig_yes))
                    message(null, mActivity.getString(R.string.orig_help))
                    positiveButton(R.string.got_it)
                }
                dialog.show()
            }
        }

        // Until initService's network call returns with usable credentials, cosXmlService is null,
        // and the upload-based flows are refused with a toast.
        initService()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is any other activity. Every later use of
        // mActivity relies on this cast having succeeded.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching to the container. Views are looked up
        // afterwards in onViewCreated through initView.
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Reapplies isShowImageDance to the card. Before initView runs, the field is null and nothing
     * happens.
     */
    fun updateImageDance() {
        mcv_image_live?.visibility = if (isShowImageDance) View.VISIBLE else View.GONE
    }

    fun updateMusicShow() {
        mcv_music?.visibility = if (isShowMusicTab) View.VISIBLE else View.GONE
    }

    fun updateDiscountCoins() {}

    /**
     * Updates the label only; it does not write the coins preference.
     */
    fun updateCoins(coins: Int) {
        tv_coin?.text = coins.toString()
    }

    fun updateShowDiscord(showDiscord: Boolean) {
        result_iv_discord?.visibility = if (showDiscord) View.VISIBLE else View.GONE
    }

    /**
     * Builds a COS config for the na-siliconvalley region over HTTPS, then asks the default-config
     * endpoint for a credential pair. When both parts pass their prefix checks, it creates
     * cosXmlService with a ShortTimeCredentialProvider. Request errors and thrown exceptions are
     * both swallowed, leaving the service null.
     */
    private fun initService() {
        try {
            val configuration = CosXmlServiceConfig.Builder()
                .setRegion("na-siliconvalley")
                .isHttps(true)
                .builder()
            val timeToken = ParamUtils.getTimeToken()
            val upObservable = RxHttp.postForm(
                if (isOpenNewDB) URL_YOU_DEFAULT_NEW
                else URL_YOU_DEFAULT)
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .toObservable(YouDefaultModel::class.java)
                .life(this)
            upObservable.subscribe({ model ->
                val secretId = if (model.sfdg.isNullOrBlank().not() && model.sfdg.startsWith("JDKWFG")) model.sfdg.replace("JDKWFG", "")
                else ""
                val secretKey = if (model.regh.isNullOrBlank().not() && model.regh.startsWith("OdSyJS")) model.regh.replace("OdSyJS", "")
                else ""
                if (secretId.isNullOrBlank().not() && secretKey.isNullOrBlank().not()) {
                    val qCloudCredentialProvider = ShortTimeCredentialProvider(
                        secretId, secretKey, 300)
                    // The service is created with mActivity as its context, inside the response
                    // callback. It is therefore available only after this asynchronous request
                    // completes.
                    cosXmlService = CosXmlService(mActivity, configuration, qCloudCredentialProvider)
                }
            }, { })
        } catch (e: Exception) {}
    }

    /**
     * True only while type holds the 10012 set by the image-dance card.
     */
    private fun isImgDanceClick() = type == 10012

    /**
     * Shows CoinDialog unless is_color_not_remind is true; either way the same balance check
     * chooses startGenerate(true) or showCoinsPage. The check needs coins > 0, price > 0 and coins
     * ≥ price. Example: 12 coins against a price of 12 proceeds, while a price of 0 always leads
     * to the coin store prompt.
     */
    private fun showCostCoinTip() {
        val isNotRemind = App.prefs.pull("is_color_not_remind", false)
        if (!isNotRemind) {
            val coinDialog = CoinDialog(
                mActivity,
                object : MyCallBack<Boolean> {
                    override fun callBack(isOk: Boolean) {
                        // The balance is re-read when the callback fires, so a balance that
                        // changed while the dialog was open is the one checked. The isOk argument
                        // is not consulted.
                        val coins = App.prefs.pull("coins", 0)
                        if (isCoinDiscount == 1002) {
                            if (coins > 0 && discountCoinCount > 0
                                && coins >= discountCoinCount) {
                                startGenerate(true)
                            } else {
                                showCoinsPage()
                            }
                        } else {
                            if (coins > 0 && coinCount > 0
                                && coins >= coinCount) {
                                startGenerate(true)
                            } else {
                                showCoinsPage()
                            }
                        }
                    }
                }
            )
            coinDialog.show()
        } else {
            val coins = App.prefs.pull("coins", 0)
            if (isCoinDiscount == 1002) {
                if (coins > 0 && discountCoinCount > 0
                    && coins >= discountCoinCount) {
                    startGenerate(true)
                } else {
                    showCoinsPage()
                }
            } else {
                if (coins > 0 && coinCount > 0
                    && coins >= coinCount) {
                    startGenerate(true)
                } else {
                    showCoinsPage()
                }
            }
        }
    }

    /**
     * The lambda passed to showNeedCoinsDialog opens the coin store and logs
     * more_coins_not_enough.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(mActivity) {
            ActivityUtils.startIntent(
                mActivity,
                CoinsMarketActivity::class.java
            )
            val firebaseAnalytics = Firebase.analytics
            val bundle = Bundle()
            bundle.commonInfo(mActivity)
            firebaseAnalytics.logEvent("more_coins_not_enough", bundle)
        }
    }

    /**
     * Mirrors showCostCoinTip with the is_sr_not_remind key and SRCoinDialog, which receives the
     * current scale; a passing check calls startGenerate(false). The balance is compared with the
     * base price; dealSRInfo adds the scale surcharge only when it charges.
     */
    private fun showCostSRCoinTip() {
        val isNotRemind = App.prefs.pull("is_sr_not_remind", false)
        if (!isNotRemind) {
            val srCoinDialog = SRCoinDialog(
                mActivity,
                scale,
                object : MyCallBack<Boolean> {
                    override fun callBack(isOk: Boolean) {
                        val coins = App.prefs.pull("coins", 0)
                        if (isCoinDiscount == 1002) {
                            if (coins > 0 && discountCoinCount > 0
                                && coins >= discountCoinCount) {
                                startGenerate(false)
                            } else {
                                showCoinsPage()
                            }
                        } else {
                            if (coins > 0 && coinCount > 0
                                && coins >= coinCount) {
                                startGenerate(false)
                            } else {
                                showCoinsPage()
                            }
                        }
                    }
                }
            )
            srCoinDialog.show()
        } else {
            val coins = App.prefs.pull("coins", 0)
            if (isCoinDiscount == 1002) {
                if (coins > 0 && discountCoinCount > 0
                    && coins >= discountCoinCount) {
                    startGenerate(false)
                } else {
                    showCoinsPage()
                }
            } else {
                if (coins > 0 && coinCount > 0
                    && coins >= coinCount) {
                    startGenerate(false)
                } else {
                    showCoinsPage()
                }
            }
        }
    }

    /**
     * Chooses finalCreate's branch: true means colour enhancement, false means the
     * super-resolution upload. startGenerate sets it, showSelectImageDanceResultDialog forces it
     * false, and the reselect callbacks pass it back to selectImages.
     */
    private var mIsColor: Boolean = true

    /**
     * Checks the network and a non-blank user token, then records the flow in mIsColor before
     * opening the gallery. The choice has to survive until the picker result returns through
     * onActivityResult.
     */
    private fun startGenerate(isColor: Boolean) {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            val errTip = mActivity.getString(R.string.net_err)
            Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT).show()
            return
        }
        val userToken = App.prefs.pull("user_token", "")
        if (userToken.isNullOrBlank()) {
            val errTip = getString(R.string.str_data_exception)
            Toast.makeText(mActivity, errTip, Toast.LENGTH_SHORT).show()
            return
        }
        mIsColor = isColor
        selectImages(isColor)
    }

    /**
     * Builds a single-image PictureSelector session with the camera offered and GIFs excluded. The
     * two configurations differ in the compress threshold and in the crop engine, which only image
     * dance gets. The selected image returns through onActivityResult under CHOOSE_REQUEST.
     */
    private fun selectImages(isColor: Boolean) {
        // The threshold goes to Luban's ignoreBy in ImageFileCompressEngine; images smaller than
        // it, in kilobytes, are not compressed. Image dance uses 5120 and the other flows use 512.
        val maxSelectSize = if (isImgDanceClick()) 5120 else 512
        val model = if (isImgDanceClick()) {
            PictureSelector.create(this@MoreFragment)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(getCompressFileEngine(maxSelectSize))
                .setCropEngine(ImageFileCropEngine(mActivity))
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(
                    getPermissionDeniedListener()
                )
                .setAddBitmapWatermarkListener(null)
                .setVideoThumbnailListener(null)
                .isAutoVideoPlay(false)
                .isLoopAutoVideoPlay(false)
                .isPageSyncAlbumCount(true)
                .setCustomLoadingListener(null)
                .setQueryFilterListener { _ -> false }
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(1)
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
        } else {
            PictureSelector.create(this@MoreFragment)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(PictureSelectorStyle())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(getCompressFileEngine(maxSelectSize))
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setCameraInterceptListener(null)
                .setRecordAudioInterceptListener(null)
                .setSelectLimitTipsListener(null)
                .setEditMediaInterceptListener(null)
                .setPermissionDescriptionListener(null)
                .setPreviewInterceptListener(null)
                .setPermissionDeniedListener(
                    getPermissionDeniedListener()
                )
                .setAddBitmapWatermarkListener(null)
                .setVideoThumbnailListener(null)
                .isAutoVideoPlay(false)
                .isLoopAutoVideoPlay(false)
                .isPageSyncAlbumCount(true)
                .setCustomLoadingListener(null)
                .setQueryFilterListener { _ -> false }
                .setInjectLayoutResourceListener(null)
                .setSelectionMode(1)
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
        }
        forSelectResult(model, isColor)
    }

    private fun getCompressFileEngine(size: Int): ImageFileCompressEngine {
        return ImageFileCompressEngine(size)
    }

    private fun forSelectResult(model: PictureSelectionModel, isColor: Boolean) {
        // The picker is launched for CHOOSE_REQUEST, and its selection comes back to this
        // fragment's onActivityResult.
        return model.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Handles the picker and camera request codes on RESULT_OK. A cancel only logs, leaving type
     * and mIsColor as they were, so the next selection continues the same flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // obtainSelectorList reads the selected LocalMedia entries out of the result
                // intent.
                val result = PictureSelector.obtainSelectorList(data)
                analyticalSelectResults(result)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logd("onActivityResult PictureSelector Cancel")
        }
    }

    /**
     * Picks the path to send, fills in unknown dimensions, and checks byte size and pixel bounds
     * before opening the confirmation dialog. With one selectable item the loop runs once; with
     * more entries, the last item's path and size would be used.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        var imgUrl = ""
        var imgSize = 0L
        for (media in result) {
            // A width or height of 0 means the size is unknown, so read it from the file
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val size = MediaUtils.getImageSize(mActivity, media.path)
                    media.width = size.width
                    media.height = size.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val size = MediaUtils.getVideoSize(mActivity, media.path)
                    media.width = size.width
                    media.height = size.height
                }
            }
            // Paths are preferred in this order: crop output, then compressed copy, then real
            // path. The size is measured from the file on disk for the first two and taken from
            // media.size for the last. Example: a cropped image-dance pick uses cutPath even if a
            // compressed copy also exists.
            if (!media.cutPath.isNullOrBlank()) {
                imgUrl = media.cutPath
                logd("cut run:")
                val file = File(imgUrl)
                imgSize = file.length()
            } else if (!media.compressPath.isNullOrBlank()) {
                logd("压缩大小:" + PictureFileUtils.formatAccurateUnitFileSize(File(media.compressPath).length()))
                imgUrl = media.compressPath
                val file = File(imgUrl)
                imgSize = file.length()
            } else {
                imgUrl = media.realPath
                imgSize = media.size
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
            logd("文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
            logd("文件时长: " + media.duration)
        }

        // Bounds are read again from imgUrl with inJustDecodeBounds, which fills outWidth and
        // outHeight without decoding pixels. The limits therefore apply to the file actually sent.
        mActivity.runOnUiThread {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imgUrl, options)
            var width = options.outWidth
            var height = options.outHeight
            var isImgDance = false
            if (isImgDanceClick()) isImgDance = true
            if (isImgDance) {
                // Image-dance limits are 15728640 bytes (15 × 1024 × 1024) and 4096 px per side,
                // checked as size, then width, then height. Example: a 3000×5000 image under the
                // size limit fails on height.
                if (imgSize > 15728640L) {
                    val errTip = mActivity.getString(R.string.str_size_out_range)
                    Toast.makeText(
                        mActivity, errTip, Toast.LENGTH_SHORT).show()
                } else if (width > 4096) {
                    val errTip = mActivity.getString(R.string.str_width_out_range)
                    Toast.makeText(
                        mActivity, errTip, Toast.LENGTH_SHORT).show()
                } else if (height > 4096) {
                    val errTip = mActivity.getString(R.string.str_height_out_range)
                    Toast.makeText(
                        mActivity, errTip, Toast.LENGTH_SHORT).show()
                } else {
                    showSelectImageDanceResultDialog(imgUrl)
                }
            } else {
                // Limits for the other flows are 8388608 bytes (8 × 1024 × 1024) and 3000 px per
                // side, in the same order. An oversize file therefore reports size, even if its
                // sides are also too large.
                if (imgSize > 8388608L) {
                    val errTip = mActivity.getString(R.string.str_size_out_range)
                    Toast.makeText(
                        mActivity, errTip, Toast.LENGTH_SHORT).show()
                } else if (width > 3000) {
                    val errTip = mActivity.getString(R.string.str_width_out_range)
                    Toast.makeText(
                        mActivity, errTip, Toast.LENGTH_SHORT).show()
                } else if (height > 3000) {
                    val errTip = mActivity.getString(R.string.str_height_out_range)
                    Toast.makeText(
                        mActivity, errTip, Toast.LENGTH_SHORT).show()
                } else {
                    showSelectImageResultDialog(imgUrl)
                }
            }
        }
    }

    /**
     * Sends the uploaded image's URL for super-resolution and handles the outcome. On success it
     * charges the coins, stores the result URL, updates coins through preferences and EventBus,
     * and opens the result screen. On failure it shows the failure toast and deletes the uploaded
     * source from COS.
     */
    private fun dealSRInfo(imgUrl: String, userToken: String) {
        val timeToken = ParamUtils.getTimeToken()
        // Submits the upload URL with the chosen scale and server_type 4. The task response passes
        // through DealSRFlatMap, built with the same time token, before the subscriber sees it.
        RxHttp.postForm("http://203.0.113.1/t_super_id")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("image_url", imgUrl)
            .add("scale", scale)
            .add("server_type", "4")
            .toObservable(TaskModel::class.java)
            .flatMap(com.prirara.ai.android.func.avatar.DealSRFlatMap(timeToken))
            .life(this)
            .subscribe({ model ->
                mActivity.runOnUiThread {
                    logd("sr model: $model")
                    // Three outcomes. SUCCESS with at least one result charges and opens the
                    // result; PENDING matches neither branch and does nothing; any other status
                    // fails and deletes the uploaded source.
                    if (model.status == "SUCCESS") {
                        if (!model.result.isEmpty()) {
                            // Surcharge by scale: 4 adds 10 coins, 8 adds 20, and 2 adds none.
                            // Example: coinCount 5 without discount at scale 8 charges 25.
                            val extraCoins = when (scale) {
                                4 -> 10
                                8 -> 20
                                else -> 0
                            }
                            val costCoins = (if (isCoinDiscount == 1002) discountCoinCount else coinCount) + extraCoins
                            RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                                .add("time", timeToken[0])
                                .add("token", timeToken[1])
                                .add("device_id", MY_UUID)
                                .add("user_token", userToken)
                                .add("type", 1001)
                                .add("coins", costCoins)
                                .toObservable(UserModel::class.java)
                                .life(this)
                                .subscribe({ user ->
                                    logd("update coins: $user")
                                    // The loading dialog closes only after the coin update
                                    // returns. The result screen therefore opens with the new
                                    // balance already known.
                                    LoadingDialog.hide()
                                    logd("sr result: " + model.result + ", source: " + imgUrl)
                                    // kept for Mine › Super-resolution (add_sr_db_run) and shown as MoreImageResultActivity's from_sr
                                    val srUrl = "https://static.example/stable_diffusion/" + model.result[0]
                                    // The row holds the device id, the result URL and the current
                                    // time in milliseconds. It is inserted before add_sr_db_run is
                                    // posted, so code that reloads on that event can find it.
                                    DaoUtils.insertSRData(MySRModel(null, MY_UUID, srUrl, TimeUtils.getNowMills()))
                                    mActivity.runOnUiThread {
                                        // When the coin response has data, the new total is cached
                                        // in preferences and broadcast as update_coins before the
                                        // result screen opens.
                                        user.data?.let {
                                            App.prefs.push("coins", it.total_score)
                                            EventBus.getDefault().post(MyEvent("update_coins", coins = it.total_score))
                                        }
                                        EventBus.getDefault().post(MyEvent("add_sr_db_run"))
                                        // Opens MoreImageResultActivity with the result URL as
                                        // key_path and from_sr as key_source_from.
                                        ActivityUtils.startIntent(mActivity, Bundle().apply { putString("key_path", srUrl); putString("key_source_from", "from_sr") }, MoreImageResultActivity::class.java, false)
                                    }
                                }, {
                                    dealFail()
                                })
                        } else {
                            // A SUCCESS status with an empty result list fails without deleting
                            // the uploaded source.
                            dealFail()
                        }
                    } else if (model.status != "PENDING") {
                        dealFail()
                        // The delete key is rebuilt the way postSRImg built it: the img_2_imgs/
                        // prefix plus the file name from the end of the URL.
                        val cosPath = "img_2_imgs/" + com.blankj.utilcode.util.FileUtils.getFileName(imgUrl)
                        val request = DeleteObjectRequest("your-bucket-appid", cosPath)
                        cosXmlService?.deleteObjectAsync(request, object : CosXmlResultListener {
                            override fun onSuccess(cosXmlRequest: CosXmlRequest, result: CosXmlResult) {
                                logd("delete img success")
                            }

                            override fun onFail(
                                cosXmlRequest: CosXmlRequest,
                                clientException: CosXmlClientException?,
                                serviceException: CosXmlServiceException?
                            ) {
                                clientException?.printStackTrace()
                                serviceException?.printStackTrace()
                            }
                        })
                    }
                }
            }, { err ->
                logd("err: " + err.message)
                // Request errors also delete the uploaded source and log sr_err with the error
                // text. dealFail posts its UI work itself, so this callback needs no thread
                // switch.
                dealFail()
                val cosPath = "img_2_imgs/" + com.blankj.utilcode.util.FileUtils.getFileName(imgUrl)
                val request = DeleteObjectRequest("your-bucket-appid", cosPath)
                cosXmlService?.deleteObjectAsync(request, object : CosXmlResultListener {
                    override fun onSuccess(cosXmlRequest: CosXmlRequest, result: CosXmlResult) {
                        logd("delete img success")
                    }

                    override fun onFail(
                        cosXmlRequest: CosXmlRequest,
                        clientException: CosXmlClientException?,
                        serviceException: CosXmlServiceException?
                    ) {
                        clientException?.printStackTrace()
                        serviceException?.printStackTrace()
                    }
                })
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.putString("err_msg", err.message.toString())
                bundle.commonInfo(mActivity)
                firebaseAnalytics.logEvent("sr_err", bundle)
            })
    }

    /**
     * Forces mIsColor false, then offers a reselect or a template choice. The template callback
     * picks a price, checks it against the balance read when this dialog opened, and starts
     * postVideo or showCoinsPage. Example: template 9 uses coin1, while template 2 uses coin0.
     */
    private fun showSelectImageDanceResultDialog(imgUrl: String) {
        mIsColor = false
        val coins = App.prefs.pull("coins", 0)
        val coin0 = if (isImageDanceCoinDiscount == 1002) discountImageDanceCoinCount else curImageDanceCoinCount
        val coin1 = if (isImageDance2CoinDiscount == 1002) discountImageDance2CoinCount else curImageDance2CoinCount
        val dialog = SelectImageDanceResultDialog(mActivity, imgUrl,
            object: MyCallBack<Boolean> {
                override fun callBack(isOk: Boolean) {
                    selectImages(mIsColor)
                }
            }, object: MyCallBack<Int> {
                override fun callBack(tmpl: Int) {
                    val coinTmp = if (tmpl == 1
                        || tmpl == 3
                        || tmpl == 9) {
                        coin1
                    } else {
                        coin0
                    }
                    // The same rule as the other flows applies: coins > 0, price > 0 and coins ≥
                    // price, otherwise the coin store prompt is shown.
                    if (coins > 0 && coinTmp > 0
                        && coins >= coinTmp) {
                        postVideo(imgUrl, tmpl)
                    } else {
                        showCoinsPage()
                    }
                }
            })
        dialog.show()
    }

    /**
     * Confirm runs finalCreate, which branches on mIsColor. Reselect reopens the gallery for the
     * same flow. Each choice logs its own analytics event.
     */
    private fun showSelectImageResultDialog(imgUrl: String) {
        val selectImageDialog = SelectImageResultDialog(mActivity, imgUrl, object : MyCallBack<Boolean> {
            override fun callBack(isOk: Boolean) {
                selectImages(mIsColor)
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(mActivity)
                firebaseAnalytics.logEvent("reselect_img_event", bundle)
            }
        }, object : MyCallBack<Boolean> {
            override fun callBack(isOk: Boolean) {
                finalCreate(imgUrl)
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(mActivity)
                firebaseAnalytics.logEvent("create_img_event", bundle)
            }
        })
        selectImageDialog.show()
    }

    /**
     * Shows the generic failure toast and hides the loading dialog on the main thread. Callers on
     * any thread, including COS listeners and Rx callbacks, can therefore use it.
     */
    fun dealFail() {
        mActivity.runOnUiThread {
            Toast.makeText(mActivity, R.string.str_create_failed, Toast.LENGTH_SHORT).show()
            LoadingDialog.hide()
        }
    }

    /**
     * Passed to the selector as its sandbox engine. The copy runs synchronously on whatever thread
     * calls it, and the callback pairs the original path with the copy's path.
     */
    class MeSandboxFileEngine() : UriToFileTransformEngine {
        /**
         * Copies the selected file into the app sandbox and reports the sandbox path.
         */
        override fun onUriToFileAsyncTransform(
            context: Context, srcPath: String,
            mineType: String, call: OnKeyValueResultCallbackListener
        ) {
            val pathToSandboxPath = SandboxTransformUtils.copyPathToSandbox(
                context, srcPath,
                mineType
            )
            call.onCallback(srcPath, pathToSandboxPath)
        }
    }

    /**
     * Compresses the picked images with Luban and reports each result to the selector, keyed by
     * its source path. mSize is the ignoreBy threshold chosen in selectImages.
     */
    class ImageFileCompressEngine(private val mSize: Int) : CompressFileEngine {
        override fun onStartCompress(
            context: Context, source: ArrayList<Uri>,
            call: OnKeyValueResultCallbackListener
        ) {
            Luban.with(context).load(source).ignoreBy(mSize)
                .setRenameListener { filePath ->
                    val indexOf = filePath.lastIndexOf(".")
                    // Keeps the source extension, or uses .jpg when the path has no dot. Example:
                    // a path ending in photo.png yields a CMP_ name from getCreateFileName
                    // followed by .png.
                    val extension = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                    DateUtils.getCreateFileName("CMP_") + extension
                }
                .filter { path ->
                    return@filter (PictureMimeType.isUrlHasImage(path)
                            && !PictureMimeType.isHasHttp(path)) || !PictureMimeType.isUrlHasGif(
                        path
                    )
                }
                .setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {}

                    override fun onSuccess(source: String, compressFile: File) {
                        call.onCallback(source, compressFile.absolutePath)
                    }

                    override fun onError(source: String, e: Throwable) {
                        // On error the source is reported with null in place of a compressed path.
                        call.onCallback(source, null)
                    }
                }).launch()
        }
    }

    /**
     * Opens UCrop for image-dance picks with a single 1:1 ratio and freestyle cropping off, so the
     * cropped output is square. White bars, black widgets and the frame colour come from app
     * resources.
     */
    class ImageFileCropEngine(activity: MainActivity) : CropFileEngine {
        private val mActivity: MainActivity = activity

        override fun onStartCrop(
            fragment: Fragment, srcUri: Uri, destinationUri: Uri,
            dataSource: ArrayList<String>, requestCode: Int
        ) {
            val options = UCrop.Options()
            options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.white))
            options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.white))
            options.setToolbarWidgetColor(ContextCompat.getColor(mActivity, R.color.black))
            options.setCropFrameColor(ContextCompat.getColor(mActivity, R.color.image_crop_frame))
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setCircleDimmedLayer(false)
            options.setAspectRatioOptions(
                0,
                AspectRatio("1:1", 1f, 1f)
            )
            options.isCropDragSmoothToCenter(true)
            options.isForbidCropGifWebp(true)
            options.isForbidSkipMultipleCrop(true)
            // Allows zooming up to 100 times the base scale inside the crop view.
            options.setMaxScaleMultiplier(100f)
            val uCrop = UCrop.of(srcUri, destinationUri)
            uCrop.withOptions(options)
            uCrop.setImageEngine(object : UCropImageEngine {
                // UCrop loads images through this engine. This overload sets the URI straight on
                // the ImageView.
                override fun loadImage(context: Context, url: String, imageView: ImageView) {
                    imageView.setImageURI(Uri.parse(url))
                }

                override fun loadImage(
                    context: Context, url: Uri, maxWidth: Int, maxHeight: Int,
                    call: UCropImageEngine.OnCallbackListener<Bitmap>
                ) {
                    // The stream is decoded in full. If openInputStream returns null, null is
                    // passed on to the callback.
                    val bitmap = context.contentResolver.openInputStream(url)?.use { BitmapFactory.decodeStream(it) }
                    call.onCall(bitmap)
                }
            })
            // Both the activity and the fragment are passed, so the crop result is delivered to
            // the fragment under the selector's requestCode.
            uCrop.start(fragment.requireActivity(), fragment, requestCode)
        }
    }

    /**
     * Returns the Sandbox folder under the app's external files directory, with a trailing
     * separator, and creates it if absent. It is used for camera output, audio output and the
     * sandbox query directory.
     */
    fun getSandboxCameraOutputPath(): String {
        val externalFilesDir = mActivity.getExternalFilesDir("")
        val customFile = File(externalFilesDir?.absolutePath.toString(), "Sandbox")
        if (!customFile.exists()) {
            customFile.mkdirs()
        }
        return customFile.absolutePath + File.separator
    }

    fun getPermissionDeniedListener(): OnPermissionDeniedListener {
        return MeOnPermissionDeniedListener()
    }

    /**
     * Builds a reminder dialog whose text depends on the denied permission: camera, record audio,
     * or a generic message. Its button opens the app settings screen with the same requestCode and
     * then dismisses the dialog.
     */
    class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
        override fun onDenied(
            fragment: Fragment, permissionArray: Array<String>, requestCode: Int,
            call: OnCallbackListener<Boolean>
        ) {
            // Only the first entry of permissionArray is examined, both here and for the audio
            // check below.
            val isCamera: Boolean = TextUtils.equals(
                permissionArray[0],
                PermissionConfig.CAMERA[0]
            )
            val content = if (isCamera) fragment.context?.getString(R.string.ps_camera) else if (TextUtils.equals(
                    permissionArray[0],
                    Manifest.permission.RECORD_AUDIO
                )
            ) fragment.context?.getString(
                R.string.ps_audio
            ) else fragment.context?.getString(
                R.string.ps_jurisdiction
            )
            val tipDialog: RemindDialog = RemindDialog.buildDialog(fragment.context, content.toString())
            tipDialog.setButtonText(fragment.context?.getString(R.string.ps_go_setting).toString())
            // Button and content colours are applied only while the fragment still has a context.
            fragment.context?.let { context ->
                tipDialog.setButtonTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.ps_color_red
                    )
                )
                tipDialog.setContentTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                )
            }
            tipDialog.setOnDialogClickListener { _ ->
                PermissionUtil.goIntentSetting(fragment, requestCode)
                tipDialog.dismiss()
            }
            tipDialog.show()
        }
    }
}

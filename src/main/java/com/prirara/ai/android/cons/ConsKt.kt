/*
 * Holds the app-wide mutable settings and prices, the server endpoints and storage paths, and the
 * helpers that use them: rewarded and interstitial ad flows, server-side deletion of generated
 * files, and coin charge and refund requests. The set-based delete helpers run on the activity's
 * lifecycleScope and join the selected items' file names with ; in one StringBuilder. They then
 * pass it on the main dispatcher to a request function such as the inline deleteServerUrl. Coin
 * requests read isOpenNewDB to pick an endpoint, store the returned total in App.prefs and post an
 * update_coins event. Ad state (rewardedAd, preRewardedAd, interstitialAd, gpRewardAd,
 * retryAttempt) is shared by every caller, so each new load replaces what the last one set up, and
 * top-level values initialize top to bottom when the file is first used.
 */
package com.prirara.ai.android.cons

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PathUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.db.AvatarModel
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.db.ControlModel
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.db.ImageSingTaskFinishModel
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.db.MySRModel
import com.prirara.ai.android.db.PortraitFinishModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ModelItemModel
import com.prirara.ai.android.models.MyLoadingPicResultModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BitmapUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.utils.StringUtils
import com.rxjava.rxlife.life
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Posts the ;-joined names in sb as delete_data, together with the time and token pair from
 * ParamUtils.getTimeToken at indexes 0 and 1. A blank sb returns at once, so neither the loading
 * dialog nor callBack runs. The set-based overload of the same name ends here because it passes a
 * StringBuilder.
 */
inline fun deleteServerUrl(
    activity: FragmentActivity,
    sb: StringBuilder,
    callBack: MyCallBack<Boolean>
) {
    if (sb.toString().isBlank()) {
        return
    }
    LoadingDialog.show(activity, false, null)
    val timeToken = ParamUtils.getTimeToken()
    // life(activity) binds the subscription to the activity's lifecycle, and the loading dialog
    // stays up until one of the two branches hides it.
    RxHttp.postForm("http://203.0.113.1:5609/image_datas")
        .add("time", timeToken[0])
        .add("token", timeToken[1])
        .add("delete_data", sb.toString())
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe({
            // No observe thread is set in this chain, so both branches switch to the UI thread
            // before touching the dialog or callBack.
            activity.runOnUiThread {
                LoadingDialog.hide()
                callBack.accept(true)
            }
        }, {
            activity.runOnUiThread {
                LoadingDialog.hide()
                // the callback also gets true on failure
                callBack.accept(true)
            }
        })
}

/**
 * Same flow as the StringBuilder deleteServerUrl, but it posts to the video removal endpoint and
 * adds rmfile=video. A blank sb again returns with no dialog and no callBack.
 */
inline fun deleteVideoServerUrl(
    activity: FragmentActivity,
    sb: StringBuilder,
    callBack: MyCallBack<Boolean>
) {
    if (sb.toString().isBlank()) {
        return
    }
    LoadingDialog.show(activity, false, null)
    val timeToken = ParamUtils.getTimeToken()
    RxHttp.postForm("http://203.0.113.2:5605/rmvideo")
        .add("time", timeToken[0])
        .add("token", timeToken[1])
        .add("rmfile", "video")
        .add("delete_data", sb.toString())
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe({
            activity.runOnUiThread {
                LoadingDialog.hide()
                callBack.accept(true)
            }
        }, {
            activity.runOnUiThread {
                LoadingDialog.hide()
                // the callback also gets true on failure
                callBack.accept(true)
            }
        })
}

/**
 * When true, giveBackCoins and willCostCoins post to UPDATE_COINS_URL_NEW instead of
 * UPDATE_COINS_URL.
 */
var isOpenNewDB = false

var isForce = false

var isOpenNsfw = false

/**
 * Chooses the path in loadRewardAd: true goes straight to MAX, and false tries the Google rewarded
 * ad first.
 */
var isUseMax = false

var isShowPortrait = true
var isShowDiscord = false
var isShowImageDance = true
var isShowMusicTab = false
var isShowTipDialog = true

var isShowVideo2anime = false

var isShowArtAnime = false

var isShowUSAAnime = false

val nsfwList: MutableList<String> = arrayListOf()

val nsfwList18: MutableList<String> = arrayListOf()

// 20
var curImg2AnimeArtCoinCount = 20

/**
 * Each cur/discount/is triple below follows this pattern: cur is the full price and discount the
 * reduced one. The is value picks between them when passed to giveBackCoins or willCostCoins,
 * which take the discount only for 1002, so -1 here leaves the full 20.
 */
var discountImg2AnimeArtCoinCount = 10

var isImg2AnimeArtCoinDiscount = -1


// 6
var curControl1CoinCount = 6

var discountControl1CoinCount = 3

var isControl1CoinDiscount = -1

// 6, +2 for high quality, like Control1
var curShaperCoinCount = 6

var discountShaperCoinCount = 3

var isShaperCoinDiscount = -1


// 20
var curSuperResCoinCount = 20

var discountSuperResCoinCount = 10

var isSuperResCoinDiscount = -1

// 10
var curAvatarCoinCount = 10

var discountAvatarCoinCount = 5

var isAvatarCoinDiscount = -1

// 60
var curSingCoinCount = 60

var discountSingCoinCount = 30

var isSingCoinDiscount = -1


var curCoinCount = 20

var discountMusicCoinCount = 10

var isMusicDiscount = -1


var curImg2AnimeCoinCount = 6

var discountImg2AnimeCoinCount = 3

var isImg2AnimeCoinDiscount = -1


// 120
var curVideo2AnimeCoinCount = 120

var discountVideo2AnimeCoinCount = 99

var isVideo2AnimeCoinDiscount = -1

var curImageDanceCoinCount = 160

var discountImageDanceCoinCount = 80

/**
 * Starts at 1002, so a 1002 check picks 80 over 160 unless this is changed.
 */
var isImageDanceCoinDiscount = 1002

var curImageDance2CoinCount = 240

var discountImageDance2CoinCount = 120

var isImageDance2CoinDiscount = 1002

var useOld = true

var modelList: MutableList<ModelItemModel> = arrayListOf()

/**
 * Takes whatever DataUtils.batchEngines returns when this file loads.
 */
var batchModels: MutableList<ModelItemModel> = DataUtils.batchEngines

var reportCount = 3

// 299
var curDigitalAvatarCoinCount = 299

var discountDigitalAvatarCoinCount = 120

/**
 * Also 1002 from the start, so a 1002 check picks 120 over 299.
 */
var isDigitalAvatarCoinDiscount = 1002

var delayTimes = 6000

var coinCount = 15

var discountCoinCount = 8

var isCoinDiscount = -1

var freeCoinsCount = 4

var coinsCount = 6

var useCount = 6

var hiresUseCount = 5

var faceEnhanceCoinsCount = 10

var remakeupCoinsCount = 10

var defaultEngineType = 3

var defaultEngineName = "Anime++"

var batchEnginesList: ArrayList<String> = arrayListOf()

/**
 * Replaced wholesale by setLoadingPicsList.
 */
var loadingPicsList: MutableList<MyLoadingPicResultModel> = arrayListOf()

// Call forms the callers also use for the values above (isXxx(), getXxx(), setLoadingPicsList)
@JvmName("openNewDB") fun isOpenNewDB() = isOpenNewDB
@JvmName("showDiscord") fun isShowDiscord() = isShowDiscord
@JvmName("shaperCoinDiscount") fun isShaperCoinDiscount() = isShaperCoinDiscount
@JvmName("control1CoinDiscount") fun isControl1CoinDiscount() = isControl1CoinDiscount
@JvmName("superResCoinDiscount") fun isSuperResCoinDiscount() = isSuperResCoinDiscount
@JvmName("avatarCoinDiscount") fun isAvatarCoinDiscount() = isAvatarCoinDiscount
@JvmName("singCoinDiscount") fun isSingCoinDiscount() = isSingCoinDiscount
@JvmName("musicDiscount") fun isMusicDiscount() = isMusicDiscount
@JvmName("digitalAvatarCoinDiscount") fun isDigitalAvatarCoinDiscount() = isDigitalAvatarCoinDiscount
@JvmName("coinDiscount") fun isCoinDiscount() = isCoinDiscount
@JvmName("faceEnhanceCoins") fun getFaceEnhanceCoinsCount() = faceEnhanceCoinsCount
@JvmName("remakeupCoins") fun getRemakeupCoinsCount() = remakeupCoinsCount
/**
 * The loadingPicsList setter already compiles to setLoadingPicsList(List), hence the new JVM name.
 * toMutableList builds a new list, so later changes to the argument don't reach loadingPicsList.
 */
@JvmName("putLoadingPicsList") fun setLoadingPicsList(list: List<MyLoadingPicResultModel>) {
    loadingPicsList = list.toMutableList()
}


/**
 * Read once when the file loads. The same value goes out as uuid in analytics bundles and as
 * device_id in coin requests.
 */
val MY_UUID = DeviceUtils.getUniqueDeviceId()

/**
 * Max
 */
private var MAX_REWARD = "YOUR_MAX_REWARDED_AD_UNIT_ID_1"
private var MAX_REWARD_02 = "YOUR_MAX_REWARDED_AD_UNIT_ID_2"
private var MAX_REWARD_03 = "YOUR_MAX_REWARDED_AD_UNIT_ID_3"
private var MAX_REWARD_04 = "YOUR_MAX_REWARDED_AD_UNIT_ID_4"
private var MAX_REWARD_05 = "YOUR_MAX_REWARDED_AD_UNIT_ID_5"
/**
 * Holds the five unit-id strings as they were at load, so reassigning a MAX_REWARD var later
 * doesn't change the list. loadMaxRewardedAd and preloadMaxRewardedAd each pick one entry at
 * random.
 */
private var REWARD_IDS = mutableListOf(
    MAX_REWARD,
    MAX_REWARD_02,
    MAX_REWARD_03,
    MAX_REWARD_04,
    MAX_REWARD_05,
)

/**
 * Set by loadMaxRewardedAd and read by showRewardAd. Because it is lateinit, reading it before any
 * load throws UninitializedPropertyAccessException.
 */
private lateinit var rewardedAd: MaxRewardedAd

/**
 * Filled by preloadMaxRewardedAd; showPreRewardAd checks isInitialized before using it.
 */
private lateinit var preRewardedAd: MaxRewardedAd

/**
 * Null until loadMaxInterAd runs. retryAttempt counts its consecutive load failures and resets on
 * a successful load.
 */
private var interstitialAd: MaxInterstitialAd? = null
private var retryAttempt = 0

/**
 * Holds a loaded Google rewarded ad between load and show. It is cleared after dismissal or a
 * failed show, so the next loadGPRewardAd fetches a new one.
 */
private var gpRewardAd: RewardedAd? = null


/**
 * Endpoints come in _NEW and plain pairs; isOpenNewDB chooses within the UPDATE_COINS pair in the
 * coin helpers below.
 */
val URL_COLOR_ENHANCE_NEW = "http://203.0.113.10:5606/color_enhance"
val URL_COLOR_ENHANCE = "http://203.0.113.20:5606/color_enhance"

val URL_MY_DEFAULT_NEW = "http://203.0.113.10:5606/dsfdgtutyj"

val URL_MY_DEFAULT = "http://203.0.113.20:5606/dsfdgtutyj"


val URL_YOU_DEFAULT_NEW = "http://203.0.113.10:5606/fjhfhjghj"

val URL_YOU_DEFAULT = "http://203.0.113.20:5606/fjhfhjghj"

val URL_IMAGE_2_ANIME_NEW = "http://203.0.113.10:5606/img_to_anime"

val URL_IMAGE_2_ANIME = "http://203.0.113.20:5606/img_to_anime"

val URL_VIDEO_2_ANIME_ID_NEW = "http://203.0.113.10:5606/video_to_anime_id"

val URL_VIDEO_2_ANIME_ID = "http://203.0.113.20:5606/video_to_anime_id"

val URL_VIDEO_2_ANIME_RESULT_NEW = "http://203.0.113.10:5606/video_to_anime_result"

val URL_VIDEO_2_ANIME_RESULT = "http://203.0.113.20:5606/video_to_anime_result"

val URL_NEW_COINS_TASK_ID_NEW = "http://203.0.113.10:5606/twoengines_task_id"

val URL_NEW_COINS_TASK_RESULT_NEW = "http://203.0.113.10:5606/twoengines_task_result"

val URL_NEW_COINS_TASK_ID = "http://203.0.113.20:5606/twoengines_task_id"

val URL_NEW_COINS_TASK_RESULT = "http://203.0.113.20:5606/twoengines_task_result"

/**
 * 获取当前用户
 */
val GET_USER_URL_NEW = "http://203.0.113.10:5606/get_user"

val GET_USER_URL = "http://203.0.113.20:5606/get_user"

val GOOGLE_INFO_URL_NEW = "http://203.0.113.10:5606/user_google_info"

val GOOGLE_INFO_URL = "http://203.0.113.20:5606/user_google_info"

val UPDATE_COINS_URL_NEW = "http://203.0.113.10:5606/update_coins"

val UPDATE_COINS_URL = "http://203.0.113.20:5606/update_coins"

/*** batch: submit the prompt cards, then query each request_id for progress ***/
val BATCH_INSERT_REQUEST_URL = "http://203.0.113.10/newgpu_batch_insert"

val BATCH_PROGRESS_REQUEST_URL = "http://203.0.113.10/newgpu_batch_progress"

// event msg posted when a batch insert request fails
val BATCH_CREATE_ERROR = "batch_create_error"

// picture shown in place of a result the server flagged
val URL_NSFW_TIP_NEW = "http://203.0.113.10:5606/nsfw_tip.png"

/*** 订阅ids ***/

val subscriptionIds = arrayListOf(
    "com.prirara.ai.android.sub01",
    "com.prirara.ai.android.sub02",
    "com.prirara.ai.android.sub03",
    "com.prirara.ai.android.sub04",
)

/*** 内购ids ***/

val buyIds = arrayListOf(
    "com.prirara.ai.android.buy01",
    "com.prirara.ai.android.buy02",
    "com.prirara.ai.android.buy03",
    "com.prirara.ai.android.buy04",
)

val userIds = arrayListOf(
    "uh3456jc",
    "nnjyuhv8",
    "cdsweiuy",
    "287duhcy",
    "unhniy8d",
    "xby67296",
    "bhyu6duc",
    "uyte78sk",
    "cnht234g",
    "cjhyd780",
    "2bhuys53",
    "chhjk532",
)

/**
 * Six icon resources, in the order that getIconId numbers them 101 to 106.
 */
val userIcons = arrayListOf(
    R.drawable.batch_icon1,
    R.drawable.batch_icon2,
    R.drawable.batch_icon3,
    R.drawable.batch_icon4,
    R.drawable.batch_icon5,
    R.drawable.batch_icon6,
)

// Maps an icon resource to its numeric icon id (101..106); getRes is the reverse
fun getIconId(resId: Int): Int {
    when (resId) {
        R.drawable.batch_icon1 -> return 101
        R.drawable.batch_icon2 -> return 102
        R.drawable.batch_icon3 -> return 103
        R.drawable.batch_icon4 -> return 104
        R.drawable.batch_icon5 -> return 105
        R.drawable.batch_icon6 -> return 106
    }
    // Any resource outside the six, such as 0, falls back to 101, so getRes(getIconId(x)) gives
    // batch_icon1 for such an x.
    return 101
}


fun getRes(type: Int): Int {
    when (type) {
        101 -> return R.drawable.batch_icon1
        102 -> return R.drawable.batch_icon2
        103 -> return R.drawable.batch_icon3
        104 -> return R.drawable.batch_icon4
        105 -> return R.drawable.batch_icon5
        106 -> return R.drawable.batch_icon6
    }
    // Unknown ids fall back to batch_icon1 as well, so getRes(999) and getRes(101) return the same
    // drawable.
    return R.drawable.batch_icon1
}

// Receiver forms of the two above: resId.getIconId(), iconId.getRes()
@JvmName("iconIdOf") fun Int.getIconId() = getIconId(this)
@JvmName("resOf") fun Int.getRes() = getRes(this)


/**
 * Plain Int read and written through batchFrom and isBatchFrom(); nothing here checks its range.
 */
var isBatchFrom = 0

// set by the batch request, read by the Mine batch list to pick the refund event
var batchFrom: Int
    get() = isBatchFrom
    /**
     * Renamed because isBatchFrom's own JVM setter is already setBatchFrom, which this setter
     * would otherwise duplicate.
     */
    @JvmName("putBatchFrom") set(value) {
        isBatchFrom = value
    }
/**
 * batchFromValue avoids a clash with the isBatchFrom() getter that the property already has.
 */
@JvmName("batchFromValue") fun isBatchFrom() = isBatchFrom

/**
 * Absolute Downloads folder on external storage, used by the path helpers when
 * AppUtils.isAbove29() is false. DEFAULT_PATH_Q holds only the folder name, which
 * publicFileDirectory resolves.
 */
var DEFAULT_PATH = Environment.getExternalStorageDirectory().absolutePath +
        File.separator + Environment.DIRECTORY_DOWNLOADS
var DEFAULT_PATH_Q = Environment.DIRECTORY_DOWNLOADS

/**
 * Computed once at load, which creates the music folder then. It must stay below DEFAULT_PATH and
 * DEFAULT_PATH_Q: top-level values initialize top to bottom, so those would still be null here
 * otherwise.
 */
private val DOWNLOAD_DIR = getDownloadPath()

/**
 * Both branches end at a MagicAI_Music folder under Downloads and create it when missing; only
 * AppUtils.isAbove29() decides the branch. If mkdirs fails, the path is still returned.
 */
fun getDownloadPath(): String {
    return if (AppUtils.isAbove29()) {
        publicFileDirectory("${DEFAULT_PATH_Q}${File.separator}MagicAI_Music")
    } else {
        val downloadPath = DEFAULT_PATH + File.separator + "MagicAI_Music"
        val file = File(downloadPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        downloadPath
    }
}

/**
 * Same pattern with MagicAI_Pic. Every call checks the folder again and recreates it if it was
 * removed.
 */
fun getDownloadPicPath(): String {
    return if (AppUtils.isAbove29()) {
        publicFileDirectory("${DEFAULT_PATH_Q}${File.separator}MagicAI_Pic")
    } else {
        val downloadPath = DEFAULT_PATH + File.separator + "MagicAI_Pic"
        val file = File(downloadPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        downloadPath
    }
}

/**
 * Nested Img2Anime folder; mkdirs also creates MagicAI_Pic if that is missing.
 */
fun getDownloadPicImgAnimePath(): String {
    return if (AppUtils.isAbove29()) {
        publicFileDirectory("${DEFAULT_PATH_Q}${File.separator}MagicAI_Pic${File.separator}Img2Anime")
    } else {
        val downloadPath = DEFAULT_PATH + File.separator + "MagicAI_Pic${File.separator}Img2Anime"
        val file = File(downloadPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        downloadPath
    }
}

/**
 * Like getDownloadPicImgAnimePath, with Video2Anime as the nested folder.
 */
fun getDownloadPicVideoAnimePath(): String {
    return if (AppUtils.isAbove29()) {
        publicFileDirectory("${DEFAULT_PATH_Q}${File.separator}MagicAI_Pic${File.separator}Video2Anime")
    } else {
        val downloadPath = DEFAULT_PATH + File.separator + "MagicAI_Pic${File.separator}Video2Anime"
        val file = File(downloadPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        downloadPath
    }
}

/**
 * Resolves direName, which may contain separators, under external storage through
 * getExternalStoragePublicDirectory. It creates the folder when absent and returns the absolute
 * path.
 */
private fun publicFileDirectory(direName: String): String {
    val pubDirectory: File
    pubDirectory = File(Environment.getExternalStoragePublicDirectory(direName).path)
    if (!pubDirectory.exists()) {
        pubDirectory.mkdirs()
    }
    return pubDirectory.absolutePath

}

/**
 * These getters recompute the path on every read and may create the folder each time. The JvmName
 * keeps each getter from clashing with the function that already compiles to the same getX name.
 */
@get:JvmName("downloadPicPath")
val downloadPicPath: String get() = getDownloadPicPath()

@get:JvmName("downloadPicImgAnimePath")
val downloadPicImgAnimePath: String get() = getDownloadPicImgAnimePath()

@get:JvmName("downloadPicVideoAnimePath")
val downloadPicVideoAnimePath: String get() = getDownloadPicVideoAnimePath()

// Downloads wait in the same folder as storagePath before they are copied to the gallery
fun Context.getAiAppDir(): String = getStoragePath()

/**
 * Looks up this string as a file name inside getStoragePath(). The context serves only as
 * getAiAppDir's receiver, and getAiAppDir does not use it.
 */
fun String.cacheImageExists(context: Context): Boolean = File(context.getAiAppDir(), this).exists()

// Copies the file at this path into the gallery as MagicAI_<name>.png; null if that fails
fun String.saveToGallery(name: String): File? =
    BitmapUtils.saveFile2Album(File(this), null, "MagicAI_$name.png")

/**
 * These read App.prefs on every access, so commonInfo always sends the current values. The vip
 * flag goes out as the string 1002 or -1.
 */
private val userVip get() = if (App.prefs.pull("pref_is_vip", false)) "1002" else "-1"
private val userSelfToken get() = App.prefs.pull("user_token", "")
private val userCoins get() = App.prefs.pull("coins", 0)


/**
 * Adds user and device fields to an analytics Bundle; device flags use the same 1002 / -1 strings
 * as userVip. deviceBrand, deviceCpuAbi and deviceAndroidOSVersion are declared below, but they
 * are set when the file loads, before any call can reach here.
 */
fun Bundle.commonInfo(context: Activity) {
    putString("is_user_vip", userVip)
    putString("user_token", userSelfToken)
    putString("user_coins", userCoins.toString())
    putString("user_email", App.prefs.pull("email", ""))
    putString("device_resolution", AppUtils.getScreenResolution(context))
    putString("app_version", AppUtils.getAppVersionName(context))
    putString("device_brand", deviceBrand)
    putString("device_cpu_abi", deviceCpuAbi)
    putString("device_android_os_version", deviceAndroidOSVersion)
    putString("sdk_version", DeviceUtils.getSDKVersionName())
    putString("uuid", MY_UUID)
    putString("device_name", DeviceUtils.getManufacturer())
    putString("device_model", DeviceUtils.getModel())
    putString("is_device_root", if (DeviceUtils.isDeviceRooted()) "1002" else "-1")
    putString("is_device_emulator", if (DeviceUtils.isEmulator()) "1002" else "-1")
    putString("is_device_tablet", if (DeviceUtils.isTablet()) "1002" else "-1")
    putString("is_open_developer_setting", if (!DeviceUtils.isDevelopmentSettingsEnabled()) "-1" else "1002")
}

/**
 * Java-callable form that takes the bundle as a parameter and forwards to the extension.
 */
@JvmName("commonInfoOf")
fun commonInfo(bundle: Bundle, context: Activity) = bundle.commonInfo(context)

private val deviceBrand = Build.BRAND
private val deviceCpuAbi = Build.CPU_ABI
private val deviceAndroidOSVersion = Build.VERSION.RELEASE


/**
 * Random.nextInt(999999900) gives 0..999999899, so adding 100 yields a seed from 100 to 999999999.
 */
fun getRandomSeed(): Long {
    return (Random.nextInt(999999900) + 100).toLong()
}

/**
 * Each read produces a fresh seed.
 */
@get:JvmName("randomSeed")
val randomSeed: Long get() = getRandomSeed()

/**
 * Uses the app's internal files directory. If App.appContext or its filesDir is null, it falls
 * back to the external pictures path from PathUtils.
 */
fun getStoragePath(): String = App.appContext?.filesDir?.path ?: PathUtils.getExternalPicturesPath()

@get:JvmName("storagePath")
val storagePath: String get() = getStoragePath()

/**
 * Picks a random REWARD_IDS entry, replaces the shared rewardedAd and shows it through
 * showRewardAd as soon as it loads. consumer gets false on a load or display failure and true from
 * onUserRewarded; onAdHidden only logs. Every callback also logs a Firebase event that carries
 * commonInfo.
 */
fun loadMaxRewardedAd(activity: Activity, consumer: MyCallBack<Boolean>) {
    // The upper bound is excluded, so with five ids the index runs from 0 to 4.
    val nextInt = Random.nextInt(0, REWARD_IDS.size)
    rewardedAd = MaxRewardedAd.getInstance(REWARD_IDS[nextInt], activity)
    rewardedAd.setListener(object : MaxRewardedAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            logd("max reward ad loaded")
            // Showing right here makes this function load and display in one step.
            showRewardAd()
            Firebase.analytics.logEvent("max_ad_load_yes", Bundle().apply { commonInfo(activity) })
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            Firebase.analytics.logEvent("max_ad_display", Bundle().apply { commonInfo(activity) })
        }

        override fun onAdHidden(ad: MaxAd?) {
            Firebase.analytics.logEvent("max_ad_hidden", Bundle().apply { commonInfo(activity) })
        }

        override fun onAdClicked(ad: MaxAd?) {
            Firebase.analytics.logEvent("max_ad_click", Bundle().apply { commonInfo(activity) })
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            logd("max reward ad load err")
            Firebase.analytics.logEvent("max_ad_load_no",
                Bundle().apply {
                    putString("content_type", "max_ad_load_err_code: ${error?.code}")
                    commonInfo(activity)
                }
            )
            consumer.accept(false)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            Firebase.analytics.logEvent("max_ad_display_no",
                Bundle().apply {
                    putString("content_type", "max_ad_display_err_code: ${error?.code}")
                    commonInfo(activity)
                }
            )
            consumer.accept(false)
        }

        override fun onRewardedVideoStarted(ad: MaxAd?) {}

        override fun onRewardedVideoCompleted(ad: MaxAd?) {}

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward?) {
            Firebase.analytics.logEvent("max_ad_user_reward",
                Bundle().apply {
                    putString("content_type", "max_ad_user_reward_count: ${reward?.amount}")
                    commonInfo(activity)
                }
            )
            consumer.accept(true)
        }
    })
    rewardedAd.loadAd()
}

/**
 * Loads an ad without a listener so that showPreRewardAd can show it later. Calling again replaces
 * preRewardedAd with another random unit.
 */
fun preloadMaxRewardedAd(activity: Activity) {
    val nextInt = Random.nextInt(0, REWARD_IDS.size)
    preRewardedAd = MaxRewardedAd.getInstance(REWARD_IDS[nextInt], activity)
    preRewardedAd.loadAd()
}

/**
 * Sets a fresh listener on each call, then shows the preloaded ad if it is ready; otherwise it
 * answers false at once. An uninitialized preRewardedAd also gets false. After a hide or a display
 * failure the ad loads again, keeping one ready for the next call.
 */
fun showPreRewardAd(consumer: MyCallBack<Boolean>) {
    if (::preRewardedAd.isInitialized) {
        preRewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                logd("max reward ad loaded")
            }

            override fun onAdDisplayed(ad: MaxAd?) {

            }

            override fun onAdHidden(ad: MaxAd?) {
                preRewardedAd.loadAd()
            }

            override fun onAdClicked(ad: MaxAd?) {

            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                logd("max reward ad load err")
            }

            override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                preRewardedAd.loadAd()
                consumer.accept(false)
            }

            override fun onRewardedVideoStarted(ad: MaxAd?) {}

            override fun onRewardedVideoCompleted(ad: MaxAd?) {}

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward?) {
                consumer.accept(true)
            }
        })
        if (preRewardedAd.isReady) {
            preRewardedAd.showAd()
        } else {
            consumer.accept(false)
        }
    } else {
        consumer.accept(false)
    }

}

/**
 * Shows only a ready ad and otherwise does nothing. loadMaxRewardedAd must have set rewardedAd
 * first.
 */
fun showRewardAd() {
    if (rewardedAd.isReady) {
        rewardedAd.showAd()
    }
}

fun loadRewardAd(activity: Activity, consumer: MyCallBack<Boolean>) {
    if (isUseMax) {
        loadMaxRewardedAd(activity, consumer)
    } else {
        // When the Google ad cannot load or show, this path falls back to loadMaxRewardedAd, and
        // consumer gets its answer from MAX instead.
        loadGPRewardAd(activity, consumer)
    }
}

/**
 * Reuses gpRewardAd when it is already loaded; otherwise it loads one and shows it on arrival. A
 * load failure clears the field and falls back to MAX with the same consumer.
 */
fun loadGPRewardAd(activity: Activity, consumer: MyCallBack<Boolean>) {
    if (gpRewardAd == null) {
        RewardedAd.load(activity, "YOUR_ADMOB_REWARDED_AD_UNIT_ID",
            AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    gpRewardAd = null
                    logd("gp onAdFailedToLoad: ${loadAdError.message}")
                    loadMaxRewardedAd(activity, consumer)
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    gpRewardAd = rewardedAd
                    logd("gp onAdLoaded")
                    showGPRewardedVideo(activity, consumer)
                }
            })
    } else {
        showGPRewardedVideo(activity, consumer)
    }
}

/**
 * The reward listener passed to show is what calls consumer with true. Dismissal clears gpRewardAd
 * so the next request loads again, and a show failure falls back to MAX. If gpRewardAd is null,
 * both safe calls do nothing and consumer is never called.
 */
private fun showGPRewardedVideo(activity: Activity, consumer: MyCallBack<Boolean>) {
    gpRewardAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdClicked() {}
        override fun onAdDismissedFullScreenContent() {
            gpRewardAd = null
        }

        override fun onAdFailedToShowFullScreenContent(p0: AdError) {
            gpRewardAd = null
            loadMaxRewardedAd(activity, consumer)
        }

        override fun onAdImpression() {}
        override fun onAdShowedFullScreenContent() {}
    }
    gpRewardAd?.show(activity) {
        consumer.accept(true)
    }
}

/**
 * Creates a new interstitial, replacing any earlier one, and starts loading. After a hide or
 * display failure the listener loads the next ad, so one stays ready for showMaxInterAd.
 */
fun loadMaxInterAd(activity: Activity) {
    interstitialAd = MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", activity)
    interstitialAd?.setListener(object : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd?) {
            retryAttempt = 0
        }

        override fun onAdDisplayed(ad: MaxAd?) {

        }

        override fun onAdHidden(ad: MaxAd?) {
            interstitialAd?.loadAd()
        }

        override fun onAdClicked(ad: MaxAd?) {

        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            // Worked delays: attempt 1 waits 2^1 = 2 s, attempt 3 waits 8 s, and attempt 6 or more
            // waits 2^6 = 64 s.
            retryAttempt++
            // Exponential backoff, capped at 64 seconds
            val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(Math.min(6, retryAttempt)).toLong())

            // Posted to the activity's main looper, so the retry loadAd runs on the main thread
            // after the delay.
            Handler(activity.mainLooper).postDelayed({ interstitialAd?.loadAd() }, delayMillis)
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            interstitialAd?.loadAd()
        }

    })
    interstitialAd?.loadAd()
}

/**
 * Shows only a loaded ad and reports nothing to the caller either way; before loadMaxInterAd runs
 * it does nothing.
 */
fun showMaxInterAd() {
    if (interstitialAd?.isReady == true) {
        interstitialAd?.showAd()
    } else {
        logd("showMaxInterAd not ready")
    }
}

/**
 * Single-url form. If DaoUtils.queryPostData(url) returns true, nothing more happens; otherwise
 * the StringUtils.getLastName result goes to sendDeleteImageUrl on the main dispatcher.
 */
fun deleteImageUrl(activity: FragmentActivity, url: String) {
    activity.lifecycleScope.launch {
        if (DaoUtils.queryPostData(url)) return@launch
        val sb = StringBuilder()
        sb.append(StringUtils.getLastName(url))
        withContext(Dispatchers.Main) {
            sendDeleteImageUrl(sb, activity)
        }
    }
}

/**
 * Same steps as the set-based siblings below. A single item is checked with
 * DaoUtils.queryPostData; when that returns true, the coroutine ends without calling callBack.
 * With several items, those that return true are skipped and the rest are joined with ;. An empty
 * set takes the else branch and sends an empty sb.
 */
fun deleteDigitalAvatarFinishServerUrl(
    activity: FragmentActivity,
    selectedItemList: MutableSet<DigitalAvatarFinishModel>,
    callBack: MyCallBack<Boolean>
) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostData(selectedItemList.first().imgUrl)) return@launch
            logd("111url: ${selectedItemList.first().imgUrl}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().imgUrl)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().imgUrl))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.imgUrl}")
                // return@forEach skips only this item. The separator goes in only once sb has
                // content, so a skipped first item leaves no leading ;. For example, names a, b
                // and c with b skipped give a;c.
                if (DaoUtils.queryPostData(it.imgUrl)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.imgUrl))
            }


        }
        withContext(Dispatchers.Main) {
            deleteDigitalAvatarFinishServerUrlRequest(sb, activity, callBack)
        }

    }
}

/**
 * Same steps as deleteDigitalAvatarFinishServerUrl, ending in sendPortraitFinishDelete.
 */
fun deletePortraitFinishServerUrl(
    activity: FragmentActivity,
    selectedItemList: MutableSet<PortraitFinishModel>,
    callBack: MyCallBack<Boolean>
) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostData(selectedItemList.first().imgUrl)) return@launch
            logd("111url: ${selectedItemList.first().imgUrl}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().imgUrl)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().imgUrl))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.imgUrl}")
                if (DaoUtils.queryPostData(it.imgUrl)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.imgUrl))
            }


        }
        withContext(Dispatchers.Main) {
            sendPortraitFinishDelete(sb, activity, callBack)
        }

    }
}

/**
 * Same steps for MyGallery items, reading url instead of imgUrl and ending in sendMineImageDelete.
 */
fun deleteMineImageServerUrl(
    activity: FragmentActivity,
    selectedItemList: MutableSet<MyGallery>,
    callBack: MyCallBack<Boolean>
) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostData(selectedItemList.first().url)) return@launch
            logd("111url: ${selectedItemList.first().url}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().url)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().url))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.url}")
                if (DaoUtils.queryPostData(it.url)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.url))
            }


        }
        withContext(Dispatchers.Main) {
            sendMineImageDelete(sb, activity, callBack)
        }

    }
}

/**
 * Same steps for batch results, ending in deleteBatchImageServerUrlRequest.
 */
fun deleteBatchImageServerUrl(
    activity: FragmentActivity,
    selectedItemList: MutableSet<BatchItemFinishModel>,
    callBack: MyCallBack<Boolean>
) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostData(selectedItemList.first().url)) return@launch
            logd("111url: ${selectedItemList.first().url}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().url)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().url))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.url}")
                if (DaoUtils.queryPostData(it.url)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.url))
            }


        }
        withContext(Dispatchers.Main) {
            deleteBatchImageServerUrlRequest(sb, activity, callBack)
        }

    }
}

/**
 * Same steps for ControlModel items, ending in deleteControlServerUrlRequest.
 */
fun deleteControlServerUrl(
    activity: FragmentActivity,
    selectedItemList: MutableSet<ControlModel>,
    callBack: MyCallBack<Boolean>
) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostData(selectedItemList.first().url)) return@launch
            logd("111url: ${selectedItemList.first().url}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().url)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().url))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.url}")
                if (DaoUtils.queryPostData(it.url)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.url))
            }


        }
        withContext(Dispatchers.Main) {
            deleteControlServerUrlRequest(sb, activity, callBack)
        }

    }
}

/**
 * Differs from its siblings only in the check: DaoUtils.queryPostAvatarData decides which avatar
 * urls are skipped.
 */
fun deleteAvatarServerUrl(activity: FragmentActivity, selectedItemList: MutableSet<AvatarModel>, callBack: MyCallBack<Boolean>) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostAvatarData(selectedItemList.first().url)) return@launch
            logd("111url: ${selectedItemList.first().url}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().url)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().url))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.url}")
                if (DaoUtils.queryPostAvatarData(it.url)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.url))
            }


        }
        withContext(Dispatchers.Main) {
            deleteAvatarServerUrlRequest(sb, activity, callBack)
        }

    }
}

/**
 * Same steps for MyDreamModel items; the FragmentActivity extension below forwards here.
 */
fun deleteMyDreamServerUrl(
    activity: FragmentActivity,
    selectedItemList: MutableSet<MyDreamModel>,
    callBack: MyCallBack<Boolean>
) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostData(selectedItemList.first().url)) return@launch
            logd("111url: ${selectedItemList.first().url}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().url)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().url))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.url}")
                if (DaoUtils.queryPostData(it.url)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.url))
            }


        }
        withContext(Dispatchers.Main) {
            sendMyDreamDelete(sb, activity, callBack)
        }

    }
}

/**
 * Without the JvmName, this extension would compile to the same static method as the
 * three-argument function above.
 */
@JvmName("deleteMyDreamServerUrlOf")
fun FragmentActivity.deleteMyDreamServerUrl(selectedItemList: MutableSet<MyDreamModel>, callBack: MyCallBack<Boolean>) =
    deleteMyDreamServerUrl(this, selectedItemList, callBack)

/**
 * MySRModel overload that ends in the inline StringBuilder deleteServerUrl. That overload returns
 * without calling callBack when sb is blank, for instance when the set is empty or every item was
 * skipped.
 */
fun deleteServerUrl(activity: FragmentActivity, selectedItemList: MutableSet<MySRModel>, callBack: MyCallBack<Boolean>) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            if (DaoUtils.queryPostData(selectedItemList.first().url)) return@launch
            logd("111url: ${selectedItemList.first().url}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().url)}")
            sb.append(StringUtils.getLastName(selectedItemList.first().url))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.url}")
                if (DaoUtils.queryPostData(it.url)) return@forEach
                if (sb.isNotEmpty()) {
                    sb.append(";")
                }
                sb.append(StringUtils.getLastName(it.url))
            }


        }
        withContext(Dispatchers.Main) {
            deleteServerUrl(activity, sb, callBack)
        }

    }
}

/**
 * Builds names by removing the fixed video url prefix, with no DaoUtils check; replace removes
 * every occurrence of the prefix, not only a leading one. A ; follows every item except the last,
 * so two videos a.mp4 and b.mp4 give a.mp4;b.mp4. The result goes to the inline StringBuilder
 * overload.
 */
fun deleteVideoServerUrl(activity: FragmentActivity, selectedItemList: ArrayList<ImageSingTaskFinishModel>, callBack: MyCallBack<Boolean>) {
    activity.lifecycleScope.launch {
        val sb = StringBuilder()
        if (selectedItemList.size == 1) {
            logd("111url: ${selectedItemList.first().url}")
            logd("11122url: ${StringUtils.getLastName(selectedItemList.first().url)}")
            sb.append(selectedItemList.first().url.replace("https://static.app.example/video/", ""))

        } else {
            selectedItemList.forEach {
                logd("222url: ${it.url}")
                sb.append(it.url.replace("https://static.app.example/video/", ""))
                if (selectedItemList.indexOf(it) != (selectedItemList.size - 1)) {
                    sb.append(";")
                }
            }


        }
        logd("vvvido sb: $sb")
        withContext(Dispatchers.Main) {
            deleteVideoServerUrl(activity, sb, callBack)
        }

    }
}


/**
 * Refunds coins by posting type 1002 with the chosen amount. For example, isDiscount 1002 with
 * willCost 3 and curCost 6 sends coins=3, and any other isDiscount sends 6. On success with data,
 * the new total is posted as update_coins and saved in App.prefs; null data does nothing, and
 * errors go to GiveBackCoinsErrorConsumer.
 */
fun giveBackCoins(activity: FragmentActivity, willCost: Int, curCost: Int, isDiscount: Int) {
    // 1002 marks an active discount
    val realCost = if (isDiscount == 1002) willCost else curCost
    logd("giveBackCoins run:")
    val timeStamp = "" + System.currentTimeMillis()
    // The token is the md5 string of the timestamp followed by a fixed string, lowercased; the
    // same timestamp is sent as time.
    val encrypt = HexUtils.md5ToString("${timeStamp}YOUR_SIGN_SALT").lowercase(Locale.getDefault())
    RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
        .add("time", timeStamp)
        .add("token", encrypt)
        .add("device_id", MY_UUID)
        .add("user_token", App.prefs.pull("user_token", ""))
        .add("type", 1002)
        .add("coins", realCost)
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe({
            activity.runOnUiThread {
                it.data?.let { data ->
                    logd("giveBackCoins update_score: ${data.total_score}")
                    EventBus.getDefault().post(MyEvent("update_coins", coins = data.total_score))
                    App.prefs.push("coins", data.total_score)
                }

            }
        }, GiveBackCoinsErrorConsumer
        )
}

/**
 * Charges coins through the same request, with type 1001. callBack gets true only when the
 * response carries data, after prefs and the update_coins event are updated. Null data or a
 * request error gives false, both on the UI thread.
 */
fun willCostCoins(
    activity: FragmentActivity, willCost: Int, curCost: Int, isDiscount: Int,
    callBack: MyCallBack<Boolean>
) {
    // 1002 marks an active discount
    val realCost = if (isDiscount == 1002) willCost else curCost
    logd("giveBackCoins run:")
    val timeStamp = "" + System.currentTimeMillis()
    val encrypt = HexUtils.md5ToString("${timeStamp}YOUR_SIGN_SALT").lowercase(Locale.getDefault())
    RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
        .add("time", timeStamp)
        .add("token", encrypt)
        .add("device_id", MY_UUID)
        .add("user_token", App.prefs.pull("user_token", ""))
        .add("type", 1001)
        .add("coins", realCost)
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe({
            activity.runOnUiThread {
                it.data?.let { data ->
                    logd("giveBackCoins update_score: ${data.total_score}")
                    EventBus.getDefault().post(MyEvent("update_coins", coins = data.total_score))
                    App.prefs.push("coins", data.total_score)
                    callBack.accept(true)
                } ?: callBack.accept(false)

            }
        }, {
            logd("giveBackCoins err: ${it.message}")
            activity.runOnUiThread { callBack.accept(false) }
        })
}


// Debug logging; output is disabled
fun logd(msg: String) {
}

/**
 * Receiver form for message strings; logdOf is its JVM name because logd(String) already compiles
 * to the same static signature.
 */
@JvmName("logdOf") fun String.logd() = logd(this)

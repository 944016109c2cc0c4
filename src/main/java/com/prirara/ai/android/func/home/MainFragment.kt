/*
 * Runs the image creation screen. initView binds the form, while loadData and initService fetch
 * engines, styles, loading pictures and upload keys. A tap on Create checks the form, then charges
 * coins, asks for VIP or starts at once. startCreate uploads a local input picture and mask to
 * COS, post sends the task and polls its result by Kind, and dealResult opens the result screen,
 * refunds a refused coin request or fails. curTaskId, disposable and the charged fields tie the
 * polling to the background hand-off and to the refund. MainActivity also calls in to fill the
 * form, run the guide and start Google sign-in.
 */
package com.prirara.ai.android.func.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.prirara.ai.android.R
import com.prirara.ai.android.api.ApiHttp
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.*
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.HomeCostCoinDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.NoticeLoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.editor.PhotoEditorActivity
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.func.result.MineResultActivity
import com.prirara.ai.android.func.result.ResultActivity
import com.prirara.ai.android.func.tags.*
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ModelItemModel
import com.prirara.ai.android.models.MyLoadingPicModel
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.StyleModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.models.YouDefaultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.MyEditTextLinearLayout
import com.prirara.ai.android.views.NumberAddSubFloatView
import com.prirara.ai.android.views.NumberAddSubTextView
import com.prirara.ai.android.views.SeedView
import com.prirara.ai.android.views.spinner.NiceSpinner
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
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.DismissListener
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * The image creator, page 1 of MainActivity: prompt, engine, style, ratio, seed and the other
 * settings, an optional input picture (img2img) with an optional painted mask (inpainting), and
 * the Create button. A job posts the task, polls its result and opens ResultActivity; while it
 * polls, the loading dialog offers to go on in the background, which stores the job as a
 * MineImageDealingModel row that Mine › Images finishes. Coin engines pay before the request and
 * get the coins back when it fails.
 */
class MainFragment : Fragment() {

    companion object {
        fun newInstance() = MainFragment()

        /** The task id the server answers for a prompt it refuses. */
        private const val NSFW_TASK_ID = "aaaa-aaaa-aaaa-aaaa"
        /**
         * Prefix put before each result file name the task returns, to form the picture URL.
         */
        private const val RESULT_HOST = "https://static.images.example/stable_diffusion/"
        /**
         * Task URLs for engines that are not coin-priced, and the fallback for a hires item that
         * has no stored URLs; coin engines take their URLs from the constants instead.
         */
        private const val TASK_ID_URL = "http://203.0.113.10/newgpu_task_id"
        private const val TASK_RESULT_URL = "http://203.0.113.10/newgpu_task_result"
        private const val BUCKET = "your-bucket-appid"
        /**
         * Request code that onActivityResult matches against the Google sign-in intent.
         */
        private const val RC_SIGN_IN = 101011
        /**
         * Engine types charged in coins; an engine whose coins field is 1002 also counts (see
         * isCoinEngine).
         */
        private val COIN_ENGINES = listOf(14, 15, 390, 450)
    }

    /** The request kinds; each polls and stores its background row through its own helpers. */
    private enum class Kind { TEXT, TEXT_HIRES, IMAGE, HIRES }

    lateinit var mActivity: MainActivity
    /**
     * Main-thread handler for the guide's delayed showcases; hideGuide removes every pending post
     * on it.
     */
    val handler = Handler(Looper.getMainLooper())

    var sv: NestedScrollView? = null
    var ll_et: MyEditTextLinearLayout? = null
    var ll_weight: LinearLayoutCompat? = null
    var ll_steps: LinearLayoutCompat? = null
    var et_prompt: AppCompatEditText? = null
    var et_negative: AppCompatEditText? = null
    var denoise_view: NumberAddSubFloatView? = null
    private var negative_bg_linear: MyEditTextLinearLayout? = null
    private var negative_switch: SwitchCompat? = null
    private var tv_coin: AppCompatTextView? = null
    private var result_iv_discord: AppCompatImageView? = null
    private var go_to_pro: AppCompatImageView? = null
    private var tv_engine_name: AppCompatTextView? = null
    private var ll_inspiration: LinearLayoutCompat? = null
    private var ll_tags: LinearLayoutCompat? = null
    private var ll_models: LinearLayoutCompat? = null
    private var ll_show_styles: LinearLayoutCompat? = null
    private var iv_select_image: AppCompatImageView? = null
    private var iv_clear: AppCompatImageView? = null
    private var ivEditor: AppCompatImageView? = null
    private var ll_denoise: LinearLayoutCompat? = null
    private var spinner_ratio: NiceSpinner? = null
    private var spinner_quality: NiceSpinner? = null
    private var switch_hi_res: SwitchCompat? = null
    private var enhance_switch: SwitchCompat? = null
    private var num_add_count: NumberAddSubTextView? = null
    private var num_add_view: NumberAddSubFloatView? = null
    private var num_add_steps: NumberAddSubTextView? = null
    private var seed_view: SeedView? = null
    private var fl_bottom: View? = null
    private var tv_create: AppCompatTextView? = null
    private var ll_coin_bottom: LinearLayoutCompat? = null
    private var tv_coins_tip: AppCompatTextView? = null
    private var ll_vip_bottom: LinearLayoutCompat? = null

    private var modelAdapter: ModelDialogAdapter? = null
    private var styleAdapter: StyleAdapter? = null
    /**
     * General and anime styles are kept apart; updateStyleList shows one of the two lists,
     * depending on isAnimeEngine.
     */
    private var styles: MutableList<StyleModel> = arrayListOf()
    private var animeStyles: MutableList<StyleModel> = arrayListOf()
    /**
     * The style shown as selected: its vip flag gates Create, and its title goes to the result
     * screen.
     */
    private var selectStyle: StyleModel? = null

    /** Id of the task being polled; blank when none. The background save reads it. */
    var curTaskId = ""
    /**
     * Looked up by type in modelList; null until the engines are loaded, or when the type is not
     * in the list.
     */
    var selectEngine: ModelItemModel? = null
    /**
     * -1 means no style. styleType is sent as "type" and modelAnimeType as "model_select_type".
     */
    var styleType = -1
    var modelAnimeType = -1
    /**
     * Starts on the default engine; loadData reselects it once the list arrives, or takes the
     * first engine if it is missing.
     */
    var engineName = defaultEngineName
    private var modelType = defaultEngineType

    /** The img2img input (a local path or a URL) and the inpainting mask (a local path). */
    private var inputImage = ""
    private var maskImage = ""
    /**
     * Set only through updateBottomHasTaskRunning and updateBottomNoTaskRunning; onCreateClick
     * refuses to start while it is true.
     */
    private var isTaskRunning = false
    /**
     * The running post-and-poll chain; while it is not disposed, a request is still under way.
     */
    private var disposable: Disposable? = null
    /**
     * Null until initService gets keys; without it, upload fails the job.
     */
    private var cosXmlService: CosXmlService? = null
    /** Set when a start-up request failed; checkVersion sends them again. */
    private var needReload = false
    /**
     * Built on the first signIn and reused afterwards.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null

    /** The last charge not yet settled: discounted cost, full cost and the discount flag. */
    private var chargedWillCost = 0
    /**
     * Both costs are zeroed when the picture arrives and after a refund, so addMineImageCoinsBack
     * returns a charge at most once.
     */
    private var chargedCurCost = 0
    private var chargedDiscount = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fixes the host: any activity other than MainActivity throws ClassCastException
        // here.
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views come first, because loadData's callbacks fill the adapters that initView creates.
        initView(view)
        loadData()
        initService()
    }

    private fun initView(view: View) {
        sv = view.findViewById(R.id.sv)
        ll_et = view.findViewById(R.id.ll_et)
        et_prompt = view.findViewById(R.id.et_prompt)
        et_negative = view.findViewById(R.id.et_negative)
        negative_bg_linear = view.findViewById(R.id.negative_bg_linear)
        negative_switch = view.findViewById(R.id.negative_switch)
        tv_coin = view.findViewById(R.id.tv_coin)
        result_iv_discord = view.findViewById(R.id.result_iv_discord)
        go_to_pro = view.findViewById(R.id.go_to_pro)
        tv_engine_name = view.findViewById(R.id.tv_engine_name)
        ll_inspiration = view.findViewById(R.id.ll_inspiration)
        ll_tags = view.findViewById(R.id.ll_tags)
        ll_models = view.findViewById(R.id.ll_models)
        ll_show_styles = view.findViewById(R.id.ll_show_styles)
        iv_select_image = view.findViewById(R.id.iv_select_image)
        iv_clear = view.findViewById(R.id.iv_clear)
        ivEditor = view.findViewById(R.id.ivEditor)
        ll_denoise = view.findViewById(R.id.ll_denoise)
        denoise_view = view.findViewById(R.id.denoise_view)
        spinner_ratio = view.findViewById(R.id.spinner_ratio)
        spinner_quality = view.findViewById(R.id.spinner_quality)
        switch_hi_res = view.findViewById(R.id.switch_hi_res)
        enhance_switch = view.findViewById(R.id.enhance_switch)
        num_add_count = view.findViewById(R.id.num_add_count)
        ll_weight = view.findViewById(R.id.ll_weight)
        num_add_view = view.findViewById(R.id.num_add_view)
        ll_steps = view.findViewById(R.id.ll_steps)
        num_add_steps = view.findViewById(R.id.num_add_steps)
        seed_view = view.findViewById(R.id.seed_view)
        fl_bottom = view.findViewById(R.id.fl_bottom)
        tv_create = view.findViewById(R.id.tv_create)
        ll_coin_bottom = view.findViewById(R.id.ll_coin_bottom)
        tv_coins_tip = view.findViewById(R.id.tv_coins_tip)
        ll_vip_bottom = view.findViewById(R.id.ll_vip_bottom)
        val tvPromptCount = view.findViewById<AppCompatTextView>(R.id.tv_prompt_count)

        // Shows the stored balance; MainActivity updates it later through updateCoins.
        updateCoins(App.prefs.pull("coins", 0))
        updateShowDiscord(isShowDiscord())
        view.findViewById<View>(R.id.ll_coin).setOnClickListener {
            if (BtnUtils.isValidClick()) ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)
        }
        result_iv_discord?.setOnClickListener { if (BtnUtils.isValidClick()) AppUtils.go2Discord(mActivity) }
        go_to_pro?.setOnClickListener { if (BtnUtils.isValidClick()) showVipPage() }

        // The prompt: at most 2000 characters, with a counter and a clear button.
        et_prompt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A longer text, such as a large paste, is cut to 2000. The delete makes
                // afterTextChanged run again with the shorter text, which then passes the check.
                if ((s?.length ?: 0) > 2000) s?.delete(2000, s.length)
                tvPromptCount?.text = "${s?.length ?: 0}/2000"
                // The prompt box is marked selected only while it holds non-blank text.
                ll_et?.isSelected = !s.isNullOrBlank()
            }
        })
        view.findViewById<View>(R.id.iv_my_clear).setOnClickListener { et_prompt?.setText("") }
        view.findViewById<View>(R.id.iv_my_clear2).setOnClickListener { et_negative?.setText("") }
        negative_switch?.setOnCheckedChangeListener { _, isChecked ->
            negative_bg_linear?.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Hidden until the switch is turned on or setContent fills in a negative prompt.
        negative_bg_linear?.visibility = View.GONE

        // A random example prompt.
        ll_inspiration?.setOnClickListener {
            val tips = DataUtils.getTipsData()
            // The index is drawn from 0 until size, so getTipsData must return at least one
            // prompt.
            et_prompt?.setText(tips[Random().nextInt(tips.size)])
        }

        // The tag pages; a tap on a tag comes back through MainActivity.addText2Input.
        val tagPages = listOf<Pair<String, Fragment>>(
            "View" to TagsViewFragment.newInstance(), "Photo" to TagsPhotoFragment.newInstance(),
            "Scene" to TagsSceneFragment.newInstance(), "Face" to TagsFaceFragment.newInstance(),
            "Hair" to TagsHairFragment.newInstance(), "Body" to TagsBodyFragment.newInstance(),
            "Cloths" to TagsClothsFragment.newInstance(), "Action" to TagsActionFragment.newInstance(),
            "Accessory" to TagsAccessoryFragment.newInstance()
        )
        val tagsPager = view.findViewById<ViewPager>(R.id.tags_view_pager)
        // The limit equals the page count (9), so all tag pages stay alive and switching tabs
        // never recreates them.
        tagsPager.offscreenPageLimit = tagPages.size
        tagsPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tagPages.size
            override fun getItem(position: Int) = tagPages[position].second
            override fun getPageTitle(position: Int) = tagPages[position].first
        }
        view.findViewById<SlidingTabLayout>(R.id.tags_tab_layout).setViewPager(tagsPager)

        // Engines: a tap selects one.
        modelAdapter = ModelDialogAdapter(arrayListOf())
        // getOrNull skips a position outside the adapter's current list.
        modelAdapter?.setOnItemClickListener { _, _, position ->
            modelAdapter?.data?.getOrNull(position)?.let { selectEngine(it.type, it.title) }
        }
        view.findViewById<RecyclerView>(R.id.engine_list_view).apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = modelAdapter
        }

        // Styles: the anime engines (1, 2, 3) take anime styles (modelAnimeType), the others
        // the general styles (styleType). A second tap clears the choice.
        styleAdapter = StyleAdapter(arrayListOf())
        styleAdapter?.setItemClickCallBack(object : StyleAdapter.ItemClickCallBack {
            override fun onItemClick(position: Int, text: StyleModel, selected: Boolean) {
                selectStyle = if (selected) text else null
                val type = if (selected) text.type else -1
                // Only the field for the current engine family is written; the other one keeps its
                // value.
                if (isAnimeEngine()) modelAnimeType = type else styleType = type
            }
        })
        view.findViewById<RecyclerView>(R.id.style_list_view).apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = styleAdapter
        }

        // The input picture for img2img and its mask for inpainting.
        view.findViewById<View>(R.id.ll_take_photo).setOnClickListener {
            // Camera and gallery both hand the chosen picture to selectListener, which makes it
            // the input picture.
            if (BtnUtils.isValidClick()) PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(selectListener)
        }
        view.findViewById<View>(R.id.ll_select_from_gallery).setOnClickListener {
            if (BtnUtils.isValidClick()) PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setMaxSelectNum(1)
                .forResult(selectListener)
        }
        view.findViewById<View>(R.id.ll_select_from_my_artwork).setOnClickListener {
            if (BtnUtils.isValidClick()) openMyArtworks("main_image")
        }
        view.findViewById<View>(R.id.ll_photo_edit).setOnClickListener {
            if (!BtnUtils.isValidClick()) return@setOnClickListener
            // With no input picture, one must first be picked from My Artworks before a mask can
            // be painted; with one, the editor opens on it.
            if (inputImage.isBlank()) openMyArtworks("select_artwork_for_inpainting") else openPhotoEditor()
        }
        // Clearing the input also clears the mask, through setInputImage.
        iv_clear?.setOnClickListener { setInputImage("") }
        denoise_view?.setMinValue(0f)
        denoise_view?.setMaxValue(1f)
        denoise_view?.value = 0.5f
        // Starts with no input: the clear button and the denoise row are hidden, and the add-image
        // icon is shown.
        setInputImage("")

        spinner_ratio?.attachDataSource(listOf("2:3", "1:1", "3:2", "16:9", "9:16"))
        // Index 1 is the 1:1 ratio.
        spinner_ratio?.selectedIndex = 1
        spinner_quality?.attachDataSource(listOf("Standard", getString(R.string.Ultra)))
        // The quality changes the price (see costs), so the button text is worked out again.
        spinner_quality?.setOnSpinnerItemSelectedListener { _, _, _, _ -> updateBottomBtnInfo() }
        updateIsEnableHiRes()
        // The hires choice lives in prefs; updateIsEnableHiRes reads it back, and it is true when
        // never set.
        switch_hi_res?.setOnCheckedChangeListener { _, isChecked -> App.prefs.push("is_hi_res_enable", isChecked) }
        num_add_count?.setMinValue(1)
        // One to four pictures per request; the count multiplies the price.
        num_add_count?.setMaxValue(4)
        num_add_count?.value = 1
        num_add_count?.setOnValueChangeListener { updateBottomBtnInfo() }
        num_add_view?.setMinValue(0f)
        num_add_view?.setMaxValue(20f)
        num_add_view?.value = 7.5f
        num_add_steps?.setMinValue(10)
        num_add_steps?.setMaxValue(50)
        num_add_steps?.value = 20
        // -1 means no fixed seed; startCreate replaces it with randomSeed.
        seed_view?.setNumValue(-1)

        fl_bottom?.setOnClickListener { if (BtnUtils.isValidClick()) onCreateClick() }
        // Shows the default engine name and price before the engine list arrives.
        updateEngineShow()
    }

    /** Engines, styles, anime styles and the pictures the loading dialog shows. */
    private fun loadData() {
        // Any failed start-up request sets needReload, and checkVersion then runs loadData again.
        ApiHttp.getModels(mActivity, { model ->
            if (model.items.isNotEmpty()) {
                // modelList is shared with selectEngine, which looks engine types up in it.
                modelList = model.items
                modelAdapter?.setList(model.items)
                // Keeps the current engine when the server list has it; otherwise the first one is
                // taken.
                val current = model.items.firstOrNull { it.type == modelType } ?: model.items[0]
                selectEngine(current.type, current.title)
            }
        }, { needReload = true })
        // Both style callbacks call updateStyleList, so whichever list arrives last also restores
        // the selected style.
        ApiHttp.getStyleImg(mActivity, { styles = it.items; updateStyleList() }, { needReload = true })
        ApiHttp.getAnimeStyle(mActivity, { animeStyles = it.items; updateStyleList() }, { needReload = true })
        // A failure here is only logged and does not set needReload.
        RxHttp.get("https://storage.example/magicai1/loading_pics.json")
            .toObservable(MyLoadingPicModel::class.java)
            .life(this)
            .subscribe(LoadingPicsConsumer, Consumer { logd("loading pics err: ${it.message}") })
    }

    /** The temporary COS keys for uploading input pictures and masks. */
    private fun initService() {
        // getTimeToken gives the time at index 0 and the token at index 1.
        val timeToken = ParamUtils.getTimeToken()
        RxHttp.postForm(if (isOpenNewDB) URL_YOU_DEFAULT_NEW else URL_YOU_DEFAULT)
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .toObservable(YouDefaultModel::class.java)
            .life(this)
            .subscribe({ model ->
                val id = if (model.sfdg.startsWith("JDKWFG")) model.sfdg.replace("JDKWFG", "") else ""
                val key = if (model.regh.startsWith("OdSyJS")) model.regh.replace("OdSyJS", "") else ""
                if (id.isNotBlank() && key.isNotBlank()) {
                    val config = CosXmlServiceConfig.Builder().setRegion("na-siliconvalley").isHttps(true).builder()
                    // The COS client uses these temporary keys for 300 seconds, in the region set
                    // above.
                    cosXmlService = CosXmlService(mActivity, config, ShortTimeCredentialProvider(id, key, 300))
                }
            }, { needReload = true })
    }

    private val selectListener = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>?) {
            // Tries availablePath first, then realPath; if both are null, the path is blank and
            // the input is cleared.
            result?.firstOrNull()?.let { setInputImage(it.availablePath ?: it.realPath ?: "") }
        }

        override fun onCancel() {}
    }

    private fun openMyArtworks(source: String) {
        val bundle = Bundle()
        bundle.putString("key_source_from", source)
        ActivityUtils.startIntent(mActivity, bundle, SelectMyArtworksActivity::class.java, false)
    }

    /**
     * The editor opens on the current input, whether it is a local path or a URL.
     */
    private fun openPhotoEditor() {
        val bundle = Bundle()
        bundle.putString("key_url", inputImage)
        bundle.putString("key_source_from", "main_image")
        ActivityUtils.startIntent(mActivity, bundle, PhotoEditorActivity::class.java, false)
    }

    /** A new input picture drops the mask painted on the old one. */
    private fun setInputImage(path: String) {
        inputImage = path
        setMask("")
        iv_clear?.visibility = if (path.isBlank()) View.GONE else View.VISIBLE
        // The denoise row shows only while there is an input picture.
        ll_denoise?.visibility = if (path.isBlank()) View.GONE else View.VISIBLE
        iv_select_image?.let {
            if (path.isBlank()) it.setImageResource(R.drawable.ic_add_image)
            else GlideApp.with(this).load(path).placeholder(R.drawable.ic_input_image_background).into(it)
        }
    }

    private fun setMask(path: String) {
        maskImage = path
        ivEditor?.let {
            if (path.isBlank()) it.setImageResource(R.drawable.edit) else GlideApp.with(this).load(path).into(it)
        }
    }

    /**
     * A coin engine is either listed in COIN_ENGINES or has coins == 1002 in the server's engine
     * list.
     */
    private fun isCoinEngine() = modelType in COIN_ENGINES || selectEngine?.coins == 1002

    /**
     * Engine types 1, 2 and 3 use the anime style list and modelAnimeType.
     */
    private fun isAnimeEngine() = modelType in 1..3

    private fun isVip() = App.prefs.pull("pref_is_vip", false)

    private fun selectEngine(type: Int, name: String?) {
        // Picking the same engine again leaves changed false, so its style stays.
        val changed = type != modelType
        modelType = type
        selectEngine = modelList.firstOrNull { it.type == type }
        // Names read from stored rows can be the text "null", so that text counts as missing, just
        // like blank.
        engineName = selectEngine?.title ?: name?.takeIf { it.isNotBlank() && it != "null" } ?: engineName
        // Styles belong to an engine family, so changing the engine clears both style types.
        if (changed) {
            styleType = -1
            modelAnimeType = -1
            selectStyle = null
        }
        updateEngineShow()
        updateStyleList()
    }

    private fun updateEngineShow() {
        tv_engine_name?.text = engineName
        updateBottomBtnInfo()
    }

    private fun updateStyleList() {
        val list = if (isAnimeEngine()) animeStyles else styles
        styleAdapter?.setList(list)
        val type = if (isAnimeEngine()) modelAnimeType else styleType
        // Finds the remembered type in the shown list. Example: modelAnimeType 4 with no anime
        // style of type 4 gives pos -1, so selectStyle becomes null and nothing is marked.
        val pos = if (type == -1) -1 else list.indexOfFirst { it.type == type }
        selectStyle = list.getOrNull(pos)
        styleAdapter?.setSelectPos(pos)
    }

    /**
     * getQualityData maps the spinner index to a step count; index 0 is used when the spinner is
     * absent.
     */
    private fun quality() = DataUtils.getQualityData(spinner_quality?.selectedIndex ?: 0)

    /** Cost of one run: the discounted and the full price, +2 for the 80-step quality. */
    private fun costs(): Pair<Int, Int> {
        // Example: discounted 3, full 5, quality 80 and 2 pictures give (3+2)*2 = 10 and (5+2)*2 =
        // 14.
        val n = if (quality() == 80) 2 else 0
        val count = num_add_count?.value ?: 1
        return (discountShaperCoinCount + n) * count to (curShaperCoinCount + n) * count
    }

    // ---- calls from MainActivity -------------------------------------------------------------

    fun updateCoins(coins: Int) {
        tv_coin?.text = coins.toString()
    }

    fun updateDiscountCoins() = updateBottomBtnInfo()

    fun updateShowDiscord(showDiscord: Boolean) {
        result_iv_discord?.visibility = if (showDiscord) View.VISIBLE else View.GONE
    }

    /** The Create button shows the price of a coin engine, or PRO for a VIP engine. */
    fun updateBottomBtnInfo() {
        // The PRO icon is hidden for VIP users.
        go_to_pro?.visibility = if (isVip()) View.GONE else View.VISIBLE
        val coin = isCoinEngine()
        ll_coin_bottom?.visibility = if (coin) View.VISIBLE else View.GONE
        // The PRO row shows only for an engine that is not coin-priced, has vip == 1002, and is
        // used by someone who is not VIP.
        ll_vip_bottom?.visibility = if (!coin && selectEngine?.vip == 1002 && !isVip()) View.VISIBLE else View.GONE
        val (willCost, curCost) = costs()
        // isShaperCoinDiscount() == 1002 picks the discounted price, the same choice
        // showCostCoinTip makes when charging.
        tv_coins_tip?.text = (if (isShaperCoinDiscount() == 1002) willCost else curCost).toString()
    }

    fun updateBottomHasTaskRunning() {
        isTaskRunning = true
        tv_create?.setText(R.string.str_task_run_tip)
    }

    fun updateBottomNoTaskRunning() {
        isTaskRunning = false
        tv_create?.setText(R.string.txt_bottom_create)
    }

    fun updateIsEnableHiRes() {
        // Defaults to true, so hires is on until the user turns it off.
        switch_hi_res?.isChecked = App.prefs.pull("is_hi_res_enable", true)
    }

    fun addText2Input(text: String) {
        val old = et_prompt?.text.toString().trim()
        // A tag is added after a comma; the cursor then moves to the end.
        et_prompt?.setText(if (old.isBlank()) text else "$old, $text")
        et_prompt?.setSelection(et_prompt?.text?.length ?: 0)
    }

    fun setContent(prompt: String, negative: String) {
        // A stored "null" text counts as empty.
        et_prompt?.setText(prompt.takeIf { it != "null" } ?: "")
        val neg = negative.takeIf { it != "null" } ?: ""
        et_negative?.setText(neg)
        // The negative box opens only when there is a negative prompt.
        negative_switch?.isChecked = neg.isNotBlank()
    }

    /** Takes over the engine, style and settings of a picture from My Gallery. */
    fun dealEngineShow(item: MyGallery) {
        // Engine and style arrive as strings. An engine that does not parse keeps the current one,
        // and a style that does not parse becomes -1.
        selectEngine(item.engine?.toIntOrNull() ?: modelType, item.engineName)
        val style = item.style?.toIntOrNull() ?: -1
        // Anime engines take modelAnimeStyle and fall back to style when it is missing.
        if (isAnimeEngine()) modelAnimeType = item.modelAnimeStyle?.toIntOrNull() ?: style else styleType = style
        updateStyleList()
        setSettings(item.seed?.toLongOrNull(), item.denoise?.toFloatOrNull(), item.weight?.toFloatOrNull(), item.finalSteps?.toIntOrNull())
        val w = item.width?.toIntOrNull()
        val h = item.height?.toIntOrNull()
        (0..4).firstOrNull { DataUtils.getRatioData(it).let { r -> r[0] == w && r[1] == h } }?.let { spinner_ratio?.selectedIndex = it }
        // Only the step text "80" selects the second quality.
        spinner_quality?.selectedIndex = if (item.steps == "80") 1 else 0
    }

    private fun setSettings(seed: Long?, denoise: Float?, weight: Float?, finalSteps: Int?) {
        // Missing or out-of-range values fall back to defaults: seed -1 if not above 0, denoise
        // 0.5, weight 7.5, and steps 20 when below 10.
        seed_view?.setNumValue(if (seed != null && seed > 0) seed else -1)
        denoise_view?.value = if (denoise != null && denoise > 0) denoise else 0.5f
        num_add_view?.value = if (weight != null && weight > 0) weight else 7.5f
        num_add_steps?.value = if (finalSteps != null && finalSteps >= 10) finalSteps else 20
    }

    fun updateBatchItem(item: BatchItemFinishModel) {
        // promptOrigin is preferred over prompt.
        setContent(item.promptOrigin ?: item.prompt ?: "", item.negative ?: "")
        selectEngine(item.engine, item.engineName)
        if (isAnimeEngine()) modelAnimeType = item.style else styleType = item.style
        updateStyleList()
        // Passing null for the final steps resets them to 20.
        setSettings(item.seed, item.denoise, item.weight, null)
    }

    /** "Try this prompt" from the square. */
    fun updatePublishInfo(model: PublishImageResultModel) {
        // image_promot is used first; when it is blank, prompt is used.
        setContent(model.image_promot.ifBlank { model.prompt }, model.negative_prompt)
        selectEngine(model.model_type, model.engine_name)
        setSettings(model.seed, model.denoise, model.weight, model.final_steps)
    }

    /** A showcase picture: its prompt and engine. */
    fun updateDisplayInfo(model: MyNewHomeShowArtResultItemModel) {
        // Only the prompt and the engine change; the other settings stay.
        et_prompt?.setText(model.title)
        selectEngine(model.engine, model.engine_name)
    }

    fun selectFromMyArtworks(item: MyGallery?) {
        item?.url?.let { setInputImage(it) }
    }

    fun selectFromMyArtworksForInpainting(item: MyGallery?) {
        item?.url?.let {
            setInputImage(it)
            // The input is set first so that the editor opens on this picture.
            openPhotoEditor()
        }
    }

    /** The mask painted in PhotoEditorActivity on the picture at resultUrl. */
    fun updateMaskInfoForInpainting(maskUrl: String, resultUrl: String) {
        // The editor may return another picture. It replaces the input, which drops the old mask,
        // and only then is the new mask set; the reverse order would lose the mask.
        if (resultUrl.isNotBlank() && resultUrl != inputImage) setInputImage(resultUrl)
        setMask(maskUrl)
    }

    fun updateMaskInfoForInpaintingMine(maskUrl: String, resultUrl: String, item: MyGallery?) {
        item?.let {
            // With an item, its prompt, engine and settings are taken over before the picture and
            // mask.
            setContent(it.promptOrigin ?: "", it.negative ?: "")
            dealEngineShow(it)
        }
        updateMaskInfoForInpainting(maskUrl, resultUrl)
    }

    /** The network came back: loads again what could not be loaded at the start. */
    fun checkVersion() {
        // Runs only after a start-up failure and while the view exists. The flag is cleared first,
        // so one call reloads only once.
        if (!needReload || view == null) return
        needReload = false
        loadData()
        // The keys are fetched again only if they never arrived.
        if (cosXmlService == null) initService()
    }

    /** Refunds the last charge once; the failure handlers may call it from any thread. */
    fun addMineImageCoinsBack() {
        // The check and the clearing run on the UI thread, as the clearing in dealResult does, so
        // the two cannot interleave.
        activity?.runOnUiThread {
            if (chargedWillCost > 0 || chargedCurCost > 0) {
                // chargedDiscount is passed so that the refund makes the same price choice as the
                // charge.
                giveBackCoins(mActivity, chargedWillCost, chargedCurCost, chargedDiscount)
                chargedWillCost = 0
                chargedCurCost = 0
            }
        }
    }

    fun addSingleBackCoins() = addMineImageCoinsBack()

    // ---- create ------------------------------------------------------------------------------

    private fun onCreateClick() {
        // Checks run in this order: network, non-blank prompt, banned words, no running task. The
        // first one to fail shows its toast and stops.
        if (!NetUtils.isNetworkAvailable(mActivity)) return toast(getString(R.string.toast_not_network))
        val prompt = et_prompt?.text.toString().trim()
        if (prompt.isBlank()) return toast(getString(R.string.toast_input_not_null))
        if (DataUtils.isContainNSFW(prompt)) return toast(getString(R.string.str_nsfw_tip))
        // A disposable that is not yet disposed means a post or poll of this fragment is still
        // active.
        if (isTaskRunning || disposable?.isDisposed == false) return toast(getString(R.string.has_tack_running))
        // An input picture wins over the hires switch, so img2img never gets enable_hr.
        val kind = if (inputImage.isNotBlank()) Kind.IMAGE else if (switch_hi_res?.isChecked == true) Kind.TEXT_HIRES else Kind.TEXT
        when {
            // Coin engines skip the VIP check and pay instead.
            isCoinEngine() -> showCostCoinTip { startCreate(kind) }
            (selectEngine?.vip == 1002 || selectStyle?.vip == 1002) && !isVip() ->
                DialogUtils.showNeedVipDialogFromBtn(mActivity) { showVipPage() }
            else -> startCreate(kind)
        }
    }

    private fun showVipPage() = ActivityUtils.startIntent(mActivity, GoogleInAppVipActivity::class.java)

    /** Coin engines: confirm the price (unless told not to remind), then pay, then [run]. */
    private fun showCostCoinTip(run: () -> Unit) {
        val (willCost, curCost) = costs()
        // pay runs when the price dialog confirms, or at once when reminders are off; its argument
        // is not read.
        val pay = MyCallBack<Boolean> {
            val coins = App.prefs.pull("coins", 0)
            val cost = if (isShaperCoinDiscount() == 1002) willCost else curCost
            if (App.prefs.pull("user_token", "").isBlank()) return@MyCallBack toast(getString(R.string.str_data_exception))
            // If the balance is zero, too small or the price is zero, the coin shop offer appears
            // instead of a charge.
            if (coins <= 0 || cost <= 0 || coins < cost) {
                DialogUtils.showNeedCoinsDialog(mActivity) { ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java) }
                return@MyCallBack
            }
            LoadingDialog.show(mActivity, false, null)
            // The charge is remembered only when willCostCoins reports success, so a later refund
            // returns exactly this amount.
            willCostCoins(mActivity, willCost, curCost, isShaperCoinDiscount()) { ok ->
                LoadingDialog.hide()
                if (ok) {
                    chargedWillCost = willCost
                    chargedCurCost = curCost
                    chargedDiscount = isShaperCoinDiscount()
                    run()
                } else toast(getString(R.string.fail_tips))
            }
        }
        // The key HomeCostCoinDialog's checkbox writes for coin-priced requests.
        if (App.prefs.pull("is_home_not_remind", false)) pay.accept(true)
        else HomeCostCoinDialog(mActivity, modelType, willCost, isCoinEngine(), curCost, pay).show()
    }

    /** Uploads the input picture and the mask if they are local files, then posts the task. */
    private fun startCreate(kind: Kind) {
        val ratio = DataUtils.getRatioData(spinner_ratio?.selectedIndex ?: 1)
        // -1 from the seed box means random. The chosen seed is sent and passed to the result
        // screen.
        var seed = seed_view?.getNumValue() ?: -1L
        if (seed == -1L) seed = randomSeed
        val coin = isCoinEngine()
        // Coin engines use the coin task URLs, chosen by isOpenNewDB; all other engines use
        // TASK_ID_URL and TASK_RESULT_URL.
        val taskIdUrl = if (coin) (if (isOpenNewDB) URL_NEW_COINS_TASK_ID_NEW else URL_NEW_COINS_TASK_ID) else TASK_ID_URL
        val resultUrl = if (coin) (if (isOpenNewDB) URL_NEW_COINS_TASK_RESULT_NEW else URL_NEW_COINS_TASK_RESULT) else TASK_RESULT_URL
        // Engine types 5 and 7 always make one picture, whatever the count says.
        val job = Job(
            kind, et_prompt?.text.toString().trim(), et_negative?.text.toString().trim(), ratio, quality(),
            num_add_steps?.value ?: 20, if (modelType == 5 || modelType == 7) 1 else num_add_count?.value ?: 1,
            num_add_view?.value ?: 7.5f, denoise_view?.value ?: 0.5f, seed, taskIdUrl, resultUrl
        )
        // The dialog opens before the uploads, so its background offer is there from the start;
        // keepInBackground stores nothing until a task id exists.
        showLoading(job)
        // The input is uploaded first, then the mask. Example: a gallery picture with a painted
        // mask sets both URLs and gives imageType 2.
        upload(job, inputImage) { imageUrl ->
            upload(job, maskImage) { maskUrl ->
                post(job.copy(imageUrl = imageUrl, maskUrl = maskUrl, imageType = if (imageUrl.isBlank()) -1 else if (maskUrl.isBlank()) 1 else 2))
            }
        }
    }

    /** A picture's settings for one request. imageType: -1 none, 1 img2img, 2 inpainting. */
    private data class Job(
        val kind: Kind, val prompt: String, val negative: String, val ratio: Array<Int>, val steps: Int,
        val finalSteps: Int, val count: Int, val weight: Float, val denoise: Float, val seed: Long,
        val taskIdUrl: String, val taskResultUrl: String,
        val imageUrl: String = "", val maskUrl: String = "", val imageType: Int = -1
    )

    private fun upload(job: Job, path: String, next: (String) -> Unit) {
        /**
         * A blank path, or one already starting with http, needs no upload and is passed on
         * unchanged.
         */
        if (path.isBlank() || path.startsWith("http")) return next(path)
        /**
         * Without COS keys the job fails through the same error consumer as a failed request.
         */
        val service = cosXmlService ?: return fail(job, IllegalStateException("no COS keys"))
        /**
         * The object key is img_2_imgs/ followed by the file name, trimmed and with spaces turned
         * into underscores.
         */
        val cosPath = "img_2_imgs/" + com.blankj.utilcode.util.FileUtils.getFileName(path).trim().replace(" ", "_")
        service.postObjectAsync(PostObjectRequest(BUCKET, cosPath, path), object : CosXmlResultListener {
            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                // COS calls back off the main thread; the next step, which may upload again or
                // post, runs on the UI thread.
                mActivity.runOnUiThread { next("https://$BUCKET.cos.na-siliconvalley.myqcloud.com/$cosPath") }
            }

            override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                // The client error is preferred over the service error.
                mActivity.runOnUiThread { fail(job, clientException ?: serviceException ?: Exception("upload failed")) }
            }
        })
    }

    private fun showLoading(job: Job) {
        // The callback runs when the user chooses to go on in the background.
        NoticeLoadingDialog.show(mActivity, false, null, true) { keepInBackground(job) }
    }

    /** Posts the task, then polls its result once a second until it is no longer PENDING. */
    private fun post(job: Job) {
        // One time/token pair serves both the task post and every poll.
        val timeToken = ParamUtils.getTimeToken()
        // 1002 for a VIP user and -1 otherwise; it is sent with both requests.
        val isUserVip = if (isVip()) 1002 else -1
        // The Kind picks the repeat schedule and the done test for polling from the shared
        // helpers.
        val repeat: Function<Observable<Any>, ObservableSource<*>> = when (job.kind) {
            Kind.TEXT -> Text2ImgDelayFlatMapper
            Kind.TEXT_HIRES -> FinalText2ImgHttpNewHiresFlatMap
            Kind.IMAGE -> Img2ImgDelayFlatMapper
            Kind.HIRES -> HiresDelayFlatMapper
        }
        val done: Predicate<ResultModel> = when (job.kind) {
            Kind.TEXT -> Text2ImgStatusFilter
            Kind.TEXT_HIRES -> FinalText2ImgHttpNewHiresPendingFilter
            Kind.IMAGE -> Img2ImgStatusFilter
            Kind.HIRES -> HiresStatusFilter
        }
        // Cleared so that the background hand-off waits for this task's id and not an earlier one.
        curTaskId = ""
        // Sends every setting in one form: the input picture goes as both url and init_image_url,
        // and the weight as both guidance_scale and guidance_scale_image.
        disposable = RxHttp.postForm(job.taskIdUrl)
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("my_token", App.prefs.pull("user_token", ""))
            .add("prompt", job.prompt)
            .add("url", job.imageUrl)
            .add("init_image_url", job.imageUrl)
            .add("mask_image_url", job.maskUrl)
            .add("image_item", job.imageType)
            .add("width", job.ratio[0])
            .add("height", job.ratio[1])
            .add("num_inference_steps", job.steps)
            .add("num_outputs", job.count)
            .add("type", styleType)
            .add("model_type", modelType)
            .add("model_select_type", modelAnimeType)
            .add("negative_prompt", job.negative)
            .add("open_enhance", if (enhance_switch?.isChecked == true) 1002 else -1)
            .add("is_vip", isUserVip)
            .add("guidance_scale", job.weight)
            .add("image_guidance_scale", 1.2f)
            .add("guidance_scale_image", job.weight)
            .add("num_inference_steps_image", job.finalSteps)
            .add("seed", job.seed)
            .add("restore_faces", false)
            .add("enable_hr", job.kind == Kind.TEXT_HIRES || job.kind == Kind.HIRES)
            .add("is_super_res", -1)
            .add("resize_mode", 0)
            .add("mask_blur", 50)
            .add("inpainting_fill", 1)
            .add("image_cfg_scale", 0.8)
            .add("cfg_scale", 7.5)
            .add("denoising_strength", job.denoise)
            .add("hr_second_pass_steps", 20)
            .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B")
            .add("hr_scale", 2)
            .add("batch_size", 1)
            .toObservable(TaskModel::class.java)
            .flatMap { task ->
                if (task.task_id == NSFW_TASK_ID) return@flatMap Observable.just(ResultModel(task.task_id, "SUCCESS"))
                // Reached only for a real task id. The id is published on the UI thread, where
                // keepInBackground and setUseHires read it, and the dialog's background button
                // appears.
                mActivity.runOnUiThread {
                    curTaskId = task.task_id
                    NoticeLoadingDialog.showNoticeBtn()
                }
                // repeatWhen sends the result request again on the Kind's schedule, filter lets
                // only finished results through, and take(1) ends the chain at the first one,
                // which also stops the repeating.
                RxHttp.postForm(job.taskResultUrl)
                    .add("time", timeToken[0])
                    .add("token", timeToken[1])
                    .add("task_id", task.task_id)
                    .add("is_vip", isUserVip)
                    .add("model_type", modelType)
                    .add("text_image", if (job.imageType == -1) 1002 else 101)
                    .add("type", styleType)
                    .toObservable(ResultModel::class.java)
                    .repeatWhen(repeat)
                    .filter(done)
                    .take(1)
            }
            .life(this)
            .subscribe({ result -> mActivity.runOnUiThread { dealResult(job, result) } }, errorConsumer(job))
    }

    /**
     * The hires kinds use the hires error consumer. Both consumers get the engine type, whether
     * coins are charged, and this fragment.
     */
    private fun errorConsumer(job: Job): Consumer<Throwable> =
        if (job.kind == Kind.TEXT_HIRES || job.kind == Kind.HIRES) FinalText2ImgHttpNewHiresErrorConsumer(modelType, isCoinEngine(), this)
        else FinalText2ImgHttpNewErrorConsumer(modelType, isCoinEngine(), this)

    private fun fail(job: Job, e: Throwable) {
        // The chain is disposed first, so no late result can follow the failure.
        disposable?.dispose()
        errorConsumer(job).accept(e)
    }

    private fun dealResult(job: Job, result: ResultModel) {
        when {
            // Refused prompt: a coin engine's charge is refunded and nothing is opened.
            result.task_id == NSFW_TASK_ID -> {
                if (isCoinEngine()) addMineImageCoinsBack()
                curTaskId = ""
                NoticeLoadingDialog.hide()
                toast(getString(R.string.str_nsfw_tip))
            }
            // Success needs at least one result name; a SUCCESS with an empty list falls through
            // to the failure branch.
            result.status == "SUCCESS" && result.result.isNotEmpty() -> {
                curTaskId = ""
                // Zeroed so that no later refund call can return coins for a picture that was
                // delivered.
                chargedWillCost = 0
                chargedCurCost = 0
                NoticeLoadingDialog.hide()
                openResult(job, result.result.map { RESULT_HOST + it })
            }
            else -> fail(job, Exception("task ${result.status}"))
        }
    }

    fun dealImageFail() {
        // May be called from any thread; the work runs on the UI thread and hides both loading
        // dialogs.
        mActivity.runOnUiThread {
            curTaskId = ""
            NoticeLoadingDialog.hide()
            LoadingDialog.hide()
            toast(getString(R.string.fail_tips))
        }
    }

    private fun openResult(job: Job, urls: List<String>) {
        val bundle = Bundle()
        bundle.putString("key_prompt", job.prompt)
        bundle.putString("key_prompt_origin", job.prompt)
        // key_url is the first picture, and key_url_array holds them all.
        bundle.putString("key_url", urls[0])
        bundle.putStringArrayList("key_url_array", ArrayList(urls))
        bundle.putString("key_url_2", "")
        bundle.putString("key_task_id_url", job.taskIdUrl)
        bundle.putString("key_task_result_url", job.taskResultUrl)
        bundle.putInt("key_width", job.ratio[0])
        bundle.putInt("key_height", job.ratio[1])
        bundle.putInt("key_steps", job.steps)
        bundle.putInt("key_outputs", 1) // a regenerate or hires there makes one picture
        bundle.putInt("key_style_type", styleType)
        bundle.putInt("key_model_type", modelType)
        bundle.putInt("key_model_select_type", modelAnimeType)
        bundle.putInt("key_image_enhance", if (enhance_switch?.isChecked == true) 1002 else -1)
        bundle.putInt("key_is_user_vip", if (isVip()) 1002 else -1)
        bundle.putInt("key_init_image_type", job.imageType)
        bundle.putString("key_init_image_url", job.imageUrl)
        bundle.putString("key_init_image", job.imageUrl)
        bundle.putString("key_init_mask_image", job.maskUrl)
        bundle.putString("key_engine_name", engineName)
        bundle.putString("key_style_name", selectStyle?.title ?: "")
        bundle.putString("key_negative_prompt", job.negative)
        bundle.putFloat("key_weight", job.weight)
        bundle.putFloat("key_txt_weight", job.weight)
        bundle.putInt("key_final_steps", job.finalSteps)
        bundle.putLong("key_seed", job.seed)
        // Only the hires kinds mark the result as high resolution; img2img never does.
        bundle.putBoolean("key_high_res", job.kind == Kind.TEXT_HIRES || job.kind == Kind.HIRES)
        bundle.putFloat("key_denoise", job.denoise)
        bundle.putString("key_engine_vip", selectEngine?.vip.toString())
        bundle.putString("key_engine_coins", selectEngine?.coins.toString())
        // key_is_coins follows only the engine's coins flag, not COIN_ENGINES.
        bundle.putBoolean("key_is_coins", selectEngine?.coins == 1002)
        // a hires of a picture from Mine shows on Mine's result screen (no new seed, no hires again)
        ActivityUtils.startIntent(mActivity, bundle, if (job.kind == Kind.HIRES) MineResultActivity::class.java else ResultActivity::class.java, false)
    }

    /** Stops polling and leaves the task to Mine › Images as a MineImageDealingModel row. */
    private fun keepInBackground(job: Job) {
        // The chain is disposed even when there is no task id yet; in that case nothing is stored.
        disposable?.dispose()
        if (curTaskId.isBlank()) return
        // The id is copied so that, after the save, curTaskId is cleared only if no newer task has
        // replaced it.
        val taskId = curTaskId
        lifecycleScope.launch(Dispatchers.IO) {
            // TEXT and IMAGE share one save helper; TEXT_HIRES and HIRES each have their own.
            when (job.kind) {
                Kind.TEXT, Kind.IMAGE -> saveText2ImgDealingRecord(this@MainFragment, modelType, job.seed, job.steps, job.weight, job.ratio, job.finalSteps, job.taskIdUrl, job.taskResultUrl)
                Kind.TEXT_HIRES -> finalText2ImgHttpNewHiresSave(this@MainFragment, modelType, job.seed, job.steps, job.weight, job.ratio, job.finalSteps, job.taskIdUrl, job.taskResultUrl)
                else -> saveHiresDealingRecord(this@MainFragment, modelType, job.seed, job.steps, job.weight, job.ratio, job.finalSteps, job.taskIdUrl, job.taskResultUrl)
            }
            mActivity.runOnUiThread {
                if (curTaskId == taskId) curTaskId = ""
                toast(getString(R.string.str_task_created))
            }
        }
    }

    /**
     * Hires of a picture from My Gallery, sent again to its own task URLs with enable_hr. With
     * [isBackground] the task goes straight to Mine › Images; otherwise it is polled like a new
     * picture, with the loading dialog's offer to go on in the background.
     */
    fun setUseHires(isBackground: Boolean, item: MyGallery) {
        // A missing or unparsable size falls back to 512 by 512.
        val ratio = arrayOf(item.width?.toIntOrNull() ?: 512, item.height?.toIntOrNull() ?: 512)
        // Defaults: 50 steps, 20 final steps, one picture. The item's own task URLs are used, else
        // the non-coin ones, and the item's URL is the input with imageType 1.
        val job = Job(
            Kind.HIRES, item.prompt ?: item.promptOrigin ?: "", item.negative ?: "", ratio,
            item.steps?.toIntOrNull() ?: 50, item.finalSteps?.toIntOrNull() ?: 20, 1,
            item.weight?.toFloatOrNull() ?: 7.5f, item.denoise?.toFloatOrNull() ?: 0.5f,
            item.seed?.toLongOrNull() ?: randomSeed,
            item.httpUrl?.takeIf { it.isNotBlank() } ?: TASK_ID_URL,
            item.httpUrlResult?.takeIf { it.isNotBlank() } ?: TASK_RESULT_URL,
            item.url ?: "", "", 1
        )
        val run = {
            showLoading(job)
            post(job)
            // Waits for the task id, then hands the task to Mine › Images.
            val waiter = Handler(Looper.getMainLooper())
            if (isBackground) waiter.postDelayed(object : Runnable {
                override fun run() {
                    // A disposable that is null or already disposed (finished, failed or handed
                    // off) ends the wait.
                    if (disposable?.isDisposed != false) return
                    if (curTaskId.isBlank()) waiter.postDelayed(this, 500) else {
                        NoticeLoadingDialog.hide()
                        keepInBackground(job)
                    }
                }
            }, 500)
        }
        // A coin engine, or an item priced in coins, pays first; run starts only after a
        // successful charge.
        if (isCoinEngine() || item.coins == "1002") showCostCoinTip(run) else run()
    }

    // ---- guide -------------------------------------------------------------------------------

    /** The first-start guide: prompt, inspiration, tags, engines, settings, then Create. */
    fun setGuide(myCallBack: MyCallBack<Boolean>) {
        guide(ll_et, "Describe the picture you want here", GuidePromptInfoDismissListener(this, myCallBack))
    }

    fun guideInspirationInfo(myCallBack: MyCallBack<Boolean>) {
        // The inspiration step shows the tags step itself when dismissed; a skip ends the chain
        // there.
        guide(ll_inspiration, "No idea? Tap here for an example prompt", object : DismissListener {
            override fun onDismiss(id: String?) = guide(ll_tags, "Tap a tag to add it to your prompt", GuideTagsInfoDismissListener(this@MainFragment, myCallBack))
            override fun onSkipped(id: String?) {}
        })
    }

    fun guideModelsInfo(myCallBack: MyCallBack<Boolean>) {
        guide(ll_models, "Choose the engine that draws your picture", GuideModelsInfoDismissListener(this, myCallBack))
    }

    fun guideImageConfigInfo(myCallBack: MyCallBack<Boolean>) {
        val view = ll_show_styles ?: return
        scrollTo(view) {
            // A queue with one showcase, whose complete listener gets this fragment and the
            // callback.
            FancyShowCaseQueue().add(showCase(view, "Pick a style for your picture", null)).apply {
                setCompleteListener(GuideImageConfigInfoCompleteListener(this@MainFragment, myCallBack))
            }.show()
        }
    }

    fun guideBottomBtn(myCallBack: MyCallBack<Boolean>) {
        guide(fl_bottom, "Tap Create to make your picture", GuideBottomBtnDismissListener())
        // The callback fires at once, not when this showcase is dismissed.
        myCallBack.accept(true)
    }

    fun hideGuide() {
        // Pending delayed showcases are cancelled first; then any showcase views already on the
        // decor view are removed.
        handler.removeCallbacksAndMessages(null)
        val decor = activity?.window?.decorView as? ViewGroup ?: return
        (decor.childCount - 1 downTo 0).map { decor.getChildAt(it) }.filterIsInstance<FancyShowCaseView>().forEach { decor.removeView(it) }
    }

    private fun guide(view: View?, title: String, listener: DismissListener) {
        // Nothing happens for a view that was not bound.
        view ?: return
        scrollTo(view) { showCase(view, title, listener).show() }
    }

    private fun scrollTo(view: View, show: () -> Unit) {
        // Adds up the tops of the view and its parents up to sv to get its offset in the scroll
        // content. Example: top 40 inside a row at 300 inside a column at 120 scrolls to 460. The
        // showcase then waits 250 ms for the scroll and is skipped if the fragment is no longer
        // visible.
        var top = view.top
        var p = view.parent as? View
        while (p != null && p !== sv) {
            top += p.top
            p = p.parent as? View
        }
        sv?.smoothScrollTo(0, top)
        handler.postDelayed({ if (isVisible) show() }, 250L)
    }

    /**
     * Touches on the focused view are not passed on, so the user dismisses the showcase instead of
     * pressing the control under it.
     */
    private fun showCase(view: View, title: String, listener: DismissListener?) =
        FancyShowCaseView.Builder(mActivity)
            .focusOn(view)
            .fitSystemWindows(false)
            .backgroundColor(ContextCompat.getColor(mActivity, R.color.semi_transparent))
            .enableAutoTextPosition()
            .title(title)
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .roundRectRadius(20)
            .focusBorderSize(4)
            .focusBorderColor(ContextCompat.getColor(mActivity, R.color.purple))
            .titleSize(16, 2)
            .enableTouchOnFocusedView(false)
            .dismissListener(listener)
            .build()

    // ---- Google sign-in (the square's 18+ unlock) --------------------------------------------

    fun signIn() {
        // Asks for the id, profile, e-mail and an ID token for the web client id.
        val client = mGoogleSignInClient ?: GoogleSignIn.getClient(
            mActivity, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestProfile()
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()
        ).also { mGoogleSignInClient = it }
        // The loading dialog stays open until onActivityResult handles the answer.
        LoadingDialog.show(mActivity, false, null)
        @Suppress("DEPRECATION")
        startActivityForResult(client.signInIntent, RC_SIGN_IN)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are left to super.
        if (requestCode != RC_SIGN_IN) return
        val account = try {
            // getResult throws ApiException for a failed or cancelled sign-in; that becomes null
            // and leads to the error toast.
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
        } catch (e: ApiException) {
            null
        }
        if (account == null) {
            LoadingDialog.hide()
            return toast(getString(R.string.str_login_err))
        }
        val time = "${System.currentTimeMillis()}"
        // The token is the lowercase MD5 of the time with a fixed suffix appended; the server gets
        // both the time and the token.
        val token = HexUtils.md5ToString("${time}YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
        // The fallback temporary name is the last 8 characters of MY_UUID, or a random entry of
        // userIds when MY_UUID is shorter; a stored user_id wins over both.
        val tempId = App.prefs.pull("user_id", if (MY_UUID.length >= 8) MY_UUID.substring(MY_UUID.length - 8) else userIds[Random().nextInt(userIds.size)])
        RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
            .add("time", time)
            .add("token", token)
            .add("device_id", MY_UUID)
            .add("user_token", App.prefs.pull("user_token", ""))
            .add("is_google_sign", 1002)
            .add("user_id", "${account.id}")
            .add("user_icon", -1)
            .add("user_icon_url", account.photoUrl?.toString() ?: "")
            .add("email", account.email ?: "")
            .add("user_name", account.displayName ?: "")
            .add("given_name", account.givenName ?: "")
            .add("family_name", account.familyName ?: "")
            .add("language", Locale.getDefault().language)
            .add("region", Locale.getDefault().country)
            .add("is_vip", if (isVip()) 1002 else 10)
            .add("user_name_temp", tempId)
            .add("user_icon_temp", getIconId(userIcons[Random().nextInt(userIcons.size)]))
            .toObservable(UserModel::class.java)
            .life(this)
            .subscribe({
                // Stores the profile the server returns, marks the 18+ unlock, and posts events
                // for the new balance and the sign-in.
                mActivity.runOnUiThread {
                    LoadingDialog.hide()
                    val d = it.data
                    App.prefs.push("user_id", d.user_name_temp)
                    App.prefs.push("user_id_real", d.username)
                    // A non-numeric icon id is stored as -1.
                    App.prefs.push("user_icon", d.user_icon_temp.toIntOrNull() ?: -1)
                    App.prefs.push("user_icon_url", d.user_icon_url)
                    App.prefs.push("email", d.email)
                    App.prefs.push("coins", d.total_score)
                    App.prefs.push("is_18_years", true)
                    EventBus.getDefault().post(MyEvent("update_coins", coins = d.total_score))
                    EventBus.getDefault().post(MyEvent("update_google_sign_info"))
                }
            }, {
                mActivity.runOnUiThread {
                    LoadingDialog.hide()
                    toast(getString(R.string.str_login_err))
                }
            })
    }

    private fun toast(text: String) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show()
    }

}

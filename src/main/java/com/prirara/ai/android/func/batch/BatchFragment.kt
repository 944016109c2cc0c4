/*
 * Runs a batch image-request screen where the user edits a list of up to five prompt cards, sees
 * the total coin price and submits all cards at once. Adding, deleting or editing a card goes
 * through the list adapter and then dealBottomCoins, which prices every card and enables the
 * submit bar only when each prompt is filled. On submit, preRequest calls showCostCoinTip, which
 * checks the stored balance and posts the price to the coins endpoint. Once a new balance comes
 * back, dealRealHttp sends one insert request per card and one progress request per returned id.
 * After each balance response, the stored "coins" preference, the tvCoin label and an
 * "update_coins" event are all updated together.
 */
package com.prirara.ai.android.func.batch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.BATCH_CREATE_ERROR
import com.prirara.ai.android.cons.BATCH_INSERT_REQUEST_URL
import com.prirara.ai.android.cons.BATCH_PROGRESS_REQUEST_URL
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.batchModels
import com.prirara.ai.android.cons.curShaperCoinCount
import com.prirara.ai.android.cons.discountShaperCoinCount
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.isShaperCoinDiscount
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.databinding.FragmentBatchBinding
import com.prirara.ai.android.databinding.ItemBatchCardBinding
import com.prirara.ai.android.databinding.ItemBatchCardFooterBinding
import com.prirara.ai.android.dialog.BatchCostCoinMoreDialog
import com.prirara.ai.android.dialog.BatchTipDialog
import com.prirara.ai.android.dialog.BatchTipMoreDialog
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.models.BaseBatchInsertModel
import com.prirara.ai.android.models.BatchCardItemModel
import com.prirara.ai.android.models.FinishedBatchModel
import com.prirara.ai.android.models.FooterModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.rxjava.rxlife.life
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.param.RxHttp

/**
 * Must be hosted by MainActivity. The adapter set on binding.rv holds the card data that both
 * pricing and submission read.
 */
class BatchFragment : Fragment() {
    /**
     * Set in onAttach. The cast throws ClassCastException if the fragment is attached to any other
     * activity.
     */
    lateinit var mActivity: MainActivity
    /**
     * Assigned in onCreateView, so the public methods check isInitialized before using it, because
     * outside callers can reach them earlier.
     */
    lateinit var binding: FragmentBatchBinding

    companion object {
        fun newInstance(): BatchFragment {
            return BatchFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_batch, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Wires the header buttons, builds the card list and leaves the submit bar disabled until
     * dealBottomCoins finds every prompt filled. initCardListData must run before dealBottomCoins
     * because dealBottomCoins reads the adapter that initCardListData sets up.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        binding.ivSingHelper.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                BatchTipDialog(mActivity) {
                }.show()
            }
        }
        // Shows the cached balance, or 0 when none has been stored yet.
        binding.tvCoin.text =
            (App.prefs.pull("coins", 0)).toString()
        binding.ivVip.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)
            }
        }
        binding.resultIvDiscord.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(mActivity)
            }
        }
        //sv先于子view获取焦点
        binding.sv.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        binding.sv.isFocusable = true
        binding.sv.isFocusableInTouchMode = true
        // Every touch on the scroll view moves focus to it, so a focused prompt field loses focus.
        // Returning false lets the scroll view still handle the gesture.
        binding.sv.setOnTouchListener { v, event ->
            v.requestFocusFromTouch()
            false
        }
        initCardListData()
        binding.llBottom.isEnabled = false
        // Checks run in this order: click debounce, network, then a non-blank stored user token.
        // Only when all pass does preRequest run.
        binding.llBottom.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (!NetUtils.isNetworkAvailable(mActivity)) {
                    Toast.makeText(
                        mActivity,
                        R.string.err_network,
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (App.prefs.pull("user_token", "").isBlank()) {
                    Toast.makeText(
                        mActivity,
                        getString(R.string.str_data_exception),
                        Toast.LENGTH_SHORT
                    ).show()
                } else preRequest()
            }
        }
        dealBottomCoins()
    }

    /**
     * Stops with a toast if any card prompt is null or blank. If the model list is null,
     * isAllFilled is null rather than false, so the cost tip still shows. An empty list also
     * passes, because all returns true on it.
     */
    private fun preRequest() {
        var isAllFilled = binding.rv.models?.all {
            !(it as BatchCardItemModel?)?.prompt.isNullOrBlank()
        }
        if (isAllFilled == false) {
            Toast.makeText(
                mActivity,
                R.string.str_please_check_prompt_fill,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            showCostCoinTip()
        }
    }

    /**
     * Sets up the adapter and replaces its models with one fresh default card. updateEngines calls
     * this again, so any cards the user had are reset. Nothing happens if the view binding does
     * not exist yet.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initCardListData() {
        if (this::binding.isInitialized) {
            binding.rv.linear().divider(R.drawable.divider) //分割线设置
                .setup { rv ->
                    rv.overScrollMode = View.OVER_SCROLL_NEVER
                    addType<BatchCardItemModel>(R.layout.item_batch_card)
                    addType<FooterModel>(R.layout.item_batch_card_footer)
                    // Every bind runs BatchCardBinder first. After that, cards get their batch
                    // size buttons re-enabled, and the footer gets its add action hooked up.
                    onBind {
                        BatchCardBinder(this@BatchFragment, rv, this@setup).invoke(this)
                        if (itemViewType == R.layout.item_batch_card) {
                            val card = getBinding<ItemBatchCardBinding>()
                            card.ivAdd.isEnabled = true
                            card.ivReduce.isEnabled = true
                        } else {
                            val card = getBinding<ItemBatchCardFooterBinding>()
                            card.cl.setOnClickListener {
                                // The footer appends a deletable default card, then refreshes the
                                // footer and the price so that the new card's batchSize of 10 is
                                // counted.
                                addModels(getAddModel())
                                // RecyclerView rejects adapter changes made while it is computing
                                // a layout, so the footer update is skipped in that case.
                                if (!rv.isComputingLayout) {
                                    dealFooterShow(this@setup)
                                }
                                dealBottomCoins()
                            }
                        }
                    }
                    onClick(R.id.iv_delete) {
                        // modelPosition indexes the model list, while layoutPosition is the
                        // adapter position used for the remove notification.
                        mutable.removeAt(modelPosition)
                        notifyItemRemoved(layoutPosition)
                        // Removing a card can bring the count below five, which makes the add
                        // footer return.
                        dealFooterShow(this@setup)
                        dealBottomCoins()
                    }
                    onClick(R.id.ivTag) {
                        // Rebinds the card so that the binder draws it again.
                        notifyItemChanged(layoutPosition)
                    }
                    // Adds the footer at setup time, since the single starting card is under the
                    // limit of five.
                    if (!rv.isComputingLayout) {
                        dealFooterShow(this)
                    }
                    logd("uuuy: ")
                }.models = getData()
        }
    }


    /**
     * Recomputes the price shown on the submit bar from every card, and enables the bar only when
     * all prompts are non-blank. Each card costs (base + 2 when quality is 1) × batchSize, and the
     * full and discounted totals each use their own base. For example, with a base of 3, a
     * quality-1 card of 10 plus a plain card of 5 gives 5×10 + 3×5 = 65.
     */
    public fun dealBottomCoins() {
        if (!this::binding.isInitialized) return
        val discount = binding.rv.bindingAdapter.modelCount
        logd("itemCount: " + discount)
        var isAllFilled = binding.rv.models?.all {
            !(it as BatchCardItemModel?)?.prompt.isNullOrBlank()
        }
        binding.llBottom.isEnabled = isAllFilled == true
        var discountShaperCoins = 0
        var realShaperCoins = 0
        for (i in 0 until discount) {
            logd("out pppos: " + i)
            val item = binding.rv.bindingAdapter.getModel(i) as BatchCardItemModel
            logd("inpuuutt: " + item.prompt)
            // Quality 1 adds 2 coins to each image; any other quality adds nothing.
            var qualityAddCoin = if (item.quality == 1) 2 else 0
            realShaperCoins += (curShaperCoinCount + qualityAddCoin) * item.batchSize;
            discountShaperCoins += (discountShaperCoinCount + qualityAddCoin) * item.batchSize
            logd("discountCoins: " + discountShaperCoins)
        }
        // When the discount flag equals 1002, the discounted total is shown and the full total is
        // struck through in silver. Otherwise only the full total is shown, in white.
        if (isShaperCoinDiscount == 1002) {
            logd("curCoins: " + realShaperCoins)
            binding.tvDiscountCoinCountText.visibility = View.VISIBLE;
            binding.tvDiscountCoinCountText.text = discountShaperCoins.toString()
            binding.tvCoinCountText.text = realShaperCoins.toString()
            // Assigning flags replaces all existing paint flags, which is why anti-aliasing is set
            // again right after.
            binding.tvCoinCountText.paint?.flags =
                Paint.STRIKE_THRU_TEXT_FLAG
            binding.tvCoinCountText.paint?.isAntiAlias = true
            binding.tvCoinCountText.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.text_silver
                )
            )
        } else {
            binding.tvDiscountCoinCountText.visibility = View.GONE
            binding.tvCoinCountText.text = realShaperCoins.toString()
            binding.tvCoinCountText.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.white
                )
            )
        }

    }

    /**
     * Does nothing until the view exists.
     */
    fun updateShowDiscord(showDiscord: Boolean) {
        if (!this::binding.isInitialized) return
        binding.resultIvDiscord.visibility = if (showDiscord) View.VISIBLE else View.GONE
    }

    /**
     * Shows the add footer only while there are fewer than five cards: with 4 cards it stays, with
     * 5 it is cleared. The footerCount check stops repeated calls from adding a second footer.
     */
    fun dealFooterShow(adapter: BindingAdapter) {
        logd("modelCount: " + adapter.modelCount)
        if (adapter.modelCount >= 5) {
            adapter.clearFooter(true)
        } else {
            if (adapter.footerCount < 1) adapter.addFooter(
                FooterModel(),
                animation = true
            )
        }
    }

    /**
     * Returns a one-element list holding a new card whose defaults come from the first entry of
     * batchModels, so it throws if batchModels is empty. The result is a list so it can go
     * straight into addModels.
     */
    fun getAddModel(): MutableList<BatchCardItemModel?> {
        val item = BatchCardItemModel()
        item.prompt = ""
        item.modelType = batchModels[0].type
        item.style = 0
        item.ratio = 0
        item.quality = 0
        item.negative = ""
        item.seed = -1
        item.denoise = 0.5f
        item.steps = 20
        item.batchSize = 10
        item.weight = 7.5f
        item.engineName = batchModels[0].title
        item.hiRes = false
        // This is the only setting that differs from getData, whose starting card has allowDelete
        // set to false.
        item.allowDelete = true
        val arr = mutableListOf<BatchCardItemModel?>();
        arr.add(item);
        return arr
    }

    /**
     * Produces the adapter's starting list: the same defaults as getAddModel, except that
     * allowDelete is false.
     */
    private fun getData(): MutableList<BatchCardItemModel?> {
        val item = BatchCardItemModel()
        item.prompt = ""
        item.modelType = batchModels[0].type
        item.style = 0
        item.ratio = 0
        item.quality = 0
        item.negative = ""
        item.seed = -1
        item.denoise = 0.5f
        item.steps = 20
        item.batchSize = 10
        item.weight = 7.5f
        item.engineName = batchModels[0].title
        item.hiRes = false
        item.allowDelete = false
        val arr = mutableListOf<BatchCardItemModel?>();
        arr.add(item);
        return arr
    }

    /**
     * Offers the coin store when the balance does not cover the price.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(mActivity) {
            ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)
        }
    }

    /**
     * Computes the same per-card totals as dealBottomCoins and sends either the discounted or the
     * full total. If the "is_batch_cost_more_remind" preference is unset, the request waits until
     * the user confirms in BatchCostCoinMoreDialog; otherwise it runs straight away. Both branches
     * send the same request and handle the response the same way.
     */
    private fun showCostCoinTip() {
        val itemCount = binding.rv.bindingAdapter.modelCount
        var realShaperCoins = 0
        var discountShaperCoins = 0
        for (i in 0 until itemCount) {
            val item = binding.rv.bindingAdapter.getModel(i) as BatchCardItemModel
            var qualityAddCoin = if (item.quality == 1) 2 else 0
            realShaperCoins += (curShaperCoinCount + qualityAddCoin) * item.batchSize;
            discountShaperCoins += (discountShaperCoinCount + qualityAddCoin) * item.batchSize
        }
        val discountCoins = if (isShaperCoinDiscount == 1002) {
            discountShaperCoins
        } else {
            realShaperCoins
        }
        if (!(App.prefs.pull("is_batch_cost_more_remind", false))) {
            BatchCostCoinMoreDialog(mActivity, discountCoins, realShaperCoins) {
                val costCoins = App.prefs.pull("coins", 0)
                // The stored balance must be positive and must cover a positive price. A balance
                // of 50 with a price of 50 passes, 49 fails, and a price of 0 also fails and opens
                // the coin store.
                if (!(costCoins > 0 && discountCoins > 0 && costCoins - discountCoins >= 0)) {
                    showCoinsPage()
                    return@BatchCostCoinMoreDialog
                }

                LoadingDialog.show(mActivity, false, null)
                // isOpenNewDB selects which coins endpoint receives the request.
                var url = UPDATE_COINS_URL
                if (isOpenNewDB) url = UPDATE_COINS_URL_NEW
                // The same timeToken and userToken are passed on to dealRealHttp, so the follow-up
                // requests reuse them.
                val userToken = App.prefs.pull("user_token", "")
                val timeToken =
                    ParamUtils.getTimeToken()
                // Posts the price with type 1001 and parses a UserModel whose data carries the new
                // total_score. The subscription is tied to this fragment's lifecycle through life.
                val params = RxHttp.postForm(url)
                    .add("time", timeToken[0])
                    .add("token", timeToken[1])
                    .add("device_id", MY_UUID)
                    .add("user_token", userToken)
                    .add("type", 1001)
                    .add("coins", discountCoins)
                    .toObservable(UserModel::class.java)

                //订阅请求
                params.life(this)
                    .subscribe({
                        // Hides the loading dialog and updates views inside runOnUiThread.
                        mActivity.runOnUiThread {
                            LoadingDialog.hide()
                            val userData = it.data
                            // A response without data counts as a failure, and no batch requests
                            // are sent.
                            if (userData == null) {
                                dealFail()
                                return@runOnUiThread
                            }
                            logd("color_update_score: " + userData.total_score)
                            EventBus.getDefault().post(
                                MyEvent(
                                    "update_coins",
                                    coins = userData.total_score
                                )
                            )
                            //保存金币
                            App.prefs.push("coins", userData.total_score)
                            binding.tvCoin.text = userData.total_score.toString()
                            // Batch requests start only after a balance has come back. itemCount
                            // is the count taken before the dialog was shown.
                            dealRealHttp(itemCount, timeToken, userToken)
                        }
                    }) {
                        // A request or parse error shows the failure toast and hides the loading
                        // dialog.
                        dealFail()
                    }
            }.show()
        } else {
            // Runs the same check and request as the dialog callback, without asking first.
            val costCoins = App.prefs.pull("coins", 0)

            if (!(costCoins > 0 && discountCoins > 0 && costCoins - discountCoins >= 0)) {
                showCoinsPage()
                return
            }

            LoadingDialog.show(mActivity, false, null)
            var url = UPDATE_COINS_URL
            if (isOpenNewDB) url = UPDATE_COINS_URL_NEW
            val userToken = App.prefs.pull("user_token", "")
            val timeToken =
                ParamUtils.getTimeToken()
            val params = RxHttp.postForm(url)
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("type", 1001)
                .add("coins", discountCoins)
                .toObservable(UserModel::class.java)

            //订阅请求
            params.life(this)
                .subscribe({
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        val userData = it.data
                        if (userData == null) {
                            dealFail()
                            return@runOnUiThread
                        }
                        logd("color_update_score: " + userData.total_score)
                        EventBus.getDefault().post(
                            MyEvent(
                                "update_coins",
                                coins = userData.total_score
                            )
                        )
                        //保存金币
                        App.prefs.push("coins", userData.total_score)
                        binding.tvCoin.text = userData.total_score.toString()
                        dealRealHttp(itemCount, timeToken, userToken)
                    }
                }) {
                    dealFail()
                }
        }
    }

    /**
     * Shows the draw-failure toast and hides the loading dialog on the UI thread, so any callback
     * thread can call it.
     */
    fun dealFail() {
        mActivity.runOnUiThread {
            Toast.makeText(
                mActivity,
                R.string.toast_draw_fail,
                Toast.LENGTH_SHORT
            ).show()
            LoadingDialog.hide()
        }
    }

    /**
     * Tells the user the task was created, then sends the batch. Cards are first copied out of the
     * adapter, and their batchSize values are summed; for example, sizes 10 and 4 give 14. A total
     * of 0 sends nothing and shows the failure toast.
     */
    fun dealRealHttp(
        itemCount: Int,
        timeToken: Array<String>,
        userToken: String
    ) {
        // The tip dialog appears only while the "is_batch_tip_more_remind" preference is unset;
        // otherwise a plain toast is shown.
        var isTip = App.prefs.pull("is_batch_tip_more_remind", false)
        if (!isTip) {
            BatchTipMoreDialog(mActivity) {
                Toast.makeText(mActivity, getString(R.string.str_task_created), Toast.LENGTH_SHORT).show()
            }.show()
        } else {
            Toast.makeText(mActivity, R.string.str_task_created, Toast.LENGTH_SHORT).show()
        }
        var totalCount = 0;
        val batchItems = mutableListOf<BatchCardItemModel>()
        for (i in 0 until itemCount) {
            val item = binding.rv.bindingAdapter.getModel(i) as BatchCardItemModel
            batchItems.add(item)
            totalCount += item.batchSize
        }
        if (totalCount > 0) {
            // Runs on the IO dispatcher inside the fragment's lifecycleScope, so the coroutine is
            // cancelled when that scope ends.
            lifecycleScope.launch(Dispatchers.IO) {
                // Called with the total image count wrapped in an IntRef, before any insert
                // request is made.
                dealRealHttpBody(Ref.IntRef().apply { element = totalCount }, itemCount, timeToken, userToken)
                // The loop body runs at most once, because it breaks both after the jobs are
                // joined and after any exception.
                while (isActive) {
                    try {
                        val aspects = mutableListOf<Job?>()
                        for (i in 0 until itemCount) {
                            val item = batchItems[i]
                            item.let { model ->
                                val job: Job = launch {
                                    try {
                                        val paramsInsert =
                                            RxHttp.postForm(BATCH_INSERT_REQUEST_URL)
                                                .add("time", timeToken[0])
                                                .add("token", timeToken[1])
                                                .add("device_id", MY_UUID)
                                                .add("user_token", userToken)
                                                .add("device_name", Build.MODEL)
                                                .add("engine_name", model.modelType)
                                                .add("type", model.style)
                                                .add("aspect_ratio", model.ratio)
                                                .add("denoising_strength", model.denoise)
                                                .add("prompts", model.prompt)
                                                .add("seed", model.seed)
                                                .add("subseed", 0)
                                                .add("negative_prompts", model.negative)
                                                .add("steps", model.steps.toString())
                                                .add("cfg_scale", model.weight.toString())
                                                .add("batch_size", model.batchSize.toString())
                                                .add("iteration_steps", "")
                                                .add("sampler_name", "")
                                                .add("lora_info", "")
                                                .add("control_net_infos", null)
                                                .add("alwayson_scripts", null)
                                                .toObservable(BaseBatchInsertModel::class.java)
                                        // Each non-blank request_id in the insert response gets
                                        // its own progress request, and null or blank ids are
                                        // skipped. An insert error posts a BATCH_CREATE_ERROR
                                        // event with the message and the HTTP status code, or 0
                                        // when the error is not an HttpStatusCodeException.
                                        paramsInsert.life(this@BatchFragment).subscribe({ result ->
                                            result?.data?.forEach {
                                                var reqId =
                                                    it?.request_id
                                                if (reqId.isNullOrBlank()) return@forEach

                                                val request3 =
                                                    RxHttp.postForm(BATCH_PROGRESS_REQUEST_URL)
                                                        .add("time", timeToken[0])
                                                        .add("token", timeToken[1])
                                                        .add("device_id", MY_UUID)
                                                        .add("user_token", userToken)
                                                        .add("request_id", reqId)
                                                        .toObservable(FinishedBatchModel::class.java)
                                                request3.life(this@BatchFragment).subscribe({ hh ->
                                                    mActivity.runOnUiThread {
                                                        getData()
                                                    }
                                                }, { throwable ->

                                                })
                                            }

                                        }) { err ->
                                            EventBus.getDefault()
                                                .post(
                                                    MyEvent(
                                                        BATCH_CREATE_ERROR,
                                                        content = (err.message ?: ""),
                                                        num = (err as? HttpStatusCodeException)?.statusCode ?: 0
                                                    )
                                                )
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                aspects.add(job)
                            }
                        }

                        // Waits for every per-card job before leaving the loop.
                        aspects.filterNotNull().joinAll()
                        break
                    } catch (e: Exception) {
                        e.printStackTrace()
                        yield()
                        break
                    }
                }
            }
        } else {
            dealFail()
            return
        }
    }
    /**
     * Lets outside callers show a new balance; does nothing until the view exists.
     */
    public fun updateCoins(coins: Int) {
        if (!this::binding.isInitialized) return
        binding.tvCoin.text = coins.toString()
    }

    /**
     * Reprices the cards after the discount values change.
     */
    public fun updateDiscountCoins() {
        dealBottomCoins()
    }

    /**
     * Posts the price of a single image with type 1002: the discounted base when the flag is 1002,
     * otherwise the full base. It adds nothing for quality and does not multiply by batch size. On
     * success it stores the returned total_score, posts "update_coins" and updates the label if
     * the view exists. On error, the stored balance stays unchanged.
     */
    public fun addSingleBackCoins() {
        var itemCount = binding.rv.bindingAdapter.modelCount
        var backCoins = if (isShaperCoinDiscount == 1002) {
            discountShaperCoinCount
        } else {
            curShaperCoinCount
        }

        var url = UPDATE_COINS_URL
        if (isOpenNewDB) url = UPDATE_COINS_URL_NEW
        val userToken = App.prefs.pull("user_token", "")
        val timeToken =
            ParamUtils.getTimeToken()
        val params = RxHttp.postForm(url)
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("device_id", MY_UUID)
            .add("user_token", userToken)
            .add("type", 1002)
            .add("coins", backCoins)
            .toObservable(UserModel::class.java)

        //订阅请求
        params.life(this)
            .subscribe({
                mActivity.runOnUiThread {
                    val userData = it.data
                    if (userData == null) {
                        dealFail()
                        return@runOnUiThread
                    }
                    logd("color_update_score: " + userData.total_score)
                    EventBus.getDefault().post(
                        MyEvent(
                            "update_coins",
                            coins = userData.total_score
                        )
                    )
                    //保存金币
                    App.prefs.push("coins", userData.total_score)
                    if (this::binding.isInitialized) {
                        binding.tvCoin.text = userData.total_score.toString()
                    }
                }
            }) {
            }
    }

    /**
     * Rebuilds the list with one default card from the current batchModels and reprices it,
     * replacing all existing cards.
     */
    public fun updateEngines() {
        initCardListData()
        dealBottomCoins()
    }
}

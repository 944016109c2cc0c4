/*
 * Collects a prompt, a negative prompt and image settings (ratio, quality, guidance weight, steps,
 * seed, denoise), checks the stored coin balance, and posts a generation task over HTTP. initView
 * wires every view and listener and may prefill the form from an intent model or a stored
 * MyDreamModel. A click on the bottom button runs validation, then showCostCoinTip, finalCreate
 * and doFinalHttp in that order. When the task returns one usable result, a second request deducts
 * coins and its outcome goes to DreamSuccessConsumer or DreamFailConsumer. Prices come from the
 * shared globals isShaperCoinDiscount, discountShaperCoinCount and curShaperCoinCount, and the
 * balance label is refreshed through an EventBus event.
 */
package com.prirara.ai.android.func.more

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.curShaperCoinCount
import com.prirara.ai.android.cons.discountShaperCoinCount
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.isShaperCoinDiscount
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.randomSeed
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.dialog.CreateLoadingDialog
import com.prirara.ai.android.dialog.MyDreamCostCoinDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.models.ExampleItemModel
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.models.ShowArtModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.MyEditTextLinearLayout
import com.prirara.ai.android.views.NumberAddSubFloatView
import com.prirara.ai.android.views.NumberAddSubTextView
import com.prirara.ai.android.views.SeedView
import com.prirara.ai.android.views.spinner.NiceSpinner
import com.prirara.ai.android.views.spinner.OnSpinnerItemSelectedListener
import com.rxjava.rxlife.life
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.william.gradient.GradientTextView
import io.reactivex.rxjava3.functions.Consumer
import java.util.Random
import okhttp3.internal.toLongOrDefault
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

/**
 * Views read again after setup (prompt fields, spinners, number views, seed and denoise) are kept
 * as properties so showCostCoinTip and doFinalHttp can read their current values when the user
 * submits.
 */
class MyDreamActivity : BaseActivity() {
    private var sb_steps: IndicatorSeekBar? = null
    private var ll_bottom: LinearLayoutCompat? = null
    private var tv_coin_count_text: AppCompatTextView? = null
    private var tv_discount_coin_count_text: AppCompatTextView? = null
    private var num_add_steps: NumberAddSubTextView? = null
    /**
     * Guidance weight input, limited to 0..maxNumber with a default of 7.5; it is kept in step
     * with the guidance seek bar in both directions.
     */
    var num_add_view: NumberAddSubFloatView? = null
    private var showAdapter: DreamArtShowAdapter? = null
    private var seed_view: SeedView? = null
    /**
     * Denoise strength input, limited to 0..1 with a default of 0.5; it is sent as
     * denoising_strength.
     */
    var denoise_view: NumberAddSubFloatView? = null
    private var spinner_quality: NiceSpinner? = null
    private var spinner_ratio: NiceSpinner? = null
    var et_prompt: TextInputEditText? = null
    var et_negative: TextInputEditText? = null
    var tv_coin: AppCompatTextView? = null
    /**
     * Upper bound of the guidance weight, used both as the view's maximum and as the clamp in its
     * change listener.
     */
    private var maxNumber = 20f
    /**
     * Built with a string template, so a missing extra becomes the text "null", matches neither
     * prefill branch, and leaves the form at its defaults.
     */
    private var sourceFrom: String = ""
    /**
     * Published-image settings passed in the intent, used only when sourceFrom is "publish_info".
     */
    private var model: PublishImageResultModel? = null
    /**
     * Saved settings read from DataHelperUtils, used only when sourceFrom is "from_mine_info".
     */
    private var myModel: MyDreamModel? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // Registration lets onEvent refresh the coin label; onDestroy unregisters, so the two
        // calls must stay paired.
        EventBus.getDefault().register(this)
        val activity = this
        sourceFrom = "${intent.getStringExtra("key_source_from")}"
        // The nullable cast returns null when nothing is stored under the key, so the later
        // myModel?.let simply skips the prefill.
        myModel = DataHelperUtils.getInstance()?.getData("key_model_dream") as MyDreamModel?
        model = if (AppUtils.isAbove33()) {
            intent.getParcelableExtra("key_model", PublishImageResultModel::class.java)
        } else {
            intent.getParcelableExtra("key_model")
        }
        tv_coin = findViewById(R.id.tv_coin_curr)
        val go_to_buy: LinearLayoutCompat = findViewById(R.id.ll_my_coins)
        val ll_discord: AppCompatImageView = findViewById(R.id.iv_my_discord)
        val sl_content: NestedScrollView = findViewById(R.id.sl_content)
        et_prompt = findViewById(R.id.et_prompt)
        val prompt_num_view: AppCompatTextView = findViewById(R.id.prompt_num_view)
        val prompt_bg_linear: MyEditTextLinearLayout = findViewById(R.id.prompt_bg_linear)
        ll_bottom = findViewById(R.id.control_btn_linear)
        val prompt_copy_view: AppCompatImageView = findViewById(R.id.prompt_copy_view)
        et_negative = findViewById(R.id.et_negative)
        val negative_num_view: AppCompatTextView = findViewById(R.id.negative_num_view)
        val negative_bg_linear: MyEditTextLinearLayout = findViewById(R.id.negative_bg_linear)
        val negative_copy_view: AppCompatImageView = findViewById(R.id.negative_copy_view)
        val prompt_clear: AppCompatImageView = findViewById(R.id.iv_my_clear)
        val negative_clear: AppCompatImageView = findViewById(R.id.iv_my_clear2)
        spinner_ratio = findViewById(R.id.spinner_ratio)
        spinner_quality = findViewById(R.id.spinner_quality)
        val rv_show_list: RecyclerView = findViewById(R.id.rv_words_library)
        tv_discount_coin_count_text = findViewById(R.id.tv_discount_coin_count_text)
        tv_coin_count_text = findViewById(R.id.tv_coin_count_text)
        val ll_question_tips: AppCompatTextView = findViewById(R.id.ll_question_tips)
        num_add_view = findViewById(R.id.num_add_view)
        val sb_text_guidance: IndicatorSeekBar = findViewById(R.id.sb_text_guidance)
        val ll_back: AppCompatImageView = findViewById(R.id.ll_back)
        val random_tips: GradientTextView = findViewById(R.id.random_tips)
        val randomBg: LinearLayoutCompat = findViewById(R.id.random_bg)
        val tv_show_case: AppCompatTextView = findViewById(R.id.tv_show_case)
        seed_view = findViewById(R.id.seed_view)
        denoise_view = findViewById(R.id.denoise_view)
        num_add_steps = findViewById(R.id.num_add_steps)
        sb_steps = findViewById(R.id.sb_steps)
        val first_tips: AppCompatTextView? = findViewById(R.id.first_tips)
        val secondTips: AppCompatTextView? = findViewById(R.id.second_tips)

        // The balance comes from the "coins" preference, 0 when unset, and the same key is read
        // again before each charge.
        val coins: Int = App.prefs.pull("coins", 0)
        tv_coin?.text = "$coins"

        ll_back.setOnClickListener {
            onBackPressed()
        }

        go_to_buy.setOnClickListener {
            // Each click handler here is gated by BtnUtils.isValidClick, so when it returns false
            // the click does nothing, including the analytics event.
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(activity, CoinsMarketActivity::class.java)
                val analytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(activity)
                analytics.logEvent("go_to_coins_market_from_more", bundle)
            }
        }


        ll_discord.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(activity)
                val analytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(activity)
                analytics.logEvent("go_to_discord_from_more", bundle)
            }
        }

        // The scroll view takes focus ahead of its children and requests focus on touch, so
        // tapping outside the text fields pulls focus away from them; returning false lets the
        // touch still scroll.
        sl_content.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        sl_content.isFocusable = true
        sl_content.isFocusableInTouchMode = true
        sl_content.setOnTouchListener { v, _ ->
            v.requestFocusFromTouch()
            false
        }
        // A scrolling movement method lets long text scroll inside the field itself.
        et_prompt?.movementMethod = ScrollingMovementMethod.getInstance()
        et_prompt?.setOnLongClickListener(View.OnLongClickListener {
            et_prompt?.setTextIsSelectable(true)
            false
        })
        // Prompt length cap; the counter shows "length/2000".
        val maxLengthPrompt = 2000
        et_prompt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The watcher removes itself before setText and re-adds itself at the end;
                // otherwise the truncating setText would call onTextChanged again. Pasting 2100
                // characters keeps the first 2000, puts the cursor at 2000 and shows "2000/2000".
                et_prompt?.removeTextChangedListener(this)
                if (p0.toString().length > maxLengthPrompt) {
                    et_prompt?.setText(p0.toString().substring(0, maxLengthPrompt))
                    et_prompt?.setSelection(maxLengthPrompt)
                    prompt_num_view.text = "$maxLengthPrompt/$maxLengthPrompt"
                } else {
                    prompt_num_view.text = "${p0.toString().length}/$maxLengthPrompt"
                }
                et_prompt?.addTextChangedListener(this)
            }

            override fun afterTextChanged(p0: Editable?) {
                // A non-blank prompt highlights the box and counter, enables the bottom button and
                // shows the copy icon; a blank or whitespace-only prompt turns all four off.
                prompt_bg_linear.isSelected = !p0.isNullOrBlank()
                prompt_num_view.isSelected = !p0.isNullOrBlank()
                ll_bottom?.isEnabled = !p0.isNullOrBlank()
                prompt_copy_view.isVisible = !p0.isNullOrBlank()
            }
        })

        et_negative?.movementMethod = ScrollingMovementMethod.getInstance()
        et_negative?.setOnLongClickListener(View.OnLongClickListener {
            et_negative?.setTextIsSelectable(true)
            false
        })
        // Same 2000-character cap and self-removing watcher as the prompt, but this field does not
        // affect the bottom button.
        val maxLengthNegative = 2000
        et_negative?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                et_negative?.removeTextChangedListener(this)
                if (p0.toString().length > maxLengthNegative) {
                    et_negative?.setText(p0.toString().substring(0, maxLengthNegative))
                    et_negative?.setSelection(maxLengthNegative)
                    negative_num_view.text = "$maxLengthNegative/$maxLengthNegative"
                } else {
                    negative_num_view.text = "${p0.toString().length}/$maxLengthNegative"
                }
                et_negative?.addTextChangedListener(this)
            }

            override fun afterTextChanged(p0: Editable?) {
                negative_bg_linear.isSelected = !p0.isNullOrBlank()
                negative_num_view.isSelected = !p0.isNullOrBlank()
                negative_copy_view.isVisible = !p0.isNullOrBlank()
            }
        })

        prompt_copy_view.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Copying is refused for a blank prompt; otherwise the trimmed text goes to the
                // clipboard.
                if (et_prompt?.text.toString().trim().isBlank()) {
                    Toast.makeText(
                        activity,
                        R.string.toast_input_not_null,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                ClipboardUtils.copyText(et_prompt?.text.toString().trim())
                Toast.makeText(activity, getString(R.string.str_copied), Toast.LENGTH_SHORT).show()

                val analytics = Firebase.analytics
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "copy_prompt")
                // The analytics event carries the copied prompt text itself as its content type.
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, et_prompt?.text.toString().trim())
                bundle.commonInfo(this)
                analytics.logEvent("copy_prompt_event", bundle)
            }
        }
        negative_copy_view.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (et_negative?.text.toString().trim().isBlank()) {
                    Toast.makeText(
                        activity,
                        R.string.toast_input_not_null,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                ClipboardUtils.copyText(et_negative?.text.toString().trim())
                Toast.makeText(activity, getString(R.string.str_copied), Toast.LENGTH_SHORT).show()
            }
        }

        prompt_bg_linear.setParentScrollview(sl_content)
        et_prompt?.let { prompt_bg_linear.setEditText(it) }
        negative_bg_linear.setParentScrollview(sl_content)
        et_negative?.let { negative_bg_linear.setEditText(it) }

        prompt_clear.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Clearing through setText also runs the watcher, so the counter drops to 0/2000
                // and the bottom button is disabled.
                et_prompt?.setText("")
                val analytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo(activity)
                analytics.logEvent("clear_prompt", bundle)
            }
        }
        negative_clear.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                et_negative?.setText("")
            }
        }

        // Assigning paint.flags replaces every flag rather than adding one, so anti-aliasing is
        // turned back on next.
        random_tips.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        random_tips.paint.isAntiAlias = true

        randomBg.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Fills both fields from a random entry in the tips list; nextInt needs a list
                // with at least one entry.
                val dreamTipArticleList = DataUtils.getMyDreamTipsData()
                val tipsModel = dreamTipArticleList[Random().nextInt(dreamTipArticleList.size)]
                et_prompt?.setText(tipsModel.promptYes)
                et_negative?.setText(tipsModel.promptNo)
            }
        }

        spinner_ratio?.setOnSpinnerItemSelectedListener(SpinnerItemSelectListener())
        spinner_quality?.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
            override fun onItemSelected(
                parent: NiceSpinner?,
                view: View?,
                position: Int,
                id: Long
            ) {
                logd("item: ${parent?.getItemAtPosition(position)}")
                // Position 0 shows the base price; every other position shows the price plus 2
                // coins. If isShaperCoinDiscount is 1002, the discounted price is shown and the
                // full price is struck through, e.g. discount 3 and base 5 at position 1 show 5
                // and a struck 7.
                if (position == 0) {
                    if (isShaperCoinDiscount == 1002) {
                        tv_discount_coin_count_text?.visibility = View.VISIBLE
                        tv_discount_coin_count_text?.text = "$discountShaperCoinCount"
                        tv_coin_count_text?.text = "$curShaperCoinCount"
                        // Assigning flags replaces the whole set, so anti-aliasing is set again on
                        // the next line.
                        tv_coin_count_text?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        tv_coin_count_text?.paint?.isAntiAlias = true
                        tv_coin_count_text?.setTextColor(ContextCompat.getColor(activity, R.color.COLOR_A38C80))
                    } else {
                        tv_discount_coin_count_text?.visibility = View.GONE
                        tv_coin_count_text?.text = "$curShaperCoinCount"
                        tv_coin_count_text?.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    }
                } else {
                    if (isShaperCoinDiscount == 1002) {
                        tv_discount_coin_count_text?.visibility = View.VISIBLE
                        tv_discount_coin_count_text?.text = "${discountShaperCoinCount + 2}"
                        tv_coin_count_text?.text = "${curShaperCoinCount + 2}"
                        tv_coin_count_text?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        tv_coin_count_text?.paint?.isAntiAlias = true
                        tv_coin_count_text?.setTextColor(ContextCompat.getColor(activity, R.color.COLOR_A38C80))
                    } else {
                        tv_discount_coin_count_text?.visibility = View.GONE
                        tv_coin_count_text?.text = "${curShaperCoinCount + 2}"
                        tv_coin_count_text?.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    }
                }
            }
        })

        // Guidance weight starts at 7.5 within 0..20.
        num_add_view?.setMinValue(0f)
        num_add_view?.setMaxValue(maxNumber)
        num_add_view?.value = 7.5f
        num_add_view?.setOnValueChangeListener {
            // A value above the maximum is pulled back to 20 in the view and the seek bar; any
            // other value moves the seek bar to match.
            if (it > maxNumber) {
                num_add_view?.value = maxNumber
                sb_text_guidance.setProgress(maxNumber)
            } else {
                sb_text_guidance.setProgress(it)
            }
        }

        sb_text_guidance.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                // Dragging the seek bar writes its float progress into the weight view, whose own
                // listener then moves the bar to that same value.
                seekParams?.progressFloat?.let { num_add_view?.value = it }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }
        })

        // The bottom button starts disabled and is enabled only by the prompt watcher once the
        // prompt is non-blank.
        ll_bottom?.isEnabled = false
        ll_bottom?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Checks run in this order, each ending the click with a toast: network, non-blank
                // trimmed prompt, stored user token, and the NSFW word check through DataUtils.
                // Only then is the cost shown.
                if (!NetUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.toast_not_network, Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }

                val prompt = et_prompt?.text.toString().trim()
                if (prompt.isBlank()) {
                    Toast.makeText(
                        activity,
                        R.string.toast_input_not_null,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                val userToken: String = App.prefs.pull("user_token", "")
                if (userToken.isBlank()) {
                    Toast.makeText(activity, getString(R.string.str_data_exception), Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }

                if (DataUtils.isContainNSFW(prompt)) {
                    Toast.makeText(activity, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                showCostCoinTip()
            }
        }

        // Initial price display, matching quality position 0 of the spinner listener above.
        if (isShaperCoinDiscount == 1002) {
            tv_discount_coin_count_text?.visibility = View.VISIBLE
            tv_discount_coin_count_text?.text = "$discountShaperCoinCount"
            tv_coin_count_text?.text = "$curShaperCoinCount"
            tv_coin_count_text?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_coin_count_text?.paint?.isAntiAlias = true
            tv_coin_count_text?.setTextColor(ContextCompat.getColor(this, R.color.COLOR_A38C80))
        } else {
            tv_discount_coin_count_text?.visibility = View.GONE
            tv_coin_count_text?.text = "$curShaperCoinCount"
            tv_coin_count_text?.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        // The adapter starts with no data; rows arrive from the showcase request below.
        showAdapter = DreamArtShowAdapter(null)
        rv_show_list.apply {
            setHasFixedSize(true)
            isFocusable = false
            layoutManager = GridLayoutManager(activity, 2)
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            showAdapter?.setItemClickCallBack(object : DreamArtShowAdapter.ItemClickCallBack {
                // Tapping a showcase card copies its prompt, negative prompt, ratio index and
                // weight into the form, keeping the weight view and seek bar in step.
                override fun onItemClick(position: Int, item: ExampleItemModel, tv: TextView) {
                    et_prompt?.isFocusable = true
                    et_prompt?.setText(item.title)
                    et_negative?.setText(item.negative)
                    spinner_ratio?.selectedIndex = item.ratio
                    num_add_view?.setValue(item.weight)
                    sb_text_guidance.setProgress(item.weight)
                    Toast.makeText(activity, R.string.toast_select_success, Toast.LENGTH_SHORT).show()

                    val analytics = Firebase.analytics
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "show_list_item_pos_$position")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "show_list_item_click")
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "show_list_item_prompt: $item")
                    bundle.commonInfo(activity)
                    analytics.logEvent("select_item", bundle)
                }

                override fun onMyItemClick(position: Int, item: ExampleItemModel, iv: AppCompatImageView) {
                    // The viewer opens at the tapped position and can page through every image URL
                    // currently in the adapter.
                    val imgUrlList = showAdapter?.data?.map { it.imgUrl }.orEmpty()
                    XPopup.Builder(this@MyDreamActivity)
                        .asImageViewer(iv, position, imgUrlList, { _, _ -> }, SmartGlideImageLoader())
                        .show()
                }
            })
            adapter = showAdapter
            // Transparent 16-unit dividers on all sides, edges included, act as even spacing
            // around the two-column grid.
            DividerDecoration.builder(activity).color(Color.TRANSPARENT).size(16, 1).showFirstDivider()
                .showLastDivider().showSideDividers().build().addTo(this)
        }

        ll_question_tips.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                MaterialDialog(activity).show {
                    message(R.string.dream_example_msg)
                    positiveButton(R.string.toast_select_success)
                }
            }
        }

        // The showcase list and its title stay hidden unless the request returns a non-empty list;
        // an empty list or an error keeps them hidden.
        rv_show_list.visibility = View.GONE
        tv_show_case.visibility = View.GONE
        val get = RxHttp.get("https://cdn.example/showcase/dream_show_imgs.json")
        get.toObservable(ShowArtModel::class.java)
            .life(this)
            .subscribe(Consumer { model ->
                runOnUiThread {
                    if(model.items.isNotEmpty()) {
                        rv_show_list.visibility = View.VISIBLE
                        tv_show_case.visibility = View.VISIBLE
                        showAdapter?.setList(model.items)
                    } else {
                        rv_show_list.visibility = View.GONE
                        tv_show_case.visibility = View.GONE
                    }
                }
            }, Consumer { _ ->
                runOnUiThread {
                    rv_show_list.visibility = View.GONE
                    tv_show_case.visibility = View.GONE
                }
            })

        first_tips?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                MaterialDialog(activity).show {
                    title(null, getString(R.string.dream_weight_title_tips))
                    message(null, getString(R.string.dream_weight_msg_tips))
                    positiveButton(R.string.toast_select_success)
                }
            }
        }
        secondTips?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                MaterialDialog(activity).show {
                    title(null, getString(R.string.daili_mode_title_tips))
                    message(null, getString(R.string.daili_mode_msg_tips))
                    positiveButton(R.string.toast_select_success)
                }
            }
        }

        // -1 is the seed meaning "random": doFinalHttp replaces it with randomSeed before sending.
        seed_view?.setNumValue(-1)
        seed_view?.setOnValueChangeCallBack(SeedValueListener())

        val minDenoiseValue = 0f
        val maxDenoiseValue = 1f
        val defDenoiseValue = 0.5f
        denoise_view?.setMinValue(minDenoiseValue)
        denoise_view?.setMaxValue(maxDenoiseValue)
        denoise_view?.value = defDenoiseValue
        // Values above 1 are clamped to 1, while 0 or below resets to the default 0.5 rather than
        // the minimum; typing 0 shows 0.5.
        denoise_view?.setOnValueChangeListener {
            if(it > maxDenoiseValue) {
                denoise_view?.value = maxDenoiseValue
            } else if(it <= 0) {
                denoise_view?.value = defDenoiseValue
            }
        }

        // Steps range from 10 to 50 with a default of 20.
        val minStepsValue = 10
        val maxStepsValue = 50
        val defStepsValue = 20
        num_add_steps?.setMinValue(minStepsValue)
        num_add_steps?.setMaxValue(maxStepsValue)
        num_add_steps?.value = defStepsValue
        num_add_steps?.setOnValueChangeListener {
            // Above 50 the view and bar are clamped to 50; below 10 only the seek bar moves to the
            // default 20 and the view keeps its value; otherwise the bar follows the view.
            if(it > maxStepsValue) {
                num_add_steps?.value = maxStepsValue
                sb_steps?.setProgress(maxStepsValue.toFloat())
            } else if(it < minStepsValue) {
                sb_steps?.setProgress(defStepsValue.toFloat())
            } else {
                sb_steps?.setProgress(it.toFloat())
            }
        }

        sb_steps?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                // Dragging writes the integer progress into the steps view, which in turn moves
                // the bar to that value.
                seekParams?.progress?.let { num_add_steps?.value = it }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }
        })

        try {
            // Prefill from a published image: weight falls back to 7.5 unless positive, steps to
            // 20 unless at least 10, seed to -1 unless positive, and denoise to 0.5 unless
            // positive.
            if(sourceFrom == "publish_info") {
                model?.let {
                    et_prompt?.setText(it.prompt)
                    et_negative?.setText(it.negative_prompt)
                    num_add_view?.setValue(if(it.weight > 0) it.weight else 7.5f)
                    sb_text_guidance.setProgress(if(it.weight > 0) it.weight else 7.5f)
                    num_add_steps?.setValue(if(it.final_steps >= 10) it.final_steps else 20)
                    sb_steps?.setProgress((if(it.final_steps >= 10) it.final_steps else 20).toFloat())
                    seed_view?.setNumValue(if(it.seed > 0) it.seed else -1)
                    denoise_view?.setValue(if(it.denoise > 0) it.denoise else 0.5f)
                }
            } else if(sourceFrom == "from_mine_info") {
                // Prefill from a saved entry keeps default weight and steps and copies only
                // prompt, negative prompt, seed and denoise.
                myModel?.let {
                    et_prompt?.setText(it.prompt)
                    et_negative?.setText(it.negative)
                    num_add_view?.setValue(7.5f)
                    sb_text_guidance.setProgress(7.5f)
                    num_add_steps?.setValue(20)
                    sb_steps?.setProgress(20f)
                    // A seed that does not parse as a Long becomes -1, so a random seed is used.
                    seed_view?.setNumValue(it.seed.toLongOrDefault(-1))
                    // A blank denoise gives 0.5; a non-numeric one throws from toFloat and is
                    // caught below, and since it is the last step nothing else is skipped.
                    denoise_view?.setValue(if(it.denoise.isNullOrBlank()) 0.5f else if(it.denoise?.toFloat()!! > 0) it.denoise?.toFloat()!! else 0.5f)
                }
            }
        } catch (e: Exception) {
            // A malformed saved value leaves the remaining defaults in place
        }
    }

    /**
     * Delivered on the main thread; only the "magic_result_update_coins" message re-reads the
     * stored balance into the label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        if (event.msg == "magic_result_update_coins") {
            val coins: Int = App.prefs.pull("coins", 0)
            tv_coin?.text = "$coins"
        }
    }

    /**
     * Shows the not-enough-coins dialog; its callback opens the coin market and logs the event.
     */
    private fun showCoinsPage() {
        val activity = this
        DialogUtils.showNeedCoinsDialog(activity) {
            ActivityUtils.startIntent(activity, CoinsMarketActivity::class.java)
            val analytics = Firebase.analytics
            val bundle = Bundle()
            bundle.commonInfo(activity)
            analytics.logEvent("control_coins_not_enough", bundle)
        }
    }

    private fun showCostCoinTip() {
        val activity = this
        // Only quality index 1 adds 2 coins here. The charge uses the discounted base when
        // isShaperCoinDiscount is 1002, while curCoins always uses the full base; with discount 3
        // and base 5 at index 1, the charge is 5 and curCoins 7.
        val costCoinModulus = if(spinner_quality?.selectedIndex == 1) 2 else 0
        val currCost = if (isShaperCoinDiscount == 1002) discountShaperCoinCount + costCoinModulus else curShaperCoinCount + costCoinModulus
        val curCoins = curShaperCoinCount + costCoinModulus
        // When the user has chosen not to be reminded, the dialog is skipped and the same balance
        // check runs at once.
        val isNotRemind: Boolean = App.prefs.pull("is_my_dream_not_remind", false)
        if (!isNotRemind) {
            MyDreamCostCoinDialog(activity, currCost, curCoins) {
                val currentCoins: Int = App.prefs.pull("coins", 0)
                // Creation goes ahead only if the balance and the charge are both positive and the
                // balance covers the charge; a balance of 4 against a charge of 5 opens the coins
                // page instead.
                if (currentCoins <= 0 || currCost <= 0 || currentCoins - currCost < 0) {
                    showCoinsPage()
                    return@MyDreamCostCoinDialog
                }
                finalCreate()
            }.show()
        } else {
            val currentCoins: Int = App.prefs.pull("coins", 0)
            if (currentCoins <= 0 || currCost <= 0 || currentCoins - currCost < 0) {
                showCoinsPage()
                return
            }
            finalCreate()
        }
    }

    private fun finalCreate() {
        // Sends 1002 for a VIP user and -1 otherwise.
        val isUserVip: Int = if (App.prefs.pull("pref_is_vip", false)) 1002 else -1
        val index = spinner_ratio?.selectedIndex ?: 0
        // The ratio index maps to a width and height pair, and the quality index maps to a step
        // count; both default to index 0 when a spinner is missing.
        val pair = DataUtils.getRatioData(index)
        val stepsSourceIndex = spinner_quality?.selectedIndex ?: 0
        val steps = DataUtils.getQualityData(stepsSourceIndex)
        doFinalHttp(pair, steps, isUserVip)
    }

    private fun doFinalHttp(pair: Array<Int>, steps: Int, isUserVip: Int) {
        val activity = this
        // The loading dialog shown here is hidden by dealFail or dealNSFWTip on the failure and
        // NSFW paths.
        CreateLoadingDialog.show(activity, false, { })
        val userToken: String = App.prefs.pull("user_token", "")
        // -1 from the seed view, or no seed view, means random, so the global randomSeed is sent
        // instead.
        var seedVal: Long = seed_view?.getNumValue() ?: -1
        if(seedVal == -1L) {
            seedVal = randomSeed
        }
        // Uses the steps view value when it is positive, otherwise 20.
        val stepsImg = if((num_add_steps?.value ?: 20) > 0) num_add_steps?.value ?: 20 else 20
        // The time and token pair is reused for the coin-deduction request, so both requests carry
        // the same values.
        val timeToken = ParamUtils.getTimeToken()
        val call = RxHttp.postForm("http://203.0.113.10/darkeight_task_id")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("my_token", userToken)
            .add("width", pair[0])
            .add("height", pair[1])
            .add("num_inference_steps", steps)
            .add("type", -1)
            .add("model_select_type", -1)
            .add("num_outputs", 1)
            .add("model_type", 10000)
            .add("open_enhance", 1002)
            .add("prompt", et_prompt?.text.toString().trim())
            .add("negative_prompt", et_negative?.text.toString().trim())
            .add("is_vip", isUserVip)
            .add("guidance_scale", num_add_view?.getValue() ?: 7.5f)
            .add("guidance_scale_image", num_add_view?.getValue() ?: 7.5f)
            .add("num_inference_steps_image", stepsImg)
            .add("seed", seedVal)
            .add("restore_faces", false)
            .add("enable_hr", false)
            .add("denoising_strength", denoise_view?.getValue() ?: 0.5f)
            .add("hr_second_pass_steps", 20)
            .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B")
            .add("hr_scale", 2)
            .add("batch_size", 1)
            .toObservable(TaskModel::class.java)
            .flatMap(TaskResultFunction(timeToken, isUserVip))
        // Results are handled on the UI thread because they change views, show toasts and start
        // the next request.
        call.life(activity).subscribe(Consumer { model ->
            runOnUiThread {
                if (model.status == "SUCCESS") {//成功
                    logd("model: $model")
                    if (model.result.isNotEmpty()) {//有值
                        // Only a reply with exactly one result continues; any other non-empty
                        // count returns with no further action.
                        if (model.result.size != 1) {
                            return@runOnUiThread
                        }
                        // This task id marks a prompt rejected as NSFW: the tip is shown and no
                        // coins are deducted.
                        if (model.task_id == "aaaa-aaaa-aaaa-aaaa") {
                            dealNSFWTip()
                        } else {//没有命中敏感词汇
                            // 底层更新【扣除奇迹币】
                            val cost = if (spinner_quality?.selectedIndex == 1) 2 else 0
                            val coin = if (isShaperCoinDiscount == 1002) discountShaperCoinCount + cost else curShaperCoinCount + cost
                            // The isOpenNewDB flag picks which coin-update endpoint receives the
                            // deduction.
                            val updateCall =
                                RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                                    .add("time", timeToken[0])
                                    .add("token", timeToken[1])
                                    .add("device_id", MY_UUID)
                                    .add("user_token", userToken)
                                    .add("type", 1001)
                                    .add("coins", coin)
                                    .toObservable(UserModel::class.java)
                            // On success the consumer receives the task model and every setting
                            // actually sent, with 10000 matching the model_type in the form;
                            // failures go to DreamFailConsumer.
                            updateCall.life(activity)
                                .subscribe(
                                    DreamSuccessConsumer(model, activity, stepsImg, seedVal, steps, pair, 10000, isUserVip),
                                    DreamFailConsumer(activity)
                                )
                        }
                    } else {//没有结果
                        // A successful status with an empty result list counts as a failure.
                        dealFail()
                    }
                } else if (model.status == "FAILURE") {//失败
                    dealFail()
                    logd("control fail: ${model.status}")
                }
            }
        }, Consumer {
            // Network or parsing errors from either stage of the task call end in the same failure
            // toast.
            logd("control err: ${it.message}")
            dealFail()
        })
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it shows the NSFW toast and
     * hides the loading dialog.
     */
    private fun dealNSFWTip() {
        val activity = this
        runOnUiThread {
            Toast.makeText(activity, getString(R.string.str_nsfw_tip), Toast.LENGTH_SHORT).show()
            CreateLoadingDialog.hide()
        }
    }

    /**
     * Public and posted to the UI thread, so callers on any thread can report failure; it shows
     * the failure toast and hides the loading dialog.
     */
    fun dealFail() {
        val activity = this
        runOnUiThread {
            Toast.makeText(activity, R.string.fail_tips, Toast.LENGTH_SHORT).show()
            CreateLoadingDialog.hide()
        }
    }

    override fun onDestroy() {
        // Unregisters before the base teardown, so onEvent is no longer called on a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Layout inflated by BaseActivity before initView looks up the views.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_my_dream
    }
}

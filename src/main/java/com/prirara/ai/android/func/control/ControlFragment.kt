/*
 * Lets the user pick one reference image, write a prompt and a negative prompt, tune guidance,
 * steps, seed, denoise, output ratio and quality, and then submit a generation task that costs
 * coins. initView wires the widgets, loads the model list and starts initService, which fetches
 * storage credentials and builds cosXmlService asynchronously. The picker result flows through
 * onActivityResult into analyticalSelectResults, which fills selectPath and selectRatio. The
 * submit button runs a chain in order: showCostCoinTip checks coins, postVideo uploads the image,
 * finalCreate checks the aspect ratio, and doFinalHttp submits the task, polls it, and deducts
 * coins on success. The nested engine and listener classes plug into the picker for permission
 * denial, sandbox copying, compression and cropping.
 */
package com.prirara.ai.android.func.control

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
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
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.FileUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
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
import com.prirara.ai.android.api.ApiHttp
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.URL_NSFW_TIP_NEW
import com.prirara.ai.android.cons.URL_YOU_DEFAULT
import com.prirara.ai.android.cons.URL_YOU_DEFAULT_NEW
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.curControl1CoinCount
import com.prirara.ai.android.cons.discountControl1CoinCount
import com.prirara.ai.android.cons.isControl1CoinDiscount
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.randomSeed
import com.prirara.ai.android.dialog.ControlCostCoinDialog
import com.prirara.ai.android.dialog.CreateLoadingDialog
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.helper.GlideEngine
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ModelItemModel
import com.prirara.ai.android.models.MyModel
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.models.ResultModel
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
import com.prirara.ai.android.views.MyEditTextLinearLayout
import com.prirara.ai.android.views.NumberAddSubFloatView
import com.prirara.ai.android.views.NumberAddSubTextView
import com.prirara.ai.android.views.SeedView
import com.prirara.ai.android.views.spinner.NiceSpinner
import com.prirara.ai.android.views.spinner.OnSpinnerItemSelectedListener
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
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import java.io.File
import java.util.ArrayList

import rxhttp.wrapper.param.RxHttp

import top.zibin.luban.Luban
import com.prirara.ai.android.func.avatar.CropImageEngine
import com.prirara.ai.android.func.avatar.CompressListener
import com.prirara.ai.android.func.more.SeedValueListener
import com.prirara.ai.android.func.more.SpinnerItemSelectListener

/**
 * Works only inside ControlActivity, because onAttach casts the host context to it. Attaching the
 * fragment to any other host throws a ClassCastException.
 */
class ControlFragment : Fragment() {

  private lateinit var ll_item: RelativeLayout
  /**
   * Set once in onAttach. It serves as the Context for toasts, dialogs and resources, and every
   * network callback uses it to return to the UI thread through runOnUiThread.
   */
  lateinit var mActivity: ControlActivity

  /**
   * Holds the main prompt. Its watcher caps it at 1000 characters, and the trimmed text is what
   * gets submitted and what the copy button puts on the clipboard.
   */
  lateinit var et_prompt: TextInputEditText
  /**
   * Holds the negative prompt. Its watcher caps it at 300 characters, and the trimmed text is sent
   * as negative_prompt.
   */
  lateinit var et_negative: TextInputEditText

  private lateinit var ll_bottom: LinearLayoutCompat
  private lateinit var modelAdapter: ControlModelAdapter
  private lateinit var spinner_ratio: NiceSpinner
  private lateinit var spinner_quality: NiceSpinner
  private lateinit var tv_discount_coin_count_text: AppCompatTextView
  private lateinit var tv_coin_count_text: AppCompatTextView
  /**
   * Guidance scale, kept between 0 and maxNumber and mirrored both ways with the guidance seek
   * bar. doFinalHttp sends this one value as both guidance_scale and guidance_scale_image.
   */
  lateinit var num_add_view: NumberAddSubFloatView
  private lateinit var seed_view: SeedView
  /**
   * Denoising strength, limited to the range 0 to 1 with a default of 0.5. It is sent unchanged as
   * denoising_strength.
   */
  lateinit var denoise_view: NumberAddSubFloatView
  private lateinit var num_add_steps: NumberAddSubTextView
  private lateinit var sb_steps: IndicatorSeekBar
  private lateinit var iv_input_close: AppCompatImageView
  private lateinit var iv_item_style: AppCompatImageView
  private lateinit var animation_view: LottieAnimationView
  /**
   * Upper bound for the guidance value. It is applied as the view's maximum and enforced again in
   * the view's change listener.
   */
  private var maxNumber = 20f
  private var scale = 2

  /**
   * Stays null until initService receives two usable credential fields. postVideo refuses to
   * upload while it is null and triggers a new credential fetch instead.
   */
  private var cosXmlService: CosXmlService? = null

  /**
   * Local file path of the accepted image, or blank when no image is chosen. The submit button is
   * enabled only when this path and the trimmed prompt are both non-blank.
   */
  private var selectPath: String = ""
  /**
   * Aspect ratio the cropper reported for the chosen image. finalCreate compares it, rounded to
   * one decimal, against the width/height ratio of the selected output size.
   */
  private var selectRatio: Float = 0f
  /**
   * Set to the public URL of the uploaded object after postVideo's upload succeeds.
   */
  private var serverImgUrl: String = ""
  /**
   * Model picked in the horizontal list, or null when none is picked. finalCreate sends its type,
   * or 10 when it is null.
   */
  var selectEngine: ModelItemModel? = null

  companion object {}

  /**
   * The cast here is the only place mActivity is assigned, so the field is ready before
   * onViewCreated runs.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    this.mActivity = context as ControlActivity
  }


  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_control, container, false)
  }

  /**
   * initView looks up every view through requireView(), so it can only run from here, once the
   * layout has been inflated.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initView()
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initView() {
    ll_item = requireView().findViewById(R.id.ll_item)
    val scrollView: NestedScrollView = requireView().findViewById(R.id.scrollView)
    et_prompt = requireView().findViewById(R.id.et_prompt)
    val tvEditNum: AppCompatTextView = requireView().findViewById(R.id.tv_num)
    val promptLayout: MyEditTextLinearLayout = requireView().findViewById(R.id.ll_prompt)
    ll_bottom = requireView().findViewById(R.id.ll_bottom)
    val ivPromptCopy: AppCompatImageView = requireView().findViewById(R.id.iv_prompt_copy)
    et_negative = requireView().findViewById(R.id.et_negative)
    val tvNegativeNum: AppCompatTextView = requireView().findViewById(R.id.tv_negative_num)
    val negativeLayout: MyEditTextLinearLayout = requireView().findViewById(R.id.ll_negative)
    val ivNegativeCopy: AppCompatImageView = requireView().findViewById(R.id.iv_negative_copy)
    val ivClearPrompt: AppCompatImageView =
        requireView().findViewById(R.id.iv_clear_prompt_content)
    val ivClearNegative: AppCompatImageView =
        requireView().findViewById(R.id.iv_clear_negative_content)
    iv_input_close = requireView().findViewById(R.id.iv_input_close)
    animation_view = requireView().findViewById(R.id.animation_view)
    iv_item_style = requireView().findViewById(R.id.iv_item_style)
    spinner_ratio = requireView().findViewById(R.id.spinner_ratio)
    spinner_quality = requireView().findViewById(R.id.spinner_quality)
    val recyclerView: RecyclerView = requireView().findViewById(R.id.model_recyclerView)
    tv_discount_coin_count_text = requireView().findViewById(R.id.tv_discount_coin_count_text)
    tv_coin_count_text = requireView().findViewById(R.id.tv_coin_count_text)
    val tvModelEmpty: AppCompatTextView =
        requireView().findViewById(R.id.tv_model_empty)
    val tvCostHelp: AppCompatTextView = requireView().findViewById(R.id.tv_cost_help)
    val ivTitleHelp: AppCompatImageView = requireView().findViewById(R.id.iv_title_help)
    num_add_view = requireView().findViewById(R.id.number_add_t2i_guidance)
    val sbGuidance: IndicatorSeekBar = requireView().findViewById(R.id.sb_guidance)
    seed_view = requireView().findViewById(R.id.seed_view)
    denoise_view = requireView().findViewById(R.id.denoise_view)
    num_add_steps = requireView().findViewById(R.id.number_add_t2i_steps)
    sb_steps = requireView().findViewById(R.id.sb_steps)
    val tvRuleA: AppCompatTextView = requireView().findViewById(R.id.tv_rule_a)
    val tvRuleB: AppCompatTextView = requireView().findViewById(R.id.tv_rule_b)

    // Started before any listener is wired, so the credentials have the whole editing time to
    // arrive before the user submits.
    initService()

    ll_item.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        selectImages()
      }
    }
    // The scroll view takes focus ahead of its children and requests focus on every touch, so
    // touching outside the edit texts takes focus away from them. Returning false lets the touch
    // go on to scroll as usual.
    scrollView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    scrollView.isFocusable = true
    scrollView.isFocusableInTouchMode = true
    scrollView.setOnTouchListener { v, _ ->
      v.requestFocusFromTouch()
      false
    }
    et_prompt.movementMethod = ScrollingMovementMethod.getInstance()
    // A long press first makes the text selectable. Returning false lets the default long-click
    // handling show the selection in the same gesture.
    et_prompt.setOnLongClickListener {
      et_prompt.setTextIsSelectable(true)
      false
    }
    et_prompt.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      @SuppressLint("SetTextI18n")
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The listener removes itself before setText, so the truncation does not call back into
        // this method, and it re-attaches itself at the end. Example: pasting 1200 characters
        // keeps the first 1000, puts the cursor at 1000 and shows "1000/1000".
        et_prompt.removeTextChangedListener(this)
        if (s.toString().length > 1000) {
          et_prompt.setText(s.toString().substring(0, 1000))
          et_prompt.setSelection(1000)
          tvEditNum.text = "${1000}/${1000}"
        } else {
          tvEditNum.text = "${s.toString().length}/${1000}"
        }
        et_prompt.addTextChangedListener(this)
      }

      override fun afterTextChanged(s: Editable?) {
        // A blank or null text clears the highlight and hides the copy icon. Submit is enabled
        // only when the prompt is non-blank and an image path is set, the same rule that the image
        // callbacks apply.
        promptLayout.isSelected = !(s == null || s.isBlank())
        tvEditNum.isSelected = !(s == null || s.isBlank())
        ll_bottom.isEnabled = !(s == null || s.isBlank()) && selectPath.isNotBlank()
        ivPromptCopy.visibility = if (s == null || s.isBlank()) View.GONE else View.VISIBLE
      }

    })

    et_negative.movementMethod = ScrollingMovementMethod.getInstance()
    et_negative.setOnLongClickListener {
      et_negative.setTextIsSelectable(true)
      false
    }
    et_negative.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      @SuppressLint("SetTextI18n")
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Same self-detaching truncation as the prompt, with a 300-character limit. Example: 350
        // characters become 300 and the counter reads "300/300".
        et_negative.removeTextChangedListener(this)
        if (s.toString().length > 300) {
          et_negative.setText(s.toString().substring(0, 300))
          et_negative.setSelection(300)
          tvNegativeNum.text = "${300}/${300}"
        } else {
          tvNegativeNum.text = "${s.toString().length}/${300}"
        }
        et_negative.addTextChangedListener(this)
      }

      override fun afterTextChanged(s: Editable?) {
        // Only the negative box's styling and copy icon depend on this text; the submit button's
        // state does not.
        negativeLayout.isSelected = !(s == null || s.isBlank())
        tvNegativeNum.isSelected = !(s == null || s.isBlank())
        ivNegativeCopy.visibility = if (s == null || s.isBlank()) View.GONE else View.VISIBLE
      }

    })

    // Copies the trimmed prompt to the clipboard. A blank prompt shows the enter-prompt toast
    // instead. The analytics event carries the prompt text itself in the content-type parameter.
    ivPromptCopy.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        if (et_prompt.text.toString().trim().isBlank()) {
          Toast.makeText(mActivity, R.string.enter_prompt, Toast.LENGTH_SHORT).show()
          return@setOnClickListener
        }
        ClipboardUtils.copyText(et_prompt.text.toString().trim())
        val tip = getString(R.string.str_copied)
        Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show()
        Firebase.analytics.logEvent("copy_prompt_event") {
          param(
              FirebaseAnalytics.Param.ITEM_NAME,
              "copy_prompt"
          )
          param(
              FirebaseAnalytics.Param.CONTENT_TYPE,
              et_prompt.text.toString().trim()
          )
          commonInfo(bundle, mActivity)
        }
      }
    }

    // Same as the prompt copy, but it logs no analytics event.
    ivNegativeCopy.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        if (et_negative.text.toString().trim().isBlank()) {
          Toast.makeText(mActivity, R.string.enter_prompt, Toast.LENGTH_SHORT).show()
          return@setOnClickListener
        }
        ClipboardUtils.copyText(et_negative.text.toString().trim())
        val tip = getString(R.string.str_copied)
        Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show()
      }
    }

    promptLayout.setParentScrollview(scrollView)
    promptLayout.setEditText(et_prompt)

    negativeLayout.setParentScrollview(scrollView)
    negativeLayout.setEditText(et_negative)

    ivClearPrompt.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        et_prompt.setText("")
        Firebase.analytics.logEvent("clear_prompt") {
          commonInfo(bundle, mActivity)
        }
      }
    }

    ivClearNegative.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        et_negative.setText("")
      }
    }

    // Clears the chosen image: it restores the camera placeholder and the default background,
    // hides the close icon and the animation, and empties selectPath. Because the path is now
    // blank, the recomputed enabled state always disables submit.
    iv_input_close.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        iv_item_style.setImageResource(R.drawable.icon_camera)
        ll_item.setBackgroundResource(R.drawable.my_bg_item)
        iv_input_close.visibility = View.GONE
        animation_view.visibility = View.GONE
        selectPath = ""
        ll_bottom.isEnabled = et_prompt.text.toString().trim().isNotBlank() && selectPath.isNotBlank()
      }
    }

    spinner_ratio.setOnSpinnerItemSelectedListener(SpinnerItemSelectListener())
    // Updates the price labels whenever the quality changes. Position 0 shows the base price and
    // any other position adds 2 coins. When the discount flag equals 1002, the discounted price is
    // shown and the original price is struck through in gray. Example: base 10, discount 8,
    // position 1 shows "10" and a struck "12".
    spinner_quality.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
      override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
        logd("item: ${parent?.getItemAtPosition(position).toString()}")
        if (position == 0) {
          if (isControl1CoinDiscount == 1002) {
            tv_discount_coin_count_text.visibility = View.VISIBLE
            tv_discount_coin_count_text.text =
                discountControl1CoinCount.toString()
            tv_coin_count_text.text = curControl1CoinCount.toString()
            tv_coin_count_text.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_coin_count_text.paint.isAntiAlias = true
            tv_coin_count_text.setTextColor(
                ContextCompat.getColor(mActivity, R.color.gray_color)
            )
          } else {
            tv_discount_coin_count_text.visibility = View.GONE
            tv_coin_count_text.text = curControl1CoinCount.toString()
            tv_coin_count_text.setTextColor(
                ContextCompat.getColor(mActivity, R.color.color_black_242e3)
            )
          }
        } else {
          if (isControl1CoinDiscount == 1002) {
            tv_discount_coin_count_text.visibility = View.VISIBLE
            tv_discount_coin_count_text.text =
                (discountControl1CoinCount + 2).toString()
            tv_coin_count_text.text = (curControl1CoinCount + 2).toString()
            tv_coin_count_text.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_coin_count_text.paint.isAntiAlias = true
            tv_coin_count_text.setTextColor(
                ContextCompat.getColor(mActivity, R.color.gray_color)
            )
          } else {
            tv_discount_coin_count_text.visibility = View.GONE
            tv_coin_count_text.text = (curControl1CoinCount + 2).toString()
            tv_coin_count_text.setTextColor(
                ContextCompat.getColor(mActivity, R.color.color_black_242e3)
            )
          }
        }
      }
    })

    // Model list
    modelAdapter = ControlModelAdapter(null)
    recyclerView.apply {
      setHasFixedSize(true)
      isNestedScrollingEnabled = false
      layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
      // When a model of a different type replaces an earlier pick, both spinners, guidance, steps,
      // seed and denoise go back to their defaults. The first pick, where selectEngine is null,
      // and a pick of the same type keep the current settings.
      modelAdapter.setItemClickCallBack(object : ControlModelAdapter.ItemClickCallBack {
        override fun onItemClick(position: Int, model: ModelItemModel, select: Boolean) {
          //选择的model不一样的话，其他参数还原
          if (!(selectEngine == null || selectEngine!!.type == model.type)) {
            spinner_quality.selectedIndex = 0
            spinner_ratio.selectedIndex = 0
            denoise_view.value = 0.5f
            num_add_view.value = 7.5f
            sbGuidance.setProgress(7.5f)
            num_add_steps.value = 20
            seed_view.setNumValue(-1)
            sb_steps.setProgress(20f)
          }
          // The adapter reports whether the item is now selected. A deselect sets this to null, so
          // finalCreate falls back to type 10.
          selectEngine = if (select) model else null
          Firebase.analytics.logEvent("control_engine_select_event") {
            param(
                FirebaseAnalytics.Param.ITEM_ID,
                "control_engine_select_pos_${position}"
            )
            param(
                FirebaseAnalytics.Param.ITEM_NAME,
                "control_engine_select_item_click"
            )
            param(
                FirebaseAnalytics.Param.CONTENT_TYPE,
                "control_engine_select_type:${model.type}"
            )
            commonInfo(bundle, mActivity)
          }
        }
      })
      (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
      adapter = modelAdapter
      // Adds transparent 16dp gaps before the first item, between items and after the last one.
      DividerDecoration.builder(mActivity)
          .color(Color.TRANSPARENT)
          .size(16, TypedValue.COMPLEX_UNIT_DIP)
          .showFirstDivider()
          .showLastDivider()
          .showSideDividers()
          .build().addTo(this)
    }

    // An empty list shows the empty-state text. A failed request hides that text and leaves the
    // adapter empty.
    ApiHttp.getControlModels(mActivity, { it: MyModel ->
      logd("model items yes")
      if (it.items.isNotEmpty()) {
        tvModelEmpty.visibility = View.GONE
        logd("it.items: ${it.items}")
        modelAdapter.setList(it.items)
      } else {
        tvModelEmpty.visibility = View.VISIBLE
      }
    }, { it: Throwable ->
      tvModelEmpty.visibility = View.GONE
      logd("model items no: ${it.message}")
    })

    tvCostHelp.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        val dialog = MaterialDialog(mActivity)
        dialog.message(R.string.i2i_cost_help_tip)
        dialog.positiveButton(R.string.confirm)
        dialog.show()
      }
    }

    ivTitleHelp.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        val dialog = MaterialDialog(mActivity)
        dialog.title(R.string.tencent_rule_title)
        dialog.message(R.string.control_rule)
        dialog.positiveButton(R.string.confirm)
        dialog.show()
      }
    }

    tvRuleA.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        val dialog = MaterialDialog(mActivity)
        dialog.title(-1, getString(R.string.txt_privacy))
        dialog.message(-1, getString(R.string.txt_privacy_content))
        dialog.positiveButton(R.string.confirm)
        dialog.show()
      }
    }

    tvRuleB.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        val dialog = MaterialDialog(mActivity)
        dialog.title(-1, getString(R.string.text_title_terms))
        dialog.message(-1, getString(R.string.text_content_terms))
        dialog.positiveButton(R.string.confirm)
        dialog.show()
      }
    }

    //底部功能
    ll_bottom.isEnabled = false
    // Checks run in this order: network, non-blank prompt, a chosen image, a stored user token,
    // and the prompt word filter. The first check that fails shows its toast and stops. Only when
    // all pass does showCostCoinTip start the charge-and-upload chain.
    ll_bottom.setOnClickListener {
      if (BtnUtils.isValidClick()) {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
          Toast.makeText(mActivity, R.string.no_net, Toast.LENGTH_SHORT).show()
          return@setOnClickListener
        }
        val prompt = et_prompt.text.toString().trim()
        if (prompt.isBlank()) {
          Toast.makeText(mActivity, R.string.enter_prompt, Toast.LENGTH_SHORT).show()
          return@setOnClickListener
        }
        if (selectPath.isBlank()) {
          val selectTip = getString(R.string.str_upload_image)
          Toast.makeText(mActivity, selectTip, Toast.LENGTH_SHORT).show()
          return@setOnClickListener
        }
        if (App.prefs.pull("user_token", "").isBlank()) {
          val noLoginTip = getString(R.string.str_data_exception)
          Toast.makeText(mActivity, noLoginTip, Toast.LENGTH_SHORT).show()
          return@setOnClickListener
        }
        if (DataUtils.isContainNSFW(prompt)) {
          val tip = getString(R.string.str_nsfw_tip)
          Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show()
          return@setOnClickListener
        }
        showCostCoinTip()
      }
    }

    /**
     *
     * 高级参数
     * */
    num_add_view.setMinValue(0f)
    // Entered values above maxNumber snap back to maxNumber and move the seek bar to match.
    // Example: typing 25 gives 20. Values in range only move the seek bar.
    num_add_view.setMaxValue(maxNumber)
    num_add_view.value = 7.5f
    num_add_view.setOnValueChangeListener {
      if (it > maxNumber) {
        num_add_view.value = maxNumber
        sbGuidance.setProgress(maxNumber)
      } else {
        sbGuidance.setProgress(it)
      }
    }
    // Dragging the seek bar writes its float progress back into the number view, which closes the
    // two-way sync.
    sbGuidance.setOnSeekChangeListener(object : OnSeekChangeListener {
      override fun onSeeking(seekParams: SeekParams?) {
        seekParams?.let {
          num_add_view.value = it.progressFloat
        }
      }

      override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
      }

      override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
      }

    })

    //开始按钮价格变化
    if (isControl1CoinDiscount == 1002) {
      tv_discount_coin_count_text.visibility = View.VISIBLE
      tv_discount_coin_count_text.text = discountControl1CoinCount.toString()
      tv_coin_count_text.text = curControl1CoinCount.toString()
      tv_coin_count_text.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
      tv_coin_count_text.paint.isAntiAlias = true
      tv_coin_count_text.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_color))
    } else {
      tv_discount_coin_count_text.visibility = View.GONE
      tv_coin_count_text.text = curControl1CoinCount.toString()
      tv_coin_count_text.setTextColor(
          ContextCompat.getColor(mActivity, R.color.color_black_242e3)
      )
    }
    // -1 stands for a random seed. doFinalHttp swaps -1 for randomSeed when it submits.
    seed_view.setNumValue(-1)
    seed_view.setOnValueChangeCallBack(SeedValueListener())
    denoise_view.setMinValue(0f)
    denoise_view.setMaxValue(1f)
    denoise_view.value = 0.5f
    // A value above 1 is clamped to 1, and a value of 0 or below is reset to the default 0.5.
    // Example: 0 becomes 0.5.
    denoise_view.setOnValueChangeListener {
      if (it > 1f) {
        denoise_view.value = 1f
      } else if (it <= 0f) {
        denoise_view.value = 0.5f
      }
    }
    num_add_steps.setMinValue(10)
    num_add_steps.setMaxValue(50)
    num_add_steps.value = 20
    // A value above 50 snaps to 50, and a value from 10 to 50 moves the seek bar to the same
    // number.
    num_add_steps.setOnValueChangeListener {
      if (it > 50) {
        num_add_steps.value = 50
        sb_steps.setProgress(50f)
      } else if (it < 10) {
        sb_steps.setProgress(20f)
      } else {
        sb_steps.setProgress(it.toFloat())
      }
    }
    // Dragging writes the integer progress into the steps view.
    sb_steps.setOnSeekChangeListener(object : OnSeekChangeListener {
      override fun onSeeking(seekParams: SeekParams?) {
        seekParams?.let {
          num_add_steps.value = it.progress
        }
      }

      override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
      }

      override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
      }

    })
    // Pre-fills the form only when the host reports the "publish_info" source and has a model.
    // Fields that are missing or too small fall back to the defaults: weight above 0 else 7.5,
    // steps of 10 or more else 20, seed above 0 else -1, denoise above 0 else 0.5. Example:
    // final_steps 8 gives 20. Any exception is swallowed, which leaves the remaining defaults in
    // place.
    try {
      if (this::mActivity.isInitialized && mActivity.getSourceFrom() == "publish_info") {
        val publishModel: PublishImageResultModel? = mActivity.getModel()
        if (publishModel != null) {
          et_prompt.setText(publishModel.prompt)
          et_negative.setText(publishModel.negative_prompt)
          num_add_view.value = if (publishModel.weight > 0) {
            publishModel.weight.toFloat()
          } else {
            7.5f
          }
          sbGuidance.setProgress(
              if (publishModel.weight > 0) {
                publishModel.weight.toFloat()
              } else {
                7.5f
              }
          )
          num_add_steps.value = if (publishModel.final_steps >= 10) {
            publishModel.final_steps
          } else {
            20
          }
          sb_steps.setProgress(
              if (publishModel.final_steps >= 10) {
                publishModel.final_steps.toFloat()
              } else {
                20f
              }
          )
          seed_view.setNumValue(if (publishModel.seed > 0) {
            publishModel.seed
          } else {
            -1
          })
          denoise_view.value = if (publishModel.denoise > 0) {
            publishModel.denoise.toFloat()
          } else {
            0.5f
          }
        }
      }
    } catch (_: Exception) {
    }
  }

  /**
   * Computes the charge: quality index 1 adds 2, and the discount flag 1002 switches the base to
   * the discounted count. originNum is always the undiscounted amount shown in the dialog.
   * Example: base 10, discount 8, quality 1 gives realNum 10 and originNum 12.
   */
  private fun showCostCoinTip() {
    var isQuality = false
    if (this::spinner_quality.isInitialized) {
      isQuality = spinner_quality.selectedIndex == 1
    }
    val addNum = if (isQuality) 2 else 0
    val realNum = if (isControl1CoinDiscount == 1002) {
      discountControl1CoinCount + addNum
    } else {
      curControl1CoinCount + addNum
    }
    val originNum = curControl1CoinCount + addNum
    val hasShowTip = App.prefs.pull("is_control1_not_remind", false)
    // When the do-not-remind preference is set, the dialog is skipped and the stored coin balance
    // is checked at once. Otherwise the same check runs in the dialog's callback.
    if (hasShowTip) {
      val coins = App.prefs.pull("coins", 0)
      // The upload starts only when both the balance and the charge are positive and the balance
      // covers the charge. Example: 9 coins against a charge of 10 opens the coin purchase page
      // instead.
      if (coins > 0 && realNum > 0 && coins - realNum >= 0) {
        postVideo()
      } else {
        showCoinsPage()
      }
    } else {
      val back = MyCallBack<Boolean> {
        val coins = App.prefs.pull("coins", 0)
        if (coins > 0 && realNum > 0 && coins - realNum >= 0) {
          postVideo()
        } else {
          showCoinsPage()
        }
      }
      ControlCostCoinDialog(mActivity, realNum, originNum, back).show()
    }
  }

  /**
   * Shows the not-enough-coins dialog. Its confirm action opens the coin market and logs an
   * analytics event.
   */
  private fun showCoinsPage() {
    DialogUtils.showNeedCoinsDialog(mActivity) { _ ->
      ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)
      Firebase.analytics.logEvent("control_coins_not_enough") {
        commonInfo(bundle, mActivity)
      }
    }
  }

  /**
   * Configures the picker for one image only, with the camera tile shown and GIFs hidden. It
   * returns right after a single pick and runs the sandbox, compress and crop engines. Camera
   * output and sandbox queries use the folder from getSandboxCameraOutputPath. The result comes
   * back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
   */
  private fun selectImages() {
    forSelectResult(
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
            .setSelectionMode(SelectModeConfig.SINGLE) // 单选
            .setLanguage(-1)
            .setQuerySortOrder("")
            .setOutputCameraDir(getSandboxCameraOutputPath())
            .setOutputAudioDir(getSandboxCameraOutputPath())
            .setQuerySandboxDir(getSandboxCameraOutputPath())
            .isDisplayTimeAxis(false)
            .isOnlyObtainSandboxDir(false)
            .isPageStrategy(false)
            .isOriginalControl(false)
            .isDisplayCamera(true) // 是否显示拍照
            .isOpenClickSound(false)
            .isFastSlidingSelect(false)
            .isWithSelectVideoImage(false)
            .isPreviewFullScreenMode(true)
            .isVideoPauseResumePlay(false)
            .isPreviewZoomEffect(false)
            .isPreviewImage(true) // 是否可预览图片
            .isPreviewVideo(false)
            .isPreviewAudio(false)
            .setGridItemSelectAnimListener(null)
            .setSelectAnimListener(null)
            .isMaxSelectEnabledMask(true)
            .isDirectReturnSingle(true)
            .setMaxSelectNum(1) // 最大可选择图片数量
            .setMaxVideoSelectNum(0)
            .setRecyclerAnimationMode(-1)
            .isGif(false) // 是否显示gif图片
    )
  }

  /**
   * Launches the picker for a result, so the selection is delivered to this fragment's
   * onActivityResult.
   */
  private fun forSelectResult(selectionModel: PictureSelectionModel) {
    selectionModel.forResult(PictureConfig.CHOOSE_REQUEST)
  }

  /**
   * Creates a "Sandbox" folder under the app's external files directory when it is missing. The
   * returned path ends with a separator.
   */
  fun getSandboxCameraOutputPath():String{
    val externalFilesDir= mActivity.getExternalFilesDir("")
    val customFile= File(externalFilesDir?.absolutePath+"","Sandbox")
    if (!customFile.exists()){
      customFile.mkdirs()
    }
    return customFile.absolutePath + File.separator
  }

  /**
   * Parses results only for RESULT_OK with the choose or camera request codes. A cancel is only
   * logged, and other result codes are ignored.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (resultCode) {
      Activity.RESULT_OK -> if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
        val selectList = PictureSelector.obtainSelectorList(data)
        analyticalSelectResults(selectList)
      }

      Activity.RESULT_CANCELED ->
        logd("onActivityResult PictureSelector Cancel")
    }
  }

  /**
   * Picks the file to use: the crop path first, then the compress path, then the real path, with
   * the size taken from the file on disk or from media.size. In single mode the list holds at most
   * one item. With more items the last one would win. Width and height that are still 0 are probed
   * from the image or video file.
   */
  private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
    var imgUrl = ""
    var imgSize = 0L
    var cropImgRatio = 0f
    for (media in result) {
      val path: String
      cropImgRatio = media.cropResultAspectRatio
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
      if (!media.cutPath.isNullOrBlank()) {
        path = media.cutPath
        imgUrl = path
        imgSize = File(media.cutPath.toString()).length()
        val cutW = media.cropImageWidth
        val cutH = media.cropImageHeight
      } else if (!media.compressPath.isNullOrBlank()) {
        //压缩过,此时Path就是压缩后的路径
        logd(
            "压缩大小:" + PictureFileUtils
                .formatAccurateUnitFileSize(File(media.compressPath.toString()).length())
        )
        path = media.compressPath
        imgUrl = path
        imgSize = File(media.compressPath.toString()).length()
        val cutW = media.width
        val cutH = media.height
      } else {
        //原图地址
        path = media.realPath
        imgUrl = path
        imgSize = media.size
        val cutW = media.width
        val cutH = media.height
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
      logd(
          "原始宽高: " + media.width + "x" + media.height
      )
      logd(
          "裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight
      )
      logd(
          "文件大小: " + PictureFileUtils
              .formatAccurateUnitFileSize(media.size)
      )
      logd("文件时长: " + media.duration)
    }
    val finalImgUrl = imgUrl
    val finalImgSize = imgSize
    val finalRatio = cropImgRatio
    // Validates and applies the pick on the UI thread, since it touches views and the fields that
    // the submit checks read.
    mActivity.runOnUiThread {
      logd("fianl ppath: $finalImgUrl")
      val options = BitmapFactory.Options()
      // Decoding with inJustDecodeBounds reads only the image header to fill outWidth and
      // outHeight, without allocating pixels.
      options.inJustDecodeBounds = true
      BitmapFactory.decodeFile(finalImgUrl, options)
      val imgWidth = options.outWidth
      val imgHeight = options.outHeight
      var canDo = false
      // Three limits reject a pick, each with its own toast: a size of 3 MiB (3,145,728 bytes) or
      // more, a width of 2000 or more, or a height of 2000 or more. Example: a 1999×1500 image
      // under 3 MiB is accepted, and a 2000-wide image is refused. A rejected pick leaves the
      // earlier selectPath unchanged.
      if (finalImgSize < 1024 * 1024 * 3) {
        canDo = true
      } else {
        Toast.makeText(mActivity, getString(R.string.str_size_out_range), Toast.LENGTH_SHORT).show()
        return@runOnUiThread
      }
      if (canDo) {
        if (imgWidth < 2000) {
          canDo = true;
        } else {
          Toast.makeText(mActivity, getString(R.string.str_width_out_range), Toast.LENGTH_SHORT).show()
          return@runOnUiThread
        }
      }
      if (canDo) {
        if (imgHeight < 2000) {
          canDo = true
        } else {
          Toast.makeText(mActivity, getString(R.string.str_height_out_range), Toast.LENGTH_SHORT).show()
          return@runOnUiThread
        }
      }

      // Stores the accepted path and crop ratio, then recomputes the submit state, because the
      // prompt may already be filled in.
      selectRatio = finalRatio
      selectPath = finalImgUrl
      iv_item_style.visibility = View.VISIBLE
      iv_input_close.visibility = if (finalImgUrl.isNotBlank()) View.VISIBLE else View.GONE
      animation_view.visibility = View.GONE
      ll_bottom.isEnabled = et_prompt.text.toString().trim().isNotBlank() && selectPath.isNotBlank()
      if (canDo) {
        if (finalImgUrl.isNotBlank()) {
          ll_item.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_ecf))
        } else {
          ll_item.setBackgroundResource(R.drawable.my_bg_item)
        }
        // Loads the local file as a preview with corners rounded to 8.
        GlideApp.with(mActivity)
            .load(finalImgUrl)
            .placeholder(R.drawable.my_bg_item)
            .transform(CornerTransform(context, 8))
            .into(iv_item_style)
      }
    }
  }

  /**
   * Asks the credential endpoint, chosen by isOpenNewDB, for two fields and keeps each only when
   * it starts with its fixed prefix, after removing that prefix. Both must be non-blank, or
   * cosXmlService stays null. The provider's 300 is the key duration in seconds. Errors are
   * ignored. life(this) ties the request to this fragment's lifecycle.
   */
  private fun initService() {
    // 初始化 配置 COSService
    val serviceConfig = CosXmlServiceConfig.Builder().setRegion("na-siliconvalley")
        .isHttps(true)
        .builder()

    val timeToken = ParamUtils.timeToken

    RxHttp.postForm(if (isOpenNewDB) {
      URL_YOU_DEFAULT_NEW
    } else {
      URL_YOU_DEFAULT
    })
        .add("time", timeToken[0])
        .add("token", timeToken[1])
        .toObservable<YouDefaultModel>(YouDefaultModel::class.java).life(this)
        .subscribe({
          val prefix1 = "JDKWFG"
          val prefix2 = "OdSyJS"
          val secretId = if (it.sfdg.isNotBlank() && it.sfdg.startsWith(prefix1)) {
            it.sfdg.replace(prefix1, "")
          } else {
            ""
          }
          val secretKey = if (it.regh.isNotBlank() && it.regh.startsWith(prefix2)) {
            it.regh.replace(prefix2, "")
          } else {
            ""
          }
          if (secretId.isBlank() || secretKey.isBlank()) {
            return@subscribe
          }
          val credentialProvider = ShortTimeCredentialProvider(secretId, secretKey, 300)
          cosXmlService = CosXmlService(mActivity, serviceConfig, credentialProvider)

        }, {

        })
  }

  @SuppressLint("CheckResult")
  private fun doFinalHttp(
      ratioData: Array<Int>, quality: Int, modelType: Int,
      isUserVip: Int, resultServerUrl: String
  ) {
    val seedValue =
        if ((seed_view.getNumValue()) == -1L) randomSeed else seed_view.getNumValue()
    val steps = if (num_add_steps.value > 0) {
      num_add_steps.value
    } else {
      20
    }

    val userToken = App.prefs.pull("user_token", "")
    val timeToken = ParamUtils.timeToken

    RxHttp.postForm("http://203.0.113.10:8080/control_net_task_id")
        .add("time", timeToken[0])
        .add("token", timeToken[1])
        .add("width", ratioData[0])
        .add("height", ratioData[1])
        .add("num_inference_steps", quality)
        .add("num_outputs", 1)
        .add("model_type", modelType) // ControlNet model type
        .add("open_enhance", 1002)
        .add("prompt", et_prompt.text.toString().trim())
        .add("negative_prompt", et_negative.text.toString().trim())
        .add("is_vip", isUserVip)
        .add("control_module", "openpose")
        .add("control_model", "control_v11p_sd15_openpose")
        .add("guidance_scale", num_add_view.value)
        .add("guidance_scale_image", num_add_view.value)
        .add("num_inference_steps_image", steps)
        .add("seed", seedValue)
        .add("restore_faces", false)
        .add("enable_hr", false)
        .add("denoising_strength", denoise_view.value)
        .add("hr_second_pass_steps", 20)
        .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B")
        .add("hr_scale", 2)
        .add("batch_size", 1)
        .add("openpose_image_url", resultServerUrl)
        .toObservable(TaskModel::class.java)
        .flatMap(object : Function<TaskModel, ObservableSource<ResultModel>> {
          // Turns the submit response into a single final result. Two fixed task ids short-circuit
          // to a synthetic SUCCESS whose only result is the NSFW tip URL, with no polling. Any
          // other id is polled with blocking calls until a terminal status arrives.
          override fun apply(model: TaskModel): ObservableSource<ResultModel> {
            return Observable.create(ObservableOnSubscribe {
              val taskId = model.task_id
              if (taskId == "aaaa-aaaa-aaaa-aaaa" || taskId == "ffff-ffff-ffff-ffff") {
                val fakeModelResult = ResultModel()
                fakeModelResult.status = "SUCCESS"
                fakeModelResult.task_id = if (taskId == "aaaa-aaaa-aaaa-aaaa") {
                  "aaaa-aaaa-aaaa-aaaa"
                } else {
                  "ffff-ffff-ffff-ffff"
                }
                fakeModelResult.result = arrayListOf(URL_NSFW_TIP_NEW)
                it.onNext(
                    fakeModelResult
                )
                it.onComplete()
              } else {
                // poll until the task finishes
                try {
                  // Each pass makes one blocking request and either emits a SUCCESS or FAILURE
                  // result and completes, or sleeps 500 ms. The loop ends on a terminal status or
                  // once the subscriber is disposed, so no poll continues after the fragment's
                  // lifecycle ends it.
                  do {
                    val modelResult = RxHttp.postForm("http://203.0.113.10:8080/get_control_net_result/")
                        .add("time", timeToken[0])
                        .add("token", timeToken[1])
                        .add("task_id", taskId)
                        .executeClass(ResultModel::class.java)
                    if (modelResult.status == "SUCCESS" || modelResult.status == "FAILURE") {
                      it.onNext(modelResult)
                      it.onComplete()
                    } else {
                      Thread.sleep(500)
                    }
                  } while (!it.isDisposed && !(modelResult.status == "SUCCESS" || modelResult.status == "FAILURE"))
                } catch (e: Exception) {
                  it.tryOnError(e) // a poll stopped by leaving the screen (e.g. a rotation) has no one to tell
                }
              }
            })
          }
        })
        .life(this)
        .subscribe(Consumer {
          // Handles the result on the UI thread. An empty result list or a blank first URL counts
          // as a failure. The first fixed id shows the NSFW tip without charging coins. Any other
          // success charges coins.
          mActivity.runOnUiThread {
            if (it.status == "SUCCESS") {
              logd("model: $it")
              if (it.result.isEmpty()) {
                dealFail()
              } else {
                val resultUrl = it.result[0]
                logd("resultUrl: $resultUrl")
                if (resultUrl.isNotBlank()) {
                  if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
                    dealNSFWTip()
                  } else {
                    // Recomputes the charge the same way showCostCoinTip does. It reads the
                    // quality spinner as it stands when the result arrives, not as it stood at
                    // submit.
                    val qualityIndex = spinner_quality.selectedIndex
                    val qualityNum = if (qualityIndex == 1) 2 else 0
                    val realNum = if (isControl1CoinDiscount == 1002) {
                      discountControl1CoinCount + qualityNum
                    } else {
                      curControl1CoinCount + qualityNum
                    }

                    val coinsUpdatePath = if (isOpenNewDB) {
                      UPDATE_COINS_URL_NEW
                    } else {
                      UPDATE_COINS_URL
                    }
                    // Reports the deduction with type 1001 and the computed coin count for this
                    // device and user token. The result and all the task parameters go to the
                    // success consumer, and failures go to the error consumer.
                    RxHttp.postForm(coinsUpdatePath)
                        .add("time", timeToken[0])
                        .add("token", timeToken[1])
                        .add("device_id", MY_UUID)
                        .add("user_token", userToken)
                        .add("type", 1001)
                        .add("coins", realNum)
                        .toObservable<UserModel>(UserModel::class.java)
                        .life(this)
                        .subscribe(
                            CoinsUpdateSuccessConsumer(
                                it,
                                this,
                                steps,
                                seedValue,
                                quality,
                                ratioData,
                                modelType,
                                isUserVip,
                                resultServerUrl
                            ),
                            CoinsUpdateErrorConsumer(this)
                        )
                  }
                } else {
                  dealFail()
                }
              }
            } else if (it.status == "FAILURE") {
              // A FAILURE status, a failed submit or a polling error all end in dealFail, which
              // hides the loading dialog.
              dealFail()
              logd("control fail: ${it.status}")
            }
          }
        }, Consumer {
          logd("control err: ${it.message}")
          dealFail()
        })
  }

  /**
   * Shows the NSFW tip and hides the loading dialog.
   */
  private fun dealNSFWTip() {
    mActivity.runOnUiThread {
      val tipContent = getString(R.string.str_nsfw_tip)
      Toast.makeText(mActivity, tipContent, Toast.LENGTH_SHORT).show()
      CreateLoadingDialog.hide()
    }
  }

  /**
   * Repeats the network and token checks, because this step can run later from the cost dialog's
   * callback. When the storage client is not ready yet, it restarts the credential fetch and stops
   * with a toast, so the user has to submit again.
   */
  private fun postVideo() {
    if (!NetUtils.isNetworkAvailable(mActivity)) {
      Toast.makeText(mActivity, R.string.no_net, Toast.LENGTH_SHORT).show()
      return
    }
    val userToken = App.prefs.pull("user_token", "")
    if (userToken.isNullOrBlank()) {
      val noLoginTip = getString(R.string.str_data_exception)
      Toast.makeText(mActivity, noLoginTip, Toast.LENGTH_SHORT).show()
      return
    }
    if (cosXmlService == null) {
      initService()
      val noLoginTip = getString(R.string.str_data_exception)
      Toast.makeText(mActivity, noLoginTip, Toast.LENGTH_SHORT).show()
      return
    }
    CreateLoadingDialog.show(mActivity, false, {})
    // The object key is a fixed folder followed by the local file name, and the same string is
    // reused to build the public URL after the upload.
    val cosPath = "img_2_imgs/" + FileUtils.getFileName(selectPath)
    val request = PostObjectRequest("example-bucket-1250000000", cosPath, selectPath)
    request.setProgressListener { progress, _ ->
      logd("post img progress: $progress")
    }
    // The upload runs asynchronously. On success the public URL is built from the bucket, region
    // and key, and finalCreate continues on the UI thread. On failure dealFail returns to the UI
    // thread by itself before the stack trace is printed.
    cosXmlService?.postObjectAsync(request, object : CosXmlResultListener {
      override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        val bucket = "example-bucket-1250000000"
        mActivity.runOnUiThread {
          logd("tecent url: https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath")
          val url = "https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath"
          serverImgUrl = url
          finalCreate(url)
        }
      }

      override fun onFail(
          request: CosXmlRequest, clientException: CosXmlClientException?,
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
   * Gathers the request values: model type 10 when no model is picked, 1002 for VIP and -1
   * otherwise, and the ratio and quality looked up from the spinner indexes (0 if a spinner is not
   * ready). Both ratios are rounded to one decimal before comparing. Example: a 2:3 crop gives
   * 0.7, and a 512×768 output also gives 0.7, so the task is sent at once. A mismatch asks the
   * user to confirm first.
   */
  private fun finalCreate(resultServerUrl: String) {
    val modelType = selectEngine?.type ?: 10
    logd("control model type: $modelType")

    val isUserVip =
        if (App.prefs.pull("pref_is_vip", false)) 1002 else -1
    val ratioData = DataUtils.getRatioData(
        if (this::spinner_ratio.isInitialized) spinner_ratio.selectedIndex else 0
    )
    val quality = DataUtils.getQualityData(
        if (this::spinner_quality.isInitialized) spinner_quality.selectedIndex else 0
    )
    if (NumUtils.round_half_up(selectRatio, 1) == NumUtils.round_half_up(
            ratioData[0].toFloat() / ratioData[1],
            1
        )
    ) {
      doFinalHttp(ratioData, quality, modelType, isUserVip, resultServerUrl)
    } else {
      MaterialDialog(mActivity).show {
        title(R.string.dialog_title)
        message(-1, getString(R.string.keep_same_ratio))
        cancelable(false) // only its buttons close the loading dialog under it
        positiveButton(R.string.confirm) {
          doFinalHttp(ratioData, quality, modelType, isUserVip, resultServerUrl)
        }
        // Cancelling stops the chain, so the loading dialog has to be hidden here.
        negativeButton(R.string.cancel) {
          CreateLoadingDialog.hide()
        }
      }
    }
  }

  /**
   * Safe to call from any thread, because it hops to the UI thread itself. It ends every failed
   * attempt by showing a toast and hiding the loading dialog.
   */
  fun dealFail() {
    mActivity.runOnUiThread {
      Toast.makeText(mActivity, R.string.requeset_fail, Toast.LENGTH_SHORT).show()
      CreateLoadingDialog.hide()
    }
  }

  fun getPermissionDeniedListener(): OnPermissionDeniedListener {
    return MeOnPermissionDeniedListener()
  }

  /**
   * Builds a reminder dialog chosen by the first denied permission: the camera hint, the
   * record-audio hint, or the read hint for anything else. It expects at least one entry in the
   * array. The button opens the app's settings screen with the same request code.
   */
  class MeOnPermissionDeniedListener : OnPermissionDeniedListener {
    override fun onDenied(
        fragment: Fragment,
        permissionArray: Array<String>,
        requestCode: Int,
        call: OnCallbackListener<Boolean>
    ) {
      val errorStr = if (TextUtils.equals(permissionArray[0], PermissionConfig.CAMERA[0])) {
        fragment.context?.getString(R.string.chooser_permission_camera_hint).toString()
      } else if (TextUtils.equals(permissionArray[0], Manifest.permission.RECORD_AUDIO)) {
        fragment.context?.getString(R.string.chooser_permission_record_audio_hint).toString()
      } else {
        fragment.context?.getString(R.string.chooser_permission_read_hint).toString()
      }
      val dialog = RemindDialog.buildDialog(fragment.context, errorStr)
      dialog.setButtonText(fragment.context?.getString(R.string.txt_ok).toString())
      fragment.context?.let {
        dialog.setButtonTextColor(
            ContextCompat.getColor(
                it,
                R.color.color_red_f7424
            )
        )
        dialog.setContentTextColor(
            ContextCompat.getColor(
                it,
                R.color.color_black_242e3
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
   * Copies the picked source into the app sandbox and returns the source path paired with the
   * copy's path through the callback. The copy runs inside this call, before the callback fires.
   */
  class MeSandboxFileEngine : UriToFileTransformEngine {

    override fun onUriToFileAsyncTransform(
        context: Context,
        srcPath: String,
        mineType: String,
        call: OnKeyValueResultCallbackListener
    ) {
      val outFile = SandboxTransformUtils.copyPathToSandbox(
          context,
          srcPath, mineType
      )
      call.onCallback(srcPath, outFile)
    }
  }

  private fun getCompressFileEngine(): ImageFileCompressEngine {
    return ImageFileCompressEngine()
  }

  /**
   * Compresses the picked images, skipping any file under 512 KB. Each output is renamed to a
   * "CMP_" timestamp name that keeps the original extension, or uses ".jpg" when the name has
   * none. Example: "photo.png" becomes a name like CMP_…png. The filter always lets local image
   * paths through and excludes GIFs. Results are reported through CompressListener to the picker's
   * callback.
   */
  class ImageFileCompressEngine : CompressFileEngine {
    override fun onStartCompress(
        context: Context,
        source: ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener
    ) {
      Luban.with(context).load(source).ignoreBy(512)
          .setRenameListener { filePath ->
            val indexOf: Int = filePath.lastIndexOf(".")
            val postfix = if (indexOf != -1) {
              filePath.substring(indexOf)
            } else ".jpg"
            DateUtils.getCreateFileName("CMP_") + postfix
          }.filter { path ->
            if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) {
              true
            } else !PictureMimeType.isUrlHasGif(path)
          }.setCompressListener(CompressListener(call)).launch()
    }
  }

  /**
   * Opens the cropper with five fixed ratio presets, with the first preset, 1:1, selected.
   * Free-style cropping is off, so the crop always matches a preset. That preset's ratio comes
   * back as cropResultAspectRatio, which finalCreate compares with the output ratio. Starting the
   * cropper with the fragment sends its result back into the picker flow under requestCode.
   */
  class ImageFileCropEngine(activity: FragmentActivity) : CropFileEngine {
    private val mActivity: FragmentActivity = activity

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int
    ) {
      val options = UCrop.Options()
      options.setToolbarColor(ContextCompat.getColor(mActivity, R.color.color_bg))
      options.setStatusBarColor(ContextCompat.getColor(mActivity, R.color.color_bg))
      options.setToolbarWidgetColor(ContextCompat.getColor(mActivity, R.color.color_black_242e3))
      options.setCropFrameColor(ContextCompat.getColor(mActivity, R.color.color_crop_frame))

      options.setHideBottomControls(false)
      options.setFreeStyleCropEnabled(false)
      options.setShowCropFrame(true)
      options.setShowCropGrid(true)
      options.setCircleDimmedLayer(false)

      options.setAspectRatioOptions(
          0,
          AspectRatio("1:1", 1f, 1f),
          AspectRatio("3:2", 3f, 2f),
          AspectRatio("2:3", 2f, 3f),
          AspectRatio("16:9", 16f, 9f),
          AspectRatio("9:16", 9f, 16f)
      )
      options.isCropDragSmoothToCenter(true)
      options.isForbidCropGifWebp(true)
      options.isForbidSkipMultipleCrop(true)
      options.setMaxScaleMultiplier(100f)
      val uCrop = UCrop.of(srcUri, destinationUri)
      uCrop.withOptions(options)
      uCrop.setImageEngine(CropImageEngine())
      uCrop.start(fragment.requireActivity(), fragment, requestCode)
    }
  }
}

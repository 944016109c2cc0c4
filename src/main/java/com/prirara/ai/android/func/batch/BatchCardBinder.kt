/*
 * Binds each row of a RecyclerView of batch cards. A card row wires its inputs to the row's
 * BatchCardItemModel: prompt and negative text, model, batch size, ratio, quality, weight, steps,
 * seed, denoise and the high-res switch. Each input reads its starting value from that model and
 * writes user changes straight back into it. A footer row only triggers the fragment's footer
 * handling, and other row types are ignored. Because row views are recycled, each bind detaches
 * listeners left by the previous bind before restoring values, so edits reach only the model now
 * shown.
 */
package com.prirara.ai.android.func.batch

import android.animation.ObjectAnimator
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.drake.brv.BindingAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.batchModels
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.models.BatchCardItemModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.views.MyEditTextLinearLayout
import com.prirara.ai.android.views.NumberAddBatchItemView
import com.prirara.ai.android.views.NumberAddSubFloatView
import com.prirara.ai.android.views.NumberAddSubTextView
import com.prirara.ai.android.views.SeedView
import com.prirara.ai.android.views.spinner.NiceSpinnerNew

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Implements Function1 so one instance can serve as a plain (holder) -> Unit bind callback. The
 * fragment supplies the activity, strings and dialogs. The RecyclerView is checked for a running
 * layout pass, and the adapter is handed on to the footer handling.
 */
internal class BatchCardBinder(
    private val fragment: BatchFragment,
    private val recyclerView: RecyclerView,
    private val adapter: BindingAdapter
) : Function1<BindingAdapter.BindingViewHolder, Unit> {
    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        // Any row that is not a card returns here without touching card views. A footer row calls
        // dealFooterShow only while the RecyclerView is not computing layout, so a footer bound
        // during a layout pass skips that call.
        if (holder.itemViewType != R.layout.item_batch_card) {
            if (holder.itemViewType == R.layout.item_batch_card_footer && !recyclerView.isComputingLayout) {
                fragment.dealFooterShow(adapter)
            }
            return
        }

        // Every listener below captures this model, so user edits are written into it directly.
        val mModel = holder.getModel<BatchCardItemModel>()

        // Both text fields cap input at 2000 characters; their watchers cut longer text and show
        // the count as current/2000.
        val maxLengthPrompt = 2000
        val maxLengthNegative = 2000;

        val ivClose = holder.findView<AppCompatImageView>(R.id.iv_delete)
        ivClose.visibility = if (mModel.isAllowDelete) View.VISIBLE else View.GONE

        val llAdvancedOptions = holder.findView<LinearLayoutCompat>(R.id.ll_advanced_options)
        val ivAdvancedOptions = holder.findView<AppCompatImageView>(R.id.iv_advanced_options)
        val expandableLayout = holder.findView<ExpandableLayout>(R.id.expandable_layout)


        // A RotateDrawable's level runs from 0 to 10000, with 5000 as its midpoint; the click
        // handler below animates between these values.
        val drawable = ResourcesCompat.getDrawable(
            fragment.resources,
            R.drawable.transform_arrow_drawable,
            null
        ) as RotateDrawable
        ivAdvancedOptions.setImageDrawable(drawable)
        // Tracks whether the options are expanded. It starts from the layout's current state on
        // every bind, and the arrow is set to match it.
        var flag = expandableLayout.isExpanded
        drawable.level = if (flag) 5000 else 0
        // Each valid click moves the arrow one half-step: collapsed goes from 0 to 5000, and
        // expanded goes from 5000 to 10000. The explicit start value makes the level jump back to
        // 0 before the next expand. The flag is flipped after toggle so it mirrors the new state.
        llAdvancedOptions.setOnClickListener {
            if (BtnUtils.isValidClick) {
                if (flag) {
                    ObjectAnimator.ofInt(drawable, "level", 5000, 10000).setDuration(300).start()
                } else {
                    ObjectAnimator.ofInt(drawable, "level", 0, 5000).setDuration(300).start()
                }
                expandableLayout.toggle()
                expandableLayout.setOnExpansionUpdateListener { progress, state -> }
                flag = !flag
            }
        }

        // prompt 设置
        val etPrompt = holder.findView<TextInputEditText>(R.id.et_prompt)
        val tvPromptCount = holder.findView<AppCompatTextView>(R.id.tv_prompt_count)
        val llPrompt = holder.findView<MyEditTextLinearLayout>(R.id.ll_prompt)
        val ivCopyPrompt = holder.findView<AppCompatImageView>(R.id.iv_copy_prompt)
        val ivClearPrompt = holder.findView<AppCompatImageView>(R.id.iv_clear_prompt)


        // Scrolling movement lets long text scroll within the field's own bounds.
        etPrompt.movementMethod = ScrollingMovementMethod.getInstance()
        // Makes the text selectable on long press. Returning false leaves the default long-press
        // handling to run.
        etPrompt.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                etPrompt.setTextIsSelectable(true)
                return false
            }
        })
        // On ACTION_DOWN the parent is told not to intercept, so drags scroll the text rather than
        // the list; ACTION_UP hands touch handling back. Returning false lets the EditText still
        // process every event.
        etPrompt.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                } else if (MotionEvent.ACTION_UP == event.action) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        })
        (etPrompt.getTag(R.id.et_prompt) as? TextWatcher)?.let { etPrompt.removeTextChangedListener(it) }
        // A recycled row still carries the watcher from its last bind, stored as a tag under
        // R.id.et_prompt, and it is removed just above. Without that, the old watcher would keep
        // writing into the previous item's model.
        val promptWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The watcher detaches itself while it may call setText, so the truncating change
                // does not re-enter it. Example: pasting up to 2050 characters keeps the first
                // 2000, moves the cursor to 2000 and shows 2000/2000, while 150 characters shows
                // 150/2000.
                etPrompt.removeTextChangedListener(this)
                if (p0.toString().length > maxLengthPrompt) {
                    etPrompt.setText(p0.toString().substring(0, maxLengthPrompt))
                    etPrompt.setSelection(maxLengthPrompt)
                    tvPromptCount.text = "$maxLengthPrompt/$maxLengthPrompt"
                } else
                    tvPromptCount.text = "${p0.toString().length}/$maxLengthPrompt"
                etPrompt.addTextChangedListener(this)
            }


            override fun afterTextChanged(p0: Editable?) {
                // Blank or empty text clears the selected state of the frame and counter and hides
                // the copy button; any non-blank text sets them.
                llPrompt.isSelected = !p0.isNullOrBlank()
                tvPromptCount.isSelected = !p0.isNullOrBlank()
                ivCopyPrompt.visibility =
                    if (!p0.isNullOrBlank()) View.VISIBLE else View.GONE
                // Reads the field rather than p0, so the stored prompt is whatever the field holds
                // after any truncation. dealBottomCoins then runs after every prompt edit.
                mModel.prompt = etPrompt.text.toString()

                fragment.dealBottomCoins()
            }

        }
        // The watcher is attached before setText, so loading the model's prompt runs it once. That
        // refreshes this item's counter, selected states and copy button, and writes the same
        // value back into the model.
        etPrompt.addTextChangedListener(promptWatcher)
        etPrompt.setTag(R.id.et_prompt, promptWatcher)
        etPrompt.setText(mModel.prompt)
        // Clearing goes through setText, so the watcher empties the model's prompt, hides the copy
        // button and resets the counter to 0/2000. The clear is also logged to Firebase Analytics
        // with the common info bundle.
        ivClearPrompt.setOnClickListener {
            if (BtnUtils.isValidClick) {
                etPrompt.setText("")
                Firebase.analytics.logEvent("clear_prompt", Bundle().apply { commonInfo(fragment.mActivity) })
            }
        }

        // negative_prompt 设置
        val etNegative = holder.findView<TextInputEditText>(R.id.et_negative)
        val tvNegativeCount = holder.findView<AppCompatTextView>(R.id.tv_negative_count)
        val llNegative = holder.findView<MyEditTextLinearLayout>(R.id.ll_negative)
        val ivCopyNegative = holder.findView<AppCompatImageView>(R.id.iv_copy_negative)
        val ivClearNegative = holder.findView<AppCompatImageView>(R.id.iv_clear_negative)
        etNegative.movementMethod = ScrollingMovementMethod.getInstance()
        etNegative.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                etNegative.setTextIsSelectable(true)
                return false
            }
        })
        etNegative.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                } else if (MotionEvent.ACTION_UP == event.action) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        })
        (etNegative.getTag(R.id.et_negative) as? TextWatcher)?.let { etNegative.removeTextChangedListener(it) }
        // Follows the same recycling rule as the prompt: the previous watcher under tag
        // R.id.et_negative is removed first. This watcher writes mModel.negative and, unlike the
        // prompt watcher, never calls dealBottomCoins.
        val negativeWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                etNegative.removeTextChangedListener(this)
                if (p0.toString().length > maxLengthNegative) {
                    etNegative.setText(p0.toString().substring(0, maxLengthNegative))
                    etNegative.setSelection(maxLengthNegative)
                    tvNegativeCount.text = "$maxLengthNegative/$maxLengthNegative"
                } else
                    tvNegativeCount.text = "${p0.toString().length}/$maxLengthNegative"
                etNegative.addTextChangedListener(this)
            }


            override fun afterTextChanged(p0: Editable?) {
                llNegative.isSelected = !p0.isNullOrBlank()
                tvNegativeCount.isSelected = !p0.isNullOrBlank()
                ivCopyNegative.visibility =
                    if (!p0.isNullOrBlank()) View.VISIBLE else View.GONE
                mModel.negative = etNegative.text.toString()
            }

        }
        // Attached before setText for the same reason as the prompt, so binding refreshes the
        // counter and copy button from mModel.negative.
        etNegative.addTextChangedListener(negativeWatcher)
        etNegative.setTag(R.id.et_negative, negativeWatcher)
        etNegative.setText(mModel.negative)
        // Clearing through setText lets the watcher also empty mModel.negative; no analytics event
        // is logged here.
        ivClearNegative.setOnClickListener {
            if (BtnUtils.isValidClick) {
                etNegative.setText("")
            }
        }
        // Copies the trimmed prompt. Blank or whitespace-only text shows the text_none toast and
        // copies nothing.
        ivCopyPrompt.setOnClickListener {
            if (BtnUtils.isValidClick) {
                if (etPrompt.text.toString().trim().isBlank()) {
                    Toast.makeText(fragment.mActivity, R.string.text_none, Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                ClipboardUtils.copyText(etPrompt.text.toString().trim())
                Toast.makeText(
                    fragment.mActivity,
                    fragment.getString(R.string.str_copied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Applies the same blank check and trimming to the negative text.
        ivCopyNegative.setOnClickListener {
            if (BtnUtils.isValidClick) {
                if (etNegative.text.toString().trim().isBlank()) {
                    Toast.makeText(fragment.mActivity, R.string.text_none, Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                ClipboardUtils.copyText(etNegative.text.toString().trim())
                Toast.makeText(
                    fragment.mActivity,
                    fragment.getString(R.string.str_copied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        //model
        val spinnerModel = holder.findView<NiceSpinnerNew>(R.id.spinner_model)
        // The entries are rebuilt from batchModels titles on every bind, in that list's order.
        // Selections go to an EngineSpinnerListener holding this row's model.
        spinnerModel.attachDataSource(batchModels.map { bModel -> bModel.title })
        spinnerModel.onSpinnerItemSelectedListener = EngineSpinnerListener(mModel)

        // batch size
        val numberAddBatchItemView =
            holder.findView<NumberAddBatchItemView>(R.id.number_add_batch_item)
        // Batch size is limited to 10 through 100. Each change is saved and, like prompt edits,
        // triggers dealBottomCoins.
        numberAddBatchItemView.setMinValue(10)
        numberAddBatchItemView.setMaxValue(100)
        numberAddBatchItemView.value = mModel.batchSize
        numberAddBatchItemView.setOnValueChangeListener {
            mModel.batchSize = it
            fragment.dealBottomCoins()
        }

        // ratio和quality
        val spinnerRatio = holder.findView<NiceSpinnerNew>(R.id.spinner_ratio)
        // Ratio and quality are stored as spinner positions. The saved index is applied before
        // this row's listener replaces the one from the previous bind.
        spinnerRatio.setSelectedIndex(mModel.ratio)
        spinnerRatio.onSpinnerItemSelectedListener =
            RatioSpinnerListener(mModel, fragment)

        val spinnerQuality = holder.findView<NiceSpinnerNew>(R.id.spinner_quality)
        spinnerQuality.setSelectedIndex(mModel.quality)
        val quality_help = holder.findView<AppCompatTextView>(R.id.tv_quality_help)
        // Shows a one-button help dialog. Like the other help links, it acts only when
        // BtnUtils.isValidClick is true.
        quality_help.setOnClickListener {
            if (BtnUtils.isValidClick) {
                val dialog = MaterialDialog(fragment.mActivity)
                dialog.message(R.string.batch_quality_help)
                dialog.positiveButton(R.string.dialog_positive_i_known)
                dialog.show()
            }
        }
        spinnerQuality.onSpinnerItemSelectedListener =
            QualitySpinnerListener(mModel, fragment)


        // weight
        val numberAddFloatView =
            holder.findView<NumberAddSubFloatView>(R.id.number_add_weight)
        // Weight accepts values from 0 to 20 and is saved on every change; it does not trigger
        // dealBottomCoins.
        numberAddFloatView.setMinValue(0f)
        numberAddFloatView.setMaxValue(20f)
        numberAddFloatView.setValue(mModel.weight)
        numberAddFloatView.setOnValueChangeListener {
            mModel.weight = it
        }

        // steps
        val numberAddSubTextView =
            holder.findView<NumberAddSubTextView>(R.id.number_add_steps)
        // Steps accept values from 20 to 50 and are saved on every change.
        numberAddSubTextView.setMinValue(20)
        numberAddSubTextView.setMaxValue(50)
        numberAddSubTextView.value = mModel.steps
        numberAddSubTextView.setOnValueChangeListener {
            mModel.steps = it
        }

        val steps_help = holder.findView<AppCompatTextView>(R.id.tv_steps_help)
        steps_help.setOnClickListener {
            if (BtnUtils.isValidClick) {
                val dialog = MaterialDialog(fragment.mActivity)
                dialog.title(
                    text = fragment.getString(R.string.text_steps)
                )
                dialog.message(
                    text = fragment.getString(R.string.text_more_steps_can_improve)
                )
                dialog.positiveButton(R.string.dialog_positive_i_known)
                dialog.show()
            }
        }

        // seed
        val seedView = holder.findView<SeedView>(R.id.seed_view)
        // The seed view is filled from the model, and its changes go to a SeedChangeListener bound
        // to this row's model.
        seedView.setNumValue(mModel.seed)
        seedView.setOnValueChangeCallBack(SeedChangeListener(mModel))

        //denoise
        val denoise_help = holder.findView<AppCompatTextView>(R.id.tv_denoise_help)
        denoise_help.setOnClickListener {
            if (BtnUtils.isValidClick) {
                val dialog = MaterialDialog(fragment.mActivity)
                dialog.title(
                    text = fragment.getString(R.string.denoise_scale)
                )
                dialog.message(
                    text = fragment.getString(R.string.denoise_scale_help)
                )
                dialog.positiveButton(R.string.dialog_positive_i_known)
                dialog.show()
            }
        }
        val mNumberAddSubDenoisingView =
            holder.findView<NumberAddSubFloatView>(R.id.number_add_denoise)
        mNumberAddSubDenoisingView.setMinValue(0f)
        mNumberAddSubDenoisingView.setMaxValue(1f)
        mNumberAddSubDenoisingView.value = mModel.denoise
        // Denoise is limited to 0 through 1. The listener stores the view's value property rather
        // than the lambda argument.
        mNumberAddSubDenoisingView.setOnValueChangeListener { value ->
            mModel.denoise = mNumberAddSubDenoisingView.value
        }

        // 分辨率
        val hi_res_help = holder.findView<AppCompatTextView>(R.id.tv_hi_res_help)
        hi_res_help.setOnClickListener {
            if (BtnUtils.isValidClick) {
                val dialog = MaterialDialog(fragment.mActivity)
                dialog.title(
                    text = fragment.getString(R.string.text_high_resolution)
                )
                dialog.message(text = fragment.getString(R.string.text_high_res_help))
                dialog.positiveButton(R.string.dialog_positive_i_known)
                dialog.show()
            }
        }
        val switchCompat =
            holder.findView<SwitchCompat>(R.id.sc_hi_res)
        // Removing the listener before setting isChecked keeps the restore from firing the
        // previous bind's listener. That listener would otherwise write this row's saved state
        // into another item's model.
        switchCompat.setOnCheckedChangeListener(null)
        switchCompat.isChecked = mModel.hiRes

        switchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
            mModel.hiRes = isChecked
        }
        // Runs at the end of every card bind, so dealBottomCoins also sees each newly bound card.
        fragment.dealBottomCoins()
    }


}

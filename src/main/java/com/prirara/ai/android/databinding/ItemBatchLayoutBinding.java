/*
 * Holds direct, non-null references to the views of a batch item layout, so callers can reach the
 * views without looking them up by id. The layout includes two text inputs, three spinners,
 * several number steppers, a seed view, a switch, an expandable section and many row containers. A
 * concrete subclass finds each view in the inflated layout and passes it through the protected
 * constructor, which stores it in a public final field. The class declares no binding variables,
 * so the fields are the only way callers work with these views.
 */
package com.prirara.ai.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.prirara.ai.android.views.MyEditTextLinearLayout;
import com.prirara.ai.android.views.NumberAddBatchItemView;
import com.prirara.ai.android.views.NumberAddSubFloatView;
import com.prirara.ai.android.views.NumberAddSubTextView;
import com.prirara.ai.android.views.SeedView;
import com.prirara.ai.android.views.spinner.NiceSpinnerNew;

import net.cachapa.expandablelayout.ExpandableLayout;

public abstract class ItemBatchLayoutBinding extends ViewDataBinding {
  @NonNull
  public final NumberAddSubFloatView denoiseView;

  @NonNull
  public final TextInputEditText etNegative;

  @NonNull
  public final TextInputEditText etPrompt;

  /**
   * This field is the only ExpandableLayout in the binding.
   */
  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final SwitchCompat hiResSwitch;

  @NonNull
  public final AppCompatImageView icDelete;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivCopy;

  @NonNull
  public final AppCompatImageView ivNegativeCopy;

  @NonNull
  public final AppCompatImageView ivSeedReset;

  @NonNull
  public final AppCompatImageView ivSettingAnim;

  /**
   * This field and the other fields typed LinearLayoutCompat are row containers, which callers can
   * use to show, hide or space whole groups of controls.
   */
  @NonNull
  public final LinearLayoutCompat ll;

  @NonNull
  public final LinearLayoutCompat llBatch;

  @NonNull
  public final LinearLayoutCompat llDenoise;

  /**
   * This field and llNegative are the only fields typed MyEditTextLinearLayout rather than plain
   * LinearLayoutCompat.
   */
  @NonNull
  public final MyEditTextLinearLayout llEdit;

  @NonNull
  public final LinearLayoutCompat llEngine;

  @NonNull
  public final LinearLayoutCompat llHiResSwitch;

  @NonNull
  public final LinearLayoutCompat llMoreSettings;

  @NonNull
  public final MyEditTextLinearLayout llNegative;

  @NonNull
  public final LinearLayoutCompat llNegativeTitle;

  @NonNull
  public final LinearLayoutCompat llQuality;

  @NonNull
  public final LinearLayoutCompat llSeed;

  @NonNull
  public final LinearLayoutCompat llShape;

  @NonNull
  public final LinearLayoutCompat llSteps;

  @NonNull
  public final LinearLayoutCompat llWeight;

  @NonNull
  public final NumberAddBatchItemView numAddBatch;

  @NonNull
  public final NumberAddSubTextView numAddSteps;

  @NonNull
  public final NumberAddSubFloatView numAddView;

  @NonNull
  public final SeedView seedView;

  /**
   * This field, spinnerQuality and spinnerRatio all share the NiceSpinnerNew type, so the field
   * name alone tells them apart.
   */
  @NonNull
  public final NiceSpinnerNew spinnerEngines;

  @NonNull
  public final NiceSpinnerNew spinnerQuality;

  @NonNull
  public final NiceSpinnerNew spinnerRatio;

  @NonNull
  public final AppCompatTextView tvBatch;

  @NonNull
  public final AppCompatTextView tvDenoiseTip;

  @NonNull
  public final AppCompatTextView tvEditNum;

  @NonNull
  public final AppCompatTextView tvHiRes;

  /**
   * Despite the tv prefix, this field is typed AppCompatImageView, not a text view, so text
   * setters are not available on it.
   */
  @NonNull
  public final AppCompatImageView tvNegativeClear;

  @NonNull
  public final AppCompatTextView tvNegativeNum;

  @NonNull
  public final AppCompatTextView tvQuality;

  @NonNull
  public final AppCompatTextView tvSeedTip;

  @NonNull
  public final AppCompatTextView tvSteps;

  @NonNull
  public final AppCompatTextView tvT;

  @NonNull
  public final AppCompatTextView tvWeight;

  /**
   * The subclass passes arguments by position, so their order must match this parameter list
   * exactly. Many adjacent parameters share a type, such as the six AppCompatImageView parameters,
   * so swapping two of them still compiles but points a field at the wrong view.
   */
  protected ItemBatchLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NumberAddSubFloatView denoiseView, TextInputEditText etNegative, TextInputEditText etPrompt,
      ExpandableLayout expandableLayout, SwitchCompat hiResSwitch, AppCompatImageView icDelete,
      AppCompatImageView ivClear, AppCompatImageView ivCopy, AppCompatImageView ivNegativeCopy,
      AppCompatImageView ivSeedReset, AppCompatImageView ivSettingAnim, LinearLayoutCompat ll,
      LinearLayoutCompat llBatch, LinearLayoutCompat llDenoise, MyEditTextLinearLayout llEdit,
      LinearLayoutCompat llEngine, LinearLayoutCompat llHiResSwitch,
      LinearLayoutCompat llMoreSettings, MyEditTextLinearLayout llNegative,
      LinearLayoutCompat llNegativeTitle, LinearLayoutCompat llQuality, LinearLayoutCompat llSeed,
      LinearLayoutCompat llShape, LinearLayoutCompat llSteps, LinearLayoutCompat llWeight,
      NumberAddBatchItemView numAddBatch, NumberAddSubTextView numAddSteps,
      NumberAddSubFloatView numAddView, SeedView seedView, NiceSpinnerNew spinnerEngines,
      NiceSpinnerNew spinnerQuality, NiceSpinnerNew spinnerRatio, AppCompatTextView tvBatch,
      AppCompatTextView tvDenoiseTip, AppCompatTextView tvEditNum, AppCompatTextView tvHiRes,
      AppCompatImageView tvNegativeClear, AppCompatTextView tvNegativeNum,
      AppCompatTextView tvQuality, AppCompatTextView tvSeedTip, AppCompatTextView tvSteps,
      AppCompatTextView tvT, AppCompatTextView tvWeight) {
    // The superclass constructor must run first, as Java requires, and it records the binding
    // component, the root view and the number of observable local fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and is assigned exactly once here, so it can never point to another view
    // after construction.
    this.denoiseView = denoiseView;
    this.etNegative = etNegative;
    this.etPrompt = etPrompt;
    this.expandableLayout = expandableLayout;
    this.hiResSwitch = hiResSwitch;
    this.icDelete = icDelete;
    this.ivClear = ivClear;
    this.ivCopy = ivCopy;
    this.ivNegativeCopy = ivNegativeCopy;
    this.ivSeedReset = ivSeedReset;
    this.ivSettingAnim = ivSettingAnim;
    this.ll = ll;
    this.llBatch = llBatch;
    this.llDenoise = llDenoise;
    this.llEdit = llEdit;
    this.llEngine = llEngine;
    this.llHiResSwitch = llHiResSwitch;
    this.llMoreSettings = llMoreSettings;
    this.llNegative = llNegative;
    this.llNegativeTitle = llNegativeTitle;
    this.llQuality = llQuality;
    this.llSeed = llSeed;
    this.llShape = llShape;
    this.llSteps = llSteps;
    this.llWeight = llWeight;
    this.numAddBatch = numAddBatch;
    this.numAddSteps = numAddSteps;
    this.numAddView = numAddView;
    this.seedView = seedView;
    this.spinnerEngines = spinnerEngines;
    this.spinnerQuality = spinnerQuality;
    this.spinnerRatio = spinnerRatio;
    this.tvBatch = tvBatch;
    this.tvDenoiseTip = tvDenoiseTip;
    this.tvEditNum = tvEditNum;
    this.tvHiRes = tvHiRes;
    this.tvNegativeClear = tvNegativeClear;
    this.tvNegativeNum = tvNegativeNum;
    this.tvQuality = tvQuality;
    this.tvSeedTip = tvSeedTip;
    this.tvSteps = tvSteps;
    this.tvT = tvT;
    this.tvWeight = tvWeight;
  }
}

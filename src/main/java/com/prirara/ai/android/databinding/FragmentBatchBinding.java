/*
 * Holds typed references to the views of the batch fragment layout, so code reaches them through
 * fields instead of looking them up by id. The concrete binding class finds the views once and
 * passes them to the constructor, which keeps each in a final field. No bound variables or setters
 * are declared.
 */
package com.prirara.ai.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentBatchBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivAdIcon;

  @NonNull
  public final AppCompatImageView ivGo;

  @NonNull
  public final AppCompatImageView ivSingHelper;

  /**
   * Declared as a LinearLayoutCompat, so it is a container rather than an image view despite the
   * prefix.
   */
  @NonNull
  public final LinearLayoutCompat ivVip;

  @NonNull
  public final LinearLayoutCompat llBottom;

  @NonNull
  public final LinearLayoutCompat llTop;

  @NonNull
  public final AppCompatImageView resultIvDiscord;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final AppCompatTextView tvCoin;

  @NonNull
  public final AppCompatTextView tvCoinCountText;

  @NonNull
  public final AppCompatTextView tvDiscountCoinCountText;

  /**
   * _localFieldCount is the number of observable values the binding may watch; the implementation
   * passes 0 because nothing in this layout is observed. Views must be passed in the declared
   * parameter order, since each is stored by position.
   */
  protected FragmentBatchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivAdIcon, AppCompatImageView ivGo, AppCompatImageView ivSingHelper,
      LinearLayoutCompat ivVip, LinearLayoutCompat llBottom, LinearLayoutCompat llTop,
      AppCompatImageView resultIvDiscord, RecyclerView rv, NestedScrollView sv,
      AppCompatTextView tvCoin, AppCompatTextView tvCoinCountText,
      AppCompatTextView tvDiscountCoinCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdIcon = ivAdIcon;
    this.ivGo = ivGo;
    this.ivSingHelper = ivSingHelper;
    this.ivVip = ivVip;
    this.llBottom = llBottom;
    this.llTop = llTop;
    this.resultIvDiscord = resultIvDiscord;
    this.rv = rv;
    this.sv = sv;
    this.tvCoin = tvCoin;
    this.tvCoinCountText = tvCoinCountText;
    this.tvDiscountCoinCountText = tvDiscountCoinCountText;
  }
}

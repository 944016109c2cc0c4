/*
 * Holds the single view of a footer item, a MaterialCardView, as a public final non-null field
 * filled by the subclass constructor.
 */
package com.prirara.ai.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

public abstract class ItemFooterBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView ivBatchAdd;

  protected ItemFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView ivBatchAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBatchAdd = ivBatchAdd;
  }
}

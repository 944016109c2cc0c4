package com.prirara.ai.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Footer of the batch card list (item_batch_card_footer) holding one view: cl, the layout root,
 * whose click adds a card.
 */
public abstract class ItemBatchCardFooterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout cl;

  protected ItemBatchCardFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cl = cl;
  }
}

package com.prirara.ai.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of one batch prompt card (item_batch_card): the add and reduce buttons the
 * batch list enables on every bind, the delete button and the tag icon, whose clicks the list
 * handles by id. It declares no bindable variables.
 */
public abstract class ItemBatchCardBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivReduce;

  @NonNull
  public final AppCompatImageView ivTag;

  /**
   * The view arguments must arrive in field order. The subclass passes 0 for _localFieldCount.
   */
  protected ItemBatchCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivAdd, AppCompatImageView ivDelete, AppCompatImageView ivReduce,
      AppCompatImageView ivTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.ivDelete = ivDelete;
    this.ivReduce = ivReduce;
    this.ivTag = ivTag;
  }
}

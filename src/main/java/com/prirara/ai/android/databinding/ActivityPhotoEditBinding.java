/*
 * Declares the typed view references and bound variables for the photo edit screen, to be filled
 * in by the concrete binding class. The constructor receives each view already found in the
 * inflated layout and keeps it in a final field, so callers reach views through these fields
 * without looking them up by id. mPhoto and mView hold the layout variables. setPhoto is left
 * abstract so the implementation can mark its bindings dirty and schedule a refresh.
 */
package com.prirara.ai.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.byox.drawview.views.DrawView;
import com.prirara.ai.android.func.editor.PhotoEditorActivity;
import com.warkiz.widget.IndicatorSeekBar;

public abstract class ActivityPhotoEditBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat llTop;

  @NonNull
  public final AppCompatImageView photoEditBackBtn;

  @NonNull
  public final LinearLayoutCompat photoEditChildLayout;

  @NonNull
  public final DrawView photoEditDrawView;

  @NonNull
  public final ConstraintLayout photoEditParentLayout;

  @NonNull
  public final TextView photoEditRemoveBtn;

  @NonNull
  public final AppCompatImageView photoEditResetDrawBtn;

  @NonNull
  public final AppCompatImageView photoEditSaveBtn;

  @NonNull
  public final AppCompatImageView photoEditUndoBtn;

  @NonNull
  public final IndicatorSeekBar sbSteps;

  /**
   * Screen whose canUndo state, draw listener and button handlers the layout reads; it stays null
   * until setPhoto is called.
   */
  @Bindable
  protected PhotoEditorActivity mPhoto;

  @Bindable
  protected View mView;

  /**
   * _localFieldCount is the number of observable values the binding may watch, and the
   * implementation passes 1 for photo.canUndo. Views must arrive in the declared parameter order,
   * because each is stored by position.
   */
  protected ActivityPhotoEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat llTop, AppCompatImageView photoEditBackBtn,
      LinearLayoutCompat photoEditChildLayout, DrawView photoEditDrawView,
      ConstraintLayout photoEditParentLayout, TextView photoEditRemoveBtn,
      AppCompatImageView photoEditResetDrawBtn, AppCompatImageView photoEditSaveBtn,
      AppCompatImageView photoEditUndoBtn, IndicatorSeekBar sbSteps) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llTop = llTop;
    this.photoEditBackBtn = photoEditBackBtn;
    this.photoEditChildLayout = photoEditChildLayout;
    this.photoEditDrawView = photoEditDrawView;
    this.photoEditParentLayout = photoEditParentLayout;
    this.photoEditRemoveBtn = photoEditRemoveBtn;
    this.photoEditResetDrawBtn = photoEditResetDrawBtn;
    this.photoEditSaveBtn = photoEditSaveBtn;
    this.photoEditUndoBtn = photoEditUndoBtn;
    this.sbSteps = sbSteps;
  }

  /**
   * Implementations store the screen and request a rebind so the views pick up its current state.
   */
  public abstract void setPhoto(@Nullable PhotoEditorActivity photo);
}

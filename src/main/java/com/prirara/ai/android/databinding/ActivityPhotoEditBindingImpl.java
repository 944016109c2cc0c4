/*
 * Connects the photo edit layout to a PhotoEditorActivity. From photo.canUndo it sets the undo
 * button's icon and enabled state and the tints of the reset and save buttons. It also passes the
 * screen's draw listener to the DrawView and routes the four button clicks to the screen. Changes
 * are recorded as bits in mDirtyFlags under the object's lock. executeBindings later takes and
 * clears those bits and updates only the views that depend on them. setPhoto and a change of the
 * observed canUndo field both set bits and request a rebind, so the views refresh on the next
 * binding pass rather than at once.
 */
package com.prirara.ai.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prirara.ai.android.BR;
import com.prirara.ai.android.R;
import com.prirara.ai.android.generated.callback.OnClickListener;

public class ActivityPhotoEditBindingImpl extends ActivityPhotoEditBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expressions get array slots 6 to 9; slots 0 to 5 hold the
        // root and the views with expressions, as the constructor's casts show.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_top, 6);
        sViewsWithIds.put(R.id.photo_edit_child_layout, 7);
        sViewsWithIds.put(R.id.photo_edit_remove_btn, 8);
        sViewsWithIds.put(R.id.sb_steps, 9);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ActivityPhotoEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the views of the inflated layout and fills an array of 10 slots, one
        // for each index the constructor reads below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityPhotoEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields this binding can watch; local field 0 is
        // photo.canUndo, which executeBindings registers.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (com.byox.drawview.views.DrawView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (com.warkiz.widget.IndicatorSeekBar) bindings[9]
            );
        // Clearing the tags removes the markers the binding used to find these views while
        // mapping.
        this.photoEditBackBtn.setTag(null);
        this.photoEditDrawView.setTag(null);
        this.photoEditParentLayout.setTag(null);
        this.photoEditResetDrawBtn.setTag(null);
        this.photoEditSaveBtn.setTag(null);
        this.photoEditUndoBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Sets the one-time setup bit so the first binding pass attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x8 is set. With no screen yet, the first pass attaches the listeners,
                // passes a null draw listener and evaluates canUndo as false, which shows the
                // disabled undo state.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the screen and id 2 is the view; any other id is reported as not handled by
        // returning false.
        if (1 == variableId) {
            setPhoto((com.prirara.ai.android.func.editor.PhotoEditorActivity) variable);
        }
        else if (2 == variableId) {
            setView((android.view.View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhoto(@Nullable com.prirara.ai.android.func.editor.PhotoEditorActivity Photo) {
        this.mPhoto = Photo;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-read canUndo and the draw listener. It leaves the
            // click listeners alone, because they read mPhoto only at click time.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that property 1 changed, before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Only stores the value: no dirty bit is set and no rebind is requested, and executeBindings
     * never reads mView.
     */
    public void setView(@Nullable android.view.View View) {
        this.mView = View;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registered observable, so any other id returns false and
        // triggers no refresh.
        switch (localFieldId) {
            case 0 :
                return onChangePhotoCanUndo((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePhotoCanUndo(androidx.databinding.ObservableField<java.lang.Boolean> PhotoCanUndo, int fieldId) {
        // ObservableField reports its changes with BR._all, so only that case sets bit 0x1.
        // Returning true tells the base class to schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Boolean> photoCanUndo = null;
        com.prirara.ai.android.func.editor.PhotoEditorActivity photo = mPhoto;
        android.graphics.drawable.Drawable photoEditUndoBtnDrawable = null;
        java.lang.Boolean photoCanUndoGet = null;
        int photoEditResetDrawBtnColor = 0;
        int photoEditSaveBtnColor = 0;
        boolean photoCanUndoGetValue = false;
        com.byox.drawview.views.DrawView.OnDrawViewListener photoSetDrawListener = null;

        // 0xb combines canUndo (0x1), photo (0x2) and the initial pass (0x8), the three causes
        // that can change the undo state.
        if ((dirtyFlags & 0xbL) != 0) {


                if (photo != null) {
                    // read photo.canUndo
                    photoCanUndo = photo.getCanUndo();
                }
                // Registering on each pass moves the watch to the current screen's canUndo field,
                // or drops it when the screen or the field is null.
                updateRegistration(0, photoCanUndo);


                if (photoCanUndo != null) {
                    // read photo.canUndo.get()
                    photoCanUndoGet = photoCanUndo.get();
                }


                // A missing screen, a null field or a null value all leave photoCanUndoGetValue
                // false, which selects the disabled icon and the inactive tints.
                if (photoCanUndoGet != null) {
                    // read photo.canUndo.get().booleanValue()
                    photoCanUndoGetValue = photoCanUndoGet.booleanValue();
                }
            // These branch bits are set only on the local copy for this pass, and none of the
            // checks below tests them.
            if((dirtyFlags & 0xbL) != 0) {
                if(photoCanUndoGetValue) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
            }


                // read photo.canUndo.get() ? enabled undo icon : disabled undo icon
                photoEditUndoBtnDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(photoEditUndoBtn.getContext(), ((photoCanUndoGetValue) ? (R.drawable.ic_undo_enabled) : (R.drawable.ic_undo_disabled)));
                // read photo.canUndo.get() ? active tint : inactive tint
                photoEditResetDrawBtnColor = ((photoCanUndoGetValue) ? (getColorFromResource(photoEditResetDrawBtn, R.color.photo_edit_tint_active)) : (getColorFromResource(photoEditResetDrawBtn, R.color.photo_edit_tint_inactive)));
                // read photo.canUndo.get() ? active tint : inactive tint
                photoEditSaveBtnColor = ((photoCanUndoGetValue) ? (getColorFromResource(photoEditSaveBtn, R.color.photo_edit_tint_active)) : (getColorFromResource(photoEditSaveBtn, R.color.photo_edit_tint_inactive)));

                // 0xa is photo (0x2) or the initial pass (0x8). A canUndo change alone skips
                // re-reading the listener: flags 0x1 give 0x1 & 0xa = 0.
                if ((dirtyFlags & 0xaL) != 0 && photo != null) {
                    // read photo.setDrawListener
                    photoSetDrawListener = photo.getSetDrawListener();
                }
        }
        // Only the initial pass attaches the click listeners, and they stay in place across later
        // rebinds.
        if ((dirtyFlags & 0x8L) != 0) {
            this.photoEditBackBtn.setOnClickListener(mCallback1);
            this.photoEditResetDrawBtn.setOnClickListener(mCallback3);
            this.photoEditSaveBtn.setOnClickListener(mCallback4);
            this.photoEditUndoBtn.setOnClickListener(mCallback2);
        }
        // Uses the same 0xa test that loaded photoSetDrawListener, so a null left by a skipped
        // read is never applied. With no screen set, null is passed.
        if ((dirtyFlags & 0xaL) != 0) {
            com.prirara.ai.android.binding.BindingAdapterKt.setDrawListener(this.photoEditDrawView, photoSetDrawListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // setImageTintList exists from API level 21, so on older devices the reset and save
            // buttons are not tinted here.
            if(getBuildSdkInt() >= 21) {

                this.photoEditResetDrawBtn.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(photoEditResetDrawBtnColor));
                this.photoEditSaveBtn.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(photoEditSaveBtnColor));
            }
            // The undo button is disabled whenever canUndo is false or unknown, so clicks cannot
            // reach undoBtn in that state.
            this.photoEditUndoBtn.setEnabled(photoCanUndoGetValue);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.photoEditUndoBtn, photoEditUndoBtnDrawable);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the OnClickListener in the constructor.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // photo
                com.prirara.ai.android.func.editor.PhotoEditorActivity photo = mPhoto;
                // photo != null
                boolean photoJavaLangObjectNull = false;



                // mPhoto is read once into a local, so a concurrent setPhoto cannot null it
                // between the check and the call. A click with no screen set does nothing.
                photoJavaLangObjectNull = (photo) != (null);
                if (photoJavaLangObjectNull) {








                    photo.backBtn();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // photo
                com.prirara.ai.android.func.editor.PhotoEditorActivity photo = mPhoto;
                // photo != null
                boolean photoJavaLangObjectNull = false;



                // Same pattern as the back button, routed to undoBtn.
                photoJavaLangObjectNull = (photo) != (null);
                if (photoJavaLangObjectNull) {








                    photo.undoBtn();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // photo
                com.prirara.ai.android.func.editor.PhotoEditorActivity photo = mPhoto;
                // photo != null
                boolean photoJavaLangObjectNull = false;



                photoJavaLangObjectNull = (photo) != (null);
                if (photoJavaLangObjectNull) {








                    photo.resetBtn();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // photo
                com.prirara.ai.android.func.editor.PhotoEditorActivity photo = mPhoto;
                // photo != null
                boolean photoJavaLangObjectNull = false;



                photoJavaLangObjectNull = (photo) != (null);
                if (photoJavaLangObjectNull) {








                    photo.saveBtn();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): photo.canUndo
        flag 1 (0x2L): photo
        flag 2 (0x4L): view
        flag 3 (0x8L): null
        flags 4-11 (0x10L-0x800L): branches of photo.canUndo.get()
    flag mapping end*/
}

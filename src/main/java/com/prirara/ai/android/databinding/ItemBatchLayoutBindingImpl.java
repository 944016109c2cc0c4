/*
 * Builds the concrete batch item binding from an inflated root view and keeps its rebind state.
 * The public constructor asks mapBindings to walk the layout and fill a 44-slot array, using the
 * static id-to-index table to place each view with an id. The private constructor then passes each
 * slot, cast to its view type, to the abstract parent in parameter order. The root card at slot 0
 * is kept apart in mboundView0. The binding declares no variables and observes no fields, so a
 * rebind only clears a single dirty flag guarded by the instance lock.
 */
package com.prirara.ai.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirara.ai.android.R;

public class ItemBatchLayoutBindingImpl extends ItemBatchLayoutBinding {

    /**
     * This is null because the layout pulls in no included layouts that would need their own
     * nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root card, so
     * the ids fill slots 1 through 43.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // view ids mapped to their index in the bindings array
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number here must match the index cast in the private constructor; if a slot changed
        // here but not there, the wrong view would be cast and could raise a ClassCastException.
        sViewsWithIds.put(R.id.ll, 1);
        sViewsWithIds.put(R.id.tv_t, 2);
        sViewsWithIds.put(R.id.ic_delete, 3);
        sViewsWithIds.put(R.id.ll_edit, 4);
        sViewsWithIds.put(R.id.et_prompt, 5);
        sViewsWithIds.put(R.id.iv_copy, 6);
        sViewsWithIds.put(R.id.tv_edit_num, 7);
        sViewsWithIds.put(R.id.iv_clear, 8);
        sViewsWithIds.put(R.id.ll_batch, 9);
        sViewsWithIds.put(R.id.tv_batch, 10);
        sViewsWithIds.put(R.id.num_add_batch, 11);
        sViewsWithIds.put(R.id.ll_engine, 12);
        sViewsWithIds.put(R.id.spinner_engines, 13);
        sViewsWithIds.put(R.id.expandable_layout, 14);
        sViewsWithIds.put(R.id.ll_negative_title, 15);
        sViewsWithIds.put(R.id.ll_negative, 16);
        sViewsWithIds.put(R.id.et_negative, 17);
        sViewsWithIds.put(R.id.iv_negative_copy, 18);
        sViewsWithIds.put(R.id.tv_negative_num, 19);
        sViewsWithIds.put(R.id.tv_negative_clear, 20);
        sViewsWithIds.put(R.id.ll_shape, 21);
        sViewsWithIds.put(R.id.spinner_ratio, 22);
        sViewsWithIds.put(R.id.ll_quality, 23);
        sViewsWithIds.put(R.id.tv_quality, 24);
        sViewsWithIds.put(R.id.spinner_quality, 25);
        sViewsWithIds.put(R.id.ll_weight, 26);
        sViewsWithIds.put(R.id.tv_weight, 27);
        sViewsWithIds.put(R.id.num_add_view, 28);
        sViewsWithIds.put(R.id.ll_steps, 29);
        sViewsWithIds.put(R.id.tv_steps, 30);
        sViewsWithIds.put(R.id.num_add_steps, 31);
        sViewsWithIds.put(R.id.ll_seed, 32);
        sViewsWithIds.put(R.id.tv_seed_tip, 33);
        sViewsWithIds.put(R.id.iv_seed_reset, 34);
        sViewsWithIds.put(R.id.seed_view, 35);
        sViewsWithIds.put(R.id.ll_denoise, 36);
        sViewsWithIds.put(R.id.tv_denoise_tip, 37);
        sViewsWithIds.put(R.id.denoise_view, 38);
        sViewsWithIds.put(R.id.ll_hi_res_switch, 39);
        sViewsWithIds.put(R.id.tv_hi_res, 40);
        sViewsWithIds.put(R.id.hi_res_switch, 41);
        sViewsWithIds.put(R.id.ll_more_settings, 42);
        sViewsWithIds.put(R.id.iv_setting_anim, 43);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    /**
     * The array size of 44 is the root slot plus the 43 ids in the table, so every mapped index
     * from 0 to 43 has a slot.
     */
    public ItemBatchLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    /**
     * This constructor receives the filled array and splits it into the parent's typed fields plus
     * the root card.
     */
    private ItemBatchLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, meaning no observable objects are tracked. As an
        // example, the first view argument is bindings[38], which the table filled from
        // R.id.denoise_view, so it becomes denoiseView.
        super(bindingComponent, root, 0
            , (com.prirara.ai.android.views.NumberAddSubFloatView) bindings[38]
            , (com.google.android.material.textfield.TextInputEditText) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (net.cachapa.expandablelayout.ExpandableLayout) bindings[14]
            , (androidx.appcompat.widget.SwitchCompat) bindings[41]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[34]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[43]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[36]
            , (com.prirara.ai.android.views.MyEditTextLinearLayout) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[12]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[39]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[42]
            , (com.prirara.ai.android.views.MyEditTextLinearLayout) bindings[16]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[23]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[32]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[21]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[29]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[26]
            , (com.prirara.ai.android.views.NumberAddBatchItemView) bindings[11]
            , (com.prirara.ai.android.views.NumberAddSubTextView) bindings[31]
            , (com.prirara.ai.android.views.NumberAddSubFloatView) bindings[28]
            , (com.prirara.ai.android.views.SeedView) bindings[35]
            , (com.prirara.ai.android.views.spinner.NiceSpinnerNew) bindings[13]
            , (com.prirara.ai.android.views.spinner.NiceSpinnerNew) bindings[25]
            , (com.prirara.ai.android.views.spinner.NiceSpinnerNew) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            );
        // Slot 0 is the root card itself, which has no id in the table, so it is kept in this
        // private field rather than in a public parent field.
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        // Clears the root card's plain tag once mapping has used it, so that tag is free for other
        // uses.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so the binding can later be found from the view.
        setRootTag(root);
        // This marks the binding dirty and requests a first rebind. It replaces the field's
        // all-ones starting value with the single flag bit, because field initializers have
        // already run at this point.
        invalidateAll();
    }

    /**
     * There is only one dirty bit, value 0x1, so invalidating sets exactly that bit and then asks
     * the framework to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        // Writes to the flag happen under the instance lock, so a call from another thread and a
        // rebind on the UI thread see a consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * This returns true from construction or invalidation until executeBindings clears the flag to
     * 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No binding variables exist, so the value is never stored, and the method returns true for
     * any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With a local field count of 0, nothing is observed, so no change can ever mark the binding
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Since no expressions bind to any view, a rebind only resets the dirty flag to 0 and leaves
     * every view unchanged.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

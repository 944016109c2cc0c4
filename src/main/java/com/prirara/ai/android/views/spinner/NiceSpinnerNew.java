/*
 * Adds a second listener type to NiceSpinner through its onItemPicked hook.
 */
package com.prirara.ai.android.views.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The spinner of the batch cards: a NiceSpinner whose picks go to an
 * OnSpinnerItemSelectedListenerNew.
 */
public class NiceSpinnerNew extends NiceSpinner {
    private OnSpinnerItemSelectedListenerNew mListenerNew;

    public NiceSpinnerNew(Context context) {
        this(context, null);
    }

    public NiceSpinnerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnSpinnerItemSelectedListenerNew getOnSpinnerItemSelectedListener() {
        return mListenerNew;
    }

    /**
     * An overload, not an override: the parameter type differs, so the base listener set through
     * the inherited setter stays separate.
     */
    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListenerNew listener) {
        mListenerNew = listener;
    }

    @Override
    protected void onItemPicked(View view, int position, long id) {
        // The base listener, if any, is told first, then the new one.
        super.onItemPicked(view, position, id);
        if (mListenerNew != null) mListenerNew.onItemSelected(this, view, position, id);
    }
}

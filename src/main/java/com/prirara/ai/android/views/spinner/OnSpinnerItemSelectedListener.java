package com.prirara.ai.android.views.spinner;

import android.view.View;

/**
 * Told when the user picks an entry of a NiceSpinner.
 */
public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}

package com.prirara.ai.android.views.spinner;

import android.view.View;

/**
 * Told when the user picks an entry of a NiceSpinnerNew.
 */
public interface OnSpinnerItemSelectedListenerNew {
    void onItemSelected(NiceSpinnerNew parent, View view, int position, long id);
}

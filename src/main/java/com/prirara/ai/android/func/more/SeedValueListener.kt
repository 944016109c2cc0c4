/*
 * Receives SeedView value changes and does nothing with them.
 */
package com.prirara.ai.android.func.more

import com.prirara.ai.android.views.SeedView

internal class SeedValueListener : SeedView.OnValueChangeCallBack {
    override fun onValueChange(value: Long) {
    }
}

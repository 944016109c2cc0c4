/*
 * SeedView callback that writes each new seed onto a batch card model, where -1 later selects the
 * shared random seed.
 */
package com.prirara.ai.android.func.batch

import com.prirara.ai.android.models.BatchCardItemModel
import com.prirara.ai.android.views.SeedView

class SeedChangeListener(private val model: BatchCardItemModel) : SeedView.OnValueChangeCallBack {
    override fun onValueChange(value: Long) {
        model.seed = value
    }
}

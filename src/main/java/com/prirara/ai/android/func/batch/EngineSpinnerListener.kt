/*
 * Spinner listener that copies the chosen engine's label and type into one batch card model.
 */
package com.prirara.ai.android.func.batch

import android.view.View
import com.prirara.ai.android.cons.batchModels
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.BatchCardItemModel
import com.prirara.ai.android.views.spinner.NiceSpinnerNew
import com.prirara.ai.android.views.spinner.OnSpinnerItemSelectedListenerNew

class EngineSpinnerListener(private val model: BatchCardItemModel) : OnSpinnerItemSelectedListenerNew {
    override fun onItemSelected(parent: NiceSpinnerNew?, view: View?, position: Int, id: Long) {
        val item = parent?.getItemAtPosition(position)
        logd("item: $item")
        model.engineName = item.toString()
        // Spinner positions must line up with batchModels index for index; if parent is null,
        // engineName becomes "null".
        val modelItem = batchModels[position]
        model.modelType = modelItem.type
    }
}

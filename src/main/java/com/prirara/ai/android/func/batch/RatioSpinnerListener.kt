/*
 * Spinner listener that stores the chosen ratio on a batch card model, then calls the fragment's
 * dealBottomCoins with the model already updated.
 */
package com.prirara.ai.android.func.batch

import android.view.View
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.BatchCardItemModel
import com.prirara.ai.android.views.spinner.NiceSpinnerNew
import com.prirara.ai.android.views.spinner.OnSpinnerItemSelectedListenerNew

class RatioSpinnerListener(private val model: BatchCardItemModel, private val fragment: BatchFragment) :
    OnSpinnerItemSelectedListenerNew {
    override fun onItemSelected(parent: NiceSpinnerNew?, view: View?, position: Int, id: Long) {
        logd("item: ${parent?.getItemAtPosition(position)}")
        // The position is later passed to DataUtils.getRatioData, which yields the width and
        // height sent with each request.
        model.ratio = position
        fragment.dealBottomCoins()
    }
}

/*
 * On each selection it only logs the entry at the chosen position, and a null parent logs "item:
 * null".
 */
package com.prirara.ai.android.func.more

import android.view.View
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.views.spinner.NiceSpinner
import com.prirara.ai.android.views.spinner.OnSpinnerItemSelectedListener

internal class SpinnerItemSelectListener : OnSpinnerItemSelectedListener {
    override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
        logd("item: ${parent?.getItemAtPosition(position)}")
    }
}

/*
 * Dismissing the showcase this listener is attached to starts fragment.guideImageConfigInfo with
 * the same callback. A skip does nothing, so the chain stops there.
 */
package com.prirara.ai.android.func.home

import com.prirara.ai.android.inters.MyCallBack
import me.toptas.fancyshowcase.listener.DismissListener

class GuideModelsInfoDismissListener(private val fragment: MainFragment,
                                     private val myCallBack: MyCallBack<Boolean>): DismissListener {

    override fun onDismiss(id: String?) {
        fragment.guideImageConfigInfo(myCallBack)
    }

    override fun onSkipped(id: String?) {
    }
}

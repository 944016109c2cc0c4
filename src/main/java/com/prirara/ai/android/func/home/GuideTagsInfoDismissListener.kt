/*
 * Dismissing the showcase this listener is attached to starts fragment.guideModelsInfo with the
 * same callback. A skip does nothing, so the chain stops there.
 */
package com.prirara.ai.android.func.home

import com.prirara.ai.android.inters.MyCallBack
import me.toptas.fancyshowcase.listener.DismissListener

class GuideTagsInfoDismissListener(private val fragment: MainFragment,
                                   private val myCallBack: MyCallBack<Boolean>): DismissListener {

    override fun onDismiss(id: String?) {
        fragment.guideModelsInfo(myCallBack)
    }

    override fun onSkipped(id: String?) {
    }
}

/*
 * Showcase dismiss listener that ignores both dismiss and skip events.
 */
package com.prirara.ai.android.func.home

import me.toptas.fancyshowcase.listener.DismissListener

class GuideBottomBtnDismissListener: DismissListener {

    override fun onDismiss(id: String?) {
    }

    override fun onSkipped(id: String?) {
    }
}

/*
 * Shows an informational super-resolution dialog whose only behaviour is closing when the top bar
 * is tapped.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

/**
 * The width is the screen width less 40dp; on a 1080px screen at density 3 that is 1080 − 120 =
 * 960px.
 */
class SuperResolutionDialog(context: Activity) :
    BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {

    override fun initView() {
        super.initView()

        val viewContainer = findViewById<LinearLayoutCompat>(R.id.ll_top_bar_container)

        viewContainer.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_super_resolution
}

/*
 * Shows a static dialog, as wide as the screen minus 40dp, with no callback or stored state, which
 * closes when its layout root is tapped.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

class MyDreamDialog(context: Activity)
    : BaseDialog(context, width = (DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f))) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_my_dream
    }

    override fun initView() {
        super.initView()
        val layoutRoot = findViewById<LinearLayout>(R.id.layoutRoot)

        layoutRoot.setOnClickListener {
            dismiss()
        }

    }
}

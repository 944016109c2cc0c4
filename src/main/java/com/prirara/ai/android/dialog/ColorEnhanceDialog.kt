/*
 * Displays the fixed content of R.layout.dialog_color_enhance at screen width minus dp2px(context,
 * 40f); its card_btn only dismisses the dialog, with no callback and nothing saved to preferences.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout

import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

class ColorEnhanceDialog : BaseDialog {

    constructor(context: Activity) : super(
        context,
        width = (DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f))
    ) {

    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_color_enhance
    }

    override fun initView() {
        super.initView()
        val card_btn = findViewById<LinearLayout>(R.id.card_btn)

        card_btn.setOnClickListener {

            dismiss()
        }
    }
}

/*
 * Shows a tip dialog whose width is the screen width minus 40dp. Its OK button only dismisses it,
 * and no result reaches any caller.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

class AIPortraitTipDialog(context: Activity) : BaseDialog(
    context,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {

    override fun getLayoutId(): Int = R.layout.dialog_ai_portrait_tip

    override fun initView() {
        super.initView()
        val okBtn: LinearLayout = findViewById(R.id.ok_btn)
        okBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}

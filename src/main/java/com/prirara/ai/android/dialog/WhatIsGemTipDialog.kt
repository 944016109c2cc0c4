/*
 * Explains gems in a dialog that is 40dp narrower than the screen. Tapping the top bar closes it
 * and then sends true to the consumer passed in at construction.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class WhatIsGemTipDialog(context: Activity, consumer: MyCallBack<Boolean>) :
    BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {

    private val callBack: MyCallBack<Boolean> = consumer

    override fun initView() {
        super.initView()

        val viewContainer = findViewById<LinearLayoutCompat>(R.id.ll_top_bar_container)

        viewContainer.setOnClickListener {
            // Dismissal comes first, so the consumer runs with the dialog already closed.
            dismiss()
            callBack.accept(true)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_what_is_gem
}

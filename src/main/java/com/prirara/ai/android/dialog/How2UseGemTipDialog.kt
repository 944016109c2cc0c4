/*
 * Shows a tip dialog with one button, R.id.btn_go_vip, that dismisses the dialog and then reports
 * true to the callback given at construction.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class How2UseGemTipDialog(context: Activity, consumer: MyCallBack<Boolean?>) : BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {
    /**
     * Kept so the click listener set in initView can report back after the dialog is gone.
     */
    private val callBack: MyCallBack<Boolean?> = consumer

    override fun getLayoutId(): Int = R.layout.dialog_how_to_use_gem_tip

    override fun initView() {
        super.initView()
        val root = findViewById<LinearLayoutCompat>(R.id.btn_go_vip)
        root.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
    }
}

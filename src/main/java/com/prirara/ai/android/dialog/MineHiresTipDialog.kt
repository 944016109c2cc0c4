/*
 * Tip dialog sized to the screen width minus 40dp, whose action row dismisses it and reports true
 * to the caller's callback. Its checkbox mirrors the is_mine_hires_tip_remind preference, which
 * defaults to false, and saves it on every change.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class MineHiresTipDialog(context: Activity, consumer: MyCallBack<Boolean>) :
    BaseDialog(context, widthPx = DpUtils.getScreenWidth() - DpUtils.dp2px(context,40f)) {

    private val callBack = consumer
    override fun getLayoutId() = R.layout.dialog_mine_hires_tip
    override fun initView() {
        super.initView()
        val linear = findViewById<LinearLayoutCompat>(R.id.ll_layout_after_no_svip)
        val cb_remember = findViewById<AppCompatCheckBox>(R.id.cb_remember)
        // Dismisses before calling back, so the callback runs while the dialog is already closing.
        linear.setOnClickListener {
            this.dismiss()
            callBack.accept(true)
        }
        cb_remember.isChecked = App.prefs.pull("is_mine_hires_tip_remind",false)
        cb_remember.setOnCheckedChangeListener { buttonView, isChecked ->
            App.prefs.push("is_mine_hires_tip_remind", isChecked)
        }
    }



}

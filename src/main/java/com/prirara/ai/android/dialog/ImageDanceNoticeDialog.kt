/*
 * Shows a notice dialog with a button that dismisses it and reports true to the callback. A
 * checkbox is mirrored to the is_img_dance_not_remind preference.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class ImageDanceNoticeDialog(context: Activity, accept: MyCallBack<Boolean?>) : BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {
    private val callBack: MyCallBack<Boolean?> = accept

    override fun getLayoutId(): Int = R.layout.dialog_img_dance_notice

    override fun initView() {
        super.initView()
        val btnGoVip = findViewById<LinearLayout>(R.id.btn_go_vip)
        val cb = findViewById<AppCompatCheckBox>(R.id.cb_no_remind)
        btnGoVip.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
        // Restored before the listener is attached, so loading the stored value writes nothing.
        // After that, each toggle is pushed immediately.
        cb.isChecked = App.prefs.pull("is_img_dance_not_remind", false)

        cb.setOnCheckedChangeListener { _, isChecked -> App.prefs.push("is_img_dance_not_remind", isChecked) }
    }
}

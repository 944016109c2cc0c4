/*
 * Shows a dialog whose close button only dismisses it and whose VIP button dismisses it and then
 * opens GoogleInAppVipActivity. Its width is the screen width less the pixels DpUtils.dp2px gives
 * for 40f.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.prirara.ai.android.R
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.utils.DpUtils

class HomeDialog(context: Activity) :
    BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {

    override fun getLayoutId(): Int = R.layout.dialog_home

    override fun initView() {
        super.initView()

        val btnGoVip = findViewById<LinearLayout>(R.id.btn_go_vip)
        val btnClose = findViewById<AppCompatImageView>(R.id.btn_close)
        btnClose.setOnClickListener { dismiss() }

        btnGoVip.setOnClickListener {
            // The dialog is dismissed before the activity is started. The same context the dialog
            // was built with is used to start it.
            dismiss()
            context.startActivity(Intent(context, GoogleInAppVipActivity::class.java))
        }
    }
}

/*
 * Shows a login tip before publishing. The confirm view dismisses the dialog and then passes true
 * to the callback. The checkbox mirrors the "publish_login_tip_show" preference and writes each
 * change right away, whether or not the user confirms.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PublishLoginTipDialog(context: Activity, consumer: MyCallBack<Boolean>) : BaseDialog(
    context, width = DpUtils.screenWidth - DpUtils.dp2px(context, 40f)) {

    private val callBack: MyCallBack<Boolean> = consumer

    override fun getLayoutId() = R.layout.dialog_publish_login_tip

    override fun initView() {
        super.initView()

        // FindViews
        val confirmView = findViewById<LinearLayoutCompat>(R.id.confirmView)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.isEnsureView)

        // SetListener
        confirmView.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
        // An unset preference reads as false, leaving the box unchecked.
        checkBox.isChecked = App.prefs.pull("publish_login_tip_show", false)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("publish_login_tip_show", isChecked)
        }
    }
}

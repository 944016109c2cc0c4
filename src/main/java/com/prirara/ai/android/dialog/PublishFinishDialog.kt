/*
 * Tells the user that publishing is finished. Confirming dismisses the dialog, then passes true to
 * the callback. The checkbox state is stored in the "is_publish_result_show" preference as soon as
 * it changes, whether or not the user confirms.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PublishFinishDialog(context: Activity, consumer: MyCallBack<Boolean>) :
    BaseDialog(context, width = DpUtils.screenWidth - DpUtils.dp2px(context, 40f)) {

    private val callBack: MyCallBack<Boolean> = consumer

    override fun getLayoutId() = R.layout.dialog_publish_result

    override fun initView() {
        super.initView()
        val confirmView = findViewById<LinearLayoutCompat>(R.id.confirmView)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.isShowView)
        confirmView.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
        // The preference defaults to false, so the box starts unchecked the first time.
        checkBox.isChecked = App.prefs.pull("is_publish_result_show", false)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_publish_result_show", isChecked)
        }
    }
}

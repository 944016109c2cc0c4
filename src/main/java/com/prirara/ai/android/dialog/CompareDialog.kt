/*
 * Shows the R.layout.dialog_compare content at screen width minus dp2px(context, 40f). It closes
 * on a card_btn tap without notifying anyone, and keeps its checkbox in step with the
 * "is_not_remind" preference.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox

import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.utils.DpUtils

class CompareDialog : BaseDialog {

    constructor(context: Activity) : super(
        context,
        width = (DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f))
    ) {

    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_compare
    }

    override fun initView() {
        super.initView()
        val card_btn = findViewById<LinearLayout>(R.id.card_btn)
        val check_box = findViewById<AppCompatCheckBox>(R.id.check_box)

        card_btn.setOnClickListener {

            dismiss()
        }

        // Restored before the listener attaches, so opening the dialog writes nothing; unlike the
        // other dialogs, this key names no feature.
        check_box.isChecked = App.prefs.pull("is_not_remind", false)

        check_box.setOnCheckedChangeListener { buttonView, isChecked ->

            App.prefs.push("is_not_remind", isChecked)
        }
    }
}

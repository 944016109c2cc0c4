/*
 * Uses the same tip layout and flow as BatchTipDialog, but its checkbox persists to
 * "is_batch_tip_more_remind", so this reminder is tracked on its own. The width is the screen
 * width minus dp2px(context, 40f), and a card_btn tap dismisses the dialog before sending true to
 * the callback.
 */
package com.prirara.ai.android.dialog

import android.app.Activity

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat

import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class BatchTipMoreDialog : BaseDialog {

    private val callBack: MyCallBack<Boolean>

    constructor(
        context: Activity,
        callback: MyCallBack<Boolean>
    ) : super(
        context,
        width = (DpUtils.getScreenWidth() - DpUtils.dp2px(
            context,
            40f
        ))
    ) {

        this.callBack = callback
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_batch_tip
    }

    override fun initView() {
        super.initView()
        val card_btn = findViewById<LinearLayoutCompat>(R.id.card_btn)
        val check_box = findViewById<AppCompatCheckBox>(R.id.check_box)

        card_btn.setOnClickListener {

            dismiss()
            callBack.accept(true)
        }

        // Reading the stored value before attaching the listener keeps the restore from causing a
        // write; each later toggle is saved at once.
        check_box.isChecked = App.prefs.pull("is_batch_tip_more_remind", false)

        check_box.setOnCheckedChangeListener { buttonView, isChecked ->

            App.prefs.push("is_batch_tip_more_remind", isChecked)
        }
    }
}

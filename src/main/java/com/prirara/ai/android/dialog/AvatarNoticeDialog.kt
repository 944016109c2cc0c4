/*
 * Shows an avatar notice whose OK button dismisses it and then reports true through callBack. A
 * checkbox saves its state in App.prefs under NOT_REMIND_KEY, a file-private key separate from
 * AvatarCostCoinDialog's.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

private const val NOT_REMIND_KEY = "is_avatar_not_remind"

class AvatarNoticeDialog(
    context: Activity,
    accept: MyCallBack<Boolean>
) : BaseDialog(
    context,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    private val callBack: MyCallBack<Boolean> = accept

    override fun getLayoutId(): Int = R.layout.dialog_avatar_notice

    override fun initView() {
        super.initView()
        val okBtn: LinearLayout = findViewById(R.id.ok_btn)
        val notRemind: AppCompatCheckBox = findViewById(R.id.avatar_not_remind_cb)
        okBtn.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        // Restored before the listener is set, so the initial value isn't written back.
        notRemind.isChecked = App.prefs.pull(NOT_REMIND_KEY, false)
        notRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push(NOT_REMIND_KEY, isChecked)
        }
    }

}

/*
 * Confirm/cancel dialog with a checkbox. Confirm dismisses and passes true to the callback given
 * at construction; cancel only dismisses, so the caller is never told of a cancel. The checkbox
 * mirrors "is_not_save_dialog_show" in App.prefs, default false, and is loaded before its listener
 * is attached so only user changes are stored.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class ShowNotSaveRefreshTipDialog(context: Activity, consumer: MyCallBack<Boolean>) :
    BaseDialog(
        context,
        layoutWidth = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
    ) {
    private val callBack = consumer

    override fun getLayoutId(): Int = R.layout.dialog_show_not_save_refresh

    override fun initView() {
        super.initView()
        val clContainer = findViewById<LinearLayoutCompat>(R.id.cl_container)
        val cancelText = findViewById<AppCompatTextView>(R.id.tv_cancel)
        val confirmText = findViewById<AppCompatTextView>(R.id.tv_confirm)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.checkbox_not_remind)
        confirmText.setOnClickListener {
            dismiss()
            // The callback runs after dismiss, so it can open other UI without this dialog on top.
            callBack.accept(true)
        }
        cancelText.setOnClickListener {
            dismiss()
        }
        // Set before the listener is attached, so restoring the value writes nothing back.
        checkBox.setChecked(App.prefs.pull("is_not_save_dialog_show", false))
        checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            App.prefs.push("is_not_save_dialog_show", isChecked)
        }
    }
}

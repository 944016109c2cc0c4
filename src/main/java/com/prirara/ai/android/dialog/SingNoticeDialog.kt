/*
 * Notice dialog: tapping the container dismisses it and then passes true to the callback given at
 * construction. A checkbox with id checkbox mirrors "is_sing_sing_not_remind" in App.prefs,
 * default false. The stored value is loaded before the listener is attached, so only user changes
 * are written back.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class SingNoticeDialog(context: Activity, accept: MyCallBack<Boolean>) :
    BaseDialog(
        context,
        layoutWidth = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
    ) {
    private val callBack = accept
    override fun getLayoutId(): Int = R.layout.dialog_sing_notice

    override fun initView() {
        super.initView()
        val clContainer = findViewById<LinearLayout>(R.id.cl_container)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.checkbox)
        clContainer.setOnClickListener {
            dismiss()
            // Runs after dismiss; there is no path that closes the dialog without calling it.
            callBack.accept(true)
        }
        // Set before the listener is attached, so restoring the value does not trigger a write.
        checkBox.setChecked(App.prefs.pull("is_sing_sing_not_remind", false))
        checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            App.prefs.push("is_sing_sing_not_remind", isChecked)
        }
    }
}

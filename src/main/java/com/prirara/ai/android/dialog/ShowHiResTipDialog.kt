/*
 * Tip dialog whose only state is a checkbox saved under "is_hi_res_show" in App.prefs, default
 * false. The stored value is loaded before the listener is attached, so only user changes are
 * written back. Tapping the container dismisses and calls callBack if it was assigned.
 */
package com.prirara.ai.android.dialog

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack

class ShowHiResTipDialog : BaseDialog {
    private lateinit var callBack: MyCallBack<Boolean>

    protected constructor() : super(null, 0, 0, 0, 0, 0, false, false, 0f)

    override fun initView() {
        super.initView()
        val clContainer: LinearLayoutCompat = findViewById(R.id.cl_container)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.checkbox_not_remind)
        clContainer.setOnClickListener {
            dismiss()
            // callBack is lateinit, so it is checked before use; the dialog is dismissed first.
            if (::callBack.isInitialized) callBack.accept(true)
        }
        checkBox.setChecked(App.prefs.pull("is_hi_res_show", false))
        checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            App.prefs.push("is_hi_res_show", isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_show_hi_res_tip
    }
}

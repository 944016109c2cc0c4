/*
 * Shows a tip dialog that dismisses itself when its layout root is tapped, then reports true to
 * the lateinit callback only if it has been assigned. Its checkbox loads the saved reminder
 * preference and writes every change back at once.
 */
package com.prirara.ai.android.dialog

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack

class MineSuperResTipDialog protected constructor() : BaseDialog() {

    private lateinit var callBack: MyCallBack<Boolean>

    override fun getLayoutId(): Int {
        return R.layout.dialog_mine_super_res_tip
    }

    override fun initView() {
        super.initView()
        val layoutRoot = findViewById<LinearLayoutCompat>(R.id.layoutRoot)
        val cbRemind = findViewById<AppCompatCheckBox>(R.id.cbRemind)

        layoutRoot.setOnClickListener {
            dismiss()
            if (::callBack.isInitialized) callBack.accept(true)
        }

        // The saved state is restored before the listener is attached, so setting it here does not
        // write it back.
        cbRemind.isChecked = App.prefs.pull("is_mine_super_res_tip_remind", false)
        cbRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_mine_super_res_tip_remind", isChecked)
        }
    }
}

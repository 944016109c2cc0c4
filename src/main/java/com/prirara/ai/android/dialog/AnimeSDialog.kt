/*
 * Shows a notice with an OK button, which dismisses it, and a checkbox whose ticked state is kept
 * in App.prefs under ANIME_S_NOT_REMIND.
 */
package com.prirara.ai.android.dialog

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack

private const val ANIME_S_NOT_REMIND = "is_anime_s_not_remind"

/**
 * The constructor is protected, so only subclasses can create instances.
 */
class AnimeSDialog protected constructor() : BaseDialog() {
    private lateinit var myCallBack: MyCallBack<Boolean>

    /**
     * Every dismiss path, the OK button included, reports true. myCallBack is lateinit and is only
     * called once it has been assigned.
     */
    override fun dismiss() {
        super.dismiss()
        if (::myCallBack.isInitialized) myCallBack.accept(true)
    }

    override fun getLayoutId(): Int = R.layout.dialog_anime_s

    override fun initView() {
        super.initView()
        val okBtn: LinearLayout = findViewById(R.id.ok_btn)
        val notRemind: AppCompatCheckBox = findViewById(R.id.not_remind_cb)
        okBtn.setOnClickListener {
            dismiss()
        }

        // The saved value is restored before the listener is attached, so loading it doesn't write
        // it back.
        notRemind.isChecked = App.prefs.pull(ANIME_S_NOT_REMIND, false)
        notRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push(ANIME_S_NOT_REMIND, isChecked)
        }
    }

}

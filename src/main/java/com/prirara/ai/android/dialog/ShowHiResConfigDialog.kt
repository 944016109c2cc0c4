/*
 * Lets the user turn a hi-res setting on or off and set a checkbox, both kept in App.prefs.
 * initView loads the stored values into the switch and checkbox before attaching listeners, which
 * write each later change back. Toggling the switch also posts MyEvent("enable_hi_res") on the
 * default EventBus. Tapping the container dismisses and calls callBack only when it has been
 * assigned.
 */
package com.prirara.ai.android.dialog

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.inters.MyCallBack
import org.greenrobot.eventbus.EventBus

class ShowHiResConfigDialog : BaseDialog {
    /**
     * Read only after an isInitialized check, so a tap works even when no callback was set.
     */
    private lateinit var callBack: MyCallBack<Boolean>

    protected constructor() : super(null, 0, 0, 0, 0, 0, false, false, 0f)

    override fun initView() {
        super.initView()
        val clContainer: LinearLayoutCompat = findViewById(R.id.cl_container)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.checkbox_not_remind)
        val switch = findViewById<SwitchCompat>(R.id.switch1)
        clContainer.setOnClickListener {
            dismiss()
            if (::callBack.isInitialized) callBack.accept(true)
        }
        // The stored value is applied before the listener is attached, so opening the dialog
        // neither writes the preference nor posts the event.
        switch.setChecked(App.prefs.pull("is_hi_res_enable", true))
        switch.setOnCheckedChangeListener { compoundButton, isChecked ->
            App.prefs.push("is_hi_res_enable", isChecked)
            // Posted after the push, so a subscriber that reads "is_hi_res_enable" gets the new
            // value.
            EventBus.getDefault().post(MyEvent("enable_hi_res"))
        }

        checkBox.setChecked(App.prefs.pull("is_hi_res_config_show", false))
        checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            App.prefs.push("is_hi_res_config_show", isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_show_hi_res_setting
    }
}

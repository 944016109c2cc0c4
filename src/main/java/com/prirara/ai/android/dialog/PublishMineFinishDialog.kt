/*
 * Shows the finish notice from dialog_publish_mine_finish. Tapping the done row dismisses it and
 * hands true to the callback, and the checkbox keeps the flag is_mine_publish_result_show in step
 * with the user's choice.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PublishMineFinishDialog constructor(context: Activity,
                                          consumer: MyCallBack<Boolean>
) :
    BaseDialog( context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {
    private val callBack: MyCallBack<Boolean> = consumer

    override fun initView() {
        super.initView()
        val mLlDone = findViewById<LinearLayoutCompat>(R.id.mLlDone)
        val mCheckBox = findViewById<AppCompatCheckBox>(R.id.mCbLogin)
        mLlDone.setOnClickListener {
            dismiss()
            // Closing happens before the callback, so code in accept runs with this dialog already
            // dismissed.
            callBack.accept(true)
        }
        mCheckBox.isChecked = App.prefs.pull("is_mine_publish_result_show",false)
        // Each toggle is persisted at once, with no separate save step when the dialog closes.
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_mine_publish_result_show",isChecked)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_publish_mine_finish
    }
}

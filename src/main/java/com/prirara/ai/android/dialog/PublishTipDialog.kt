/*
 * Shows the general publish tip on the batch tip layout. A done row dismisses and reports true,
 * and a checkbox is kept in sync with the stored flag publish_tip_show.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PublishTipDialog( context: Activity,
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
            callBack.accept(true)
        }
        // The stored value is read each time initView runs, and the listener is attached only
        // after it is assigned, so the initial assignment does not trigger a write.
        mCheckBox.isChecked = App.prefs.pull("publish_tip_show",false)
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("publish_tip_show",isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_publish_mine_batch_tip
    }
}

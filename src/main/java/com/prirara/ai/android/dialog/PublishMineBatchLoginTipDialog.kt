/*
 * Shows a publish tip built from the batch-login tip layout. A done row closes it and reports to
 * the caller, and a checkbox is bound to the stored flag mine_publish_batch_login_tip_show.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PublishMineBatchLoginTipDialog(context: Activity,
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
            // The callback only ever receives true, and it fires after dismiss() has been called.
            callBack.accept(true)
        }
        mCheckBox.isChecked = App.prefs.pull("mine_publish_batch_login_tip_show",false)
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("mine_publish_batch_login_tip_show",isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_publish_login_mine_batch_tip
    }
}

/*
 * Shows a publish tip on the shared batch tip layout. Its checkbox is tied to the flag
 * mine_publish_tip_show rather than the batch key, and the done row dismisses before passing true
 * to the callback.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PublishMineTipDialog constructor(context: Activity,
                                           consumer: MyCallBack<Boolean>
) :
    BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {
    private val callBack: MyCallBack<Boolean> = consumer

    override fun initView() {
        super.initView()
        val mLlDone = findViewById<LinearLayoutCompat>(R.id.mLlDone)
        // The tip dialogs here all look up the same view ids, mLlDone and mCbLogin, in whichever
        // layout they inflate.
        val mCheckBox = findViewById<AppCompatCheckBox>(R.id.mCbLogin)
        mLlDone.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
        mCheckBox.isChecked = App.prefs.pull("mine_publish_tip_show",false)
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("mine_publish_tip_show",isChecked)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_publish_mine_batch_tip
    }
}

/*
 * Shows a login tip using the same layout as the batch login tip. Its checkbox is bound to its own
 * flag, mine_publish_login_tip_show, so the two dialogs store their choices separately. The done
 * row dismisses and reports true.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PublishMineLoginTipDialog(context: Activity,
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
        // False is passed as the fallback value for this key.
        mCheckBox.isChecked = App.prefs.pull("mine_publish_login_tip_show",false)
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("mine_publish_login_tip_show",isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_publish_login_mine_batch_tip
    }
}

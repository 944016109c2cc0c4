/*
 * Confirmation dialog, screen width less 40 dp, for a finished digital avatar. Tapping the
 * linearGenerate row dismisses it first and then passes true to the callback given to the
 * constructor.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.widget.LinearLayout
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class DigitalAvatarFinishDialog(
    context: Activity,
    callBack: MyCallBack<Boolean>
) :
    BaseDialog(
        context,
        width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
    ) {

    private val mMyCallBack = callBack

    override fun initView() {
        super.initView()

        findViewById<LinearLayout>(R.id.linearGenerate).setOnClickListener {
            dismiss()
            mMyCallBack.accept(true)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_digital_avatar_finish
    }

}

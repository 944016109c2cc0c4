/*
 * Dialog, screen width less 40 dp, that shows a digital-avatar cost before the user confirms. The
 * linearGenerate row closes it and passes true to the consumer. The prices shown depend on
 * isAvatarCoinDiscount(), and the check box keeps its state under "is_digital_avatar_not_remind"
 * in App.prefs.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.isAvatarCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class DigitalAvatarCostCoinDialog(
    context: Activity,
    willCost: Int,
    originCost: Int,
    consumer: MyCallBack<Boolean>,
) :
    BaseDialog(
        context,
        width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f),
    ) {

    private val callBack = consumer
    private val mWillCost = willCost
    private val mOriginCost = originCost

    override fun initView() {
        super.initView()

        findViewById<LinearLayoutCompat>(R.id.linearGenerate).setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        val mCheckBox = findViewById<AppCompatCheckBox>(R.id.checkBox)
        val tvDiamondCost = findViewById<AppCompatTextView>(R.id.tvDiamondCost)
        val tvOriginCost = findViewById<TextView>(R.id.tvOriginCost)

        // With 1002, both prices show: for willCost 80 and originCost 100, tvDiamondCost reads
        // "80" and tvOriginCost reads "100", struck through in gray_color_100. Any other value
        // hides tvDiamondCost and shows only "100" in gray_color_10.
        if (isAvatarCoinDiscount() == 1002) {
            tvDiamondCost.visibility = View.VISIBLE
            tvDiamondCost.text = mWillCost.toString()
            // 画删除线
            tvOriginCost.text = mOriginCost.toString()
            tvOriginCost.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.gray_color_100
                )
            )
            // Assigning flags replaces every paint flag, anti-aliasing included, which is why the
            // next line turns it back on.
            tvOriginCost.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginCost.paint.isAntiAlias = true //抗锯齿
        } else {
            tvDiamondCost.visibility = View.GONE
            tvOriginCost.text = mOriginCost.toString()
            tvOriginCost.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.gray_color_10
                )
            )
        }

        // The saved state is applied before the listener is attached, so restoring it writes
        // nothing; each later toggle is saved at once.
        mCheckBox.isChecked = App.prefs.pull("is_digital_avatar_not_remind", false)
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_digital_avatar_not_remind", isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_digital_avatar_cost_coin
    }

}

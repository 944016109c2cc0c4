/*
 * Asks the user to confirm spending coins, taking the price from constructor values rather than
 * from global state. The discount code picks between a struck-through original price beside the
 * new price and the original price alone. The tip string names the preference that the remember
 * checkbox reads and writes, so each caller can keep its own remember flag. Tapping the top bar
 * closes the dialog and then reports true to the consumer.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class WillCostCoinDialog(
    context: Activity,
    willCost: Int,
    originCost: Int,
    discount: Int,
    tip: String,
    consumer: MyCallBack<Boolean>
) : BaseDialog(context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {

    private val callBack: MyCallBack<Boolean> = consumer
    private val mWillCost: Int = willCost
    private val mOriginCost: Int = originCost
    private val mDiscount: Int = discount
    private val mKeyTip: String = tip

    override fun initView() {
        super.initView()

        val viewContainer = findViewById<LinearLayoutCompat>(R.id.ll_top_bar_container)
        val cbRemind = findViewById<AppCompatCheckBox>(R.id.cb_remind)
        val tvNewCost = findViewById<AppCompatTextView>(R.id.tv_new_cost)
        val tvOldCost = findViewById<AppCompatTextView>(R.id.tv_old_cost)

        viewContainer.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        // Only a discount of exactly 1002 shows both prices. For example, 1002 with willCost 8 and
        // originCost 10 shows 8 next to a struck-through 10, while any other code shows just 10.
        if (mDiscount == 1002) {
            tvNewCost.visibility = View.VISIBLE
            tvNewCost.text = mWillCost.toString()
            tvOldCost.text = mOriginCost.toString()
            tvOldCost.setTextColor(ContextCompat.getColor(context, R.color.colorThirdText))
            tvOldCost.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOldCost.paint.isAntiAlias = true
        } else {
            tvNewCost.visibility = View.GONE
            tvOldCost.text = mOriginCost.toString()
            tvOldCost.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText))
        }

        cbRemind.isChecked = App.prefs.pull(mKeyTip, false)
        cbRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push(mKeyTip, isChecked)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_will_cost_coin
}

/*
 * Shows a coin-cost confirmation dialog as wide as the screen minus 40dp. Tapping the layout root
 * dismisses it and then passes true to the constructor's callback. The cost labels depend on the
 * discount check: with a discount, both costs appear and the original is struck through; otherwise
 * only the original cost shows, in black. A checkbox keeps the not-remind preference in step with
 * the user's choice.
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
import com.prirara.ai.android.cons.isShaperCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class MyDreamCostCoinDialog(
    context: Activity,
    willCost: Int,
    originCost: Int,
    consumer: MyCallBack<Boolean>
) : BaseDialog(context, width = (DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f))) {

    private val callBack = consumer
    private val mWillCost = willCost
    private val mOriginCost = originCost

    override fun getLayoutId(): Int {
        return R.layout.dialog_my_dream_cost_coin
    }

    override fun initView() {
        super.initView()
        val layoutRoot = findViewById<LinearLayoutCompat>(R.id.layoutRoot)
        val cbRemind = findViewById<AppCompatCheckBox>(R.id.cbRemind)
        val tvWillCost = findViewById<AppCompatTextView>(R.id.tvWillCost)
        val tvOriginCost = findViewById<AppCompatTextView>(R.id.tvOriginCost)

        layoutRoot.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        // With a discount result of 1002 and costs of 8 and 10, the user sees 8 next to a grey,
        // struck-through 10; any other result hides the discounted label and shows 10 alone.
        if (isShaperCoinDiscount() == 1002) {
            tvWillCost.visibility = View.VISIBLE
            tvWillCost.text = mWillCost.toString()
            tvOriginCost.text = mOriginCost.toString()
            tvOriginCost.setTextColor(ContextCompat.getColor(context, R.color.neutral_400))
            // Assigning flags replaces all of the paint's existing flags with strike-through
            // alone, which is why anti-aliasing is turned back on on the next line.
            tvOriginCost.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginCost.paint.isAntiAlias = true
        } else {
            tvWillCost.visibility = View.GONE
            tvOriginCost.text = mOriginCost.toString()
            tvOriginCost.setTextColor(ContextCompat.getColor(context, R.color.base_black))
        }

        cbRemind.isChecked = App.prefs.pull("is_my_dream_not_remind", false)
        cbRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_my_dream_not_remind", isChecked)
        }
    }
}

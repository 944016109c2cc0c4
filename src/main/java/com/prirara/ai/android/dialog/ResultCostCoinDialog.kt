/*
 * Asks the user to confirm spending coins, showing either a discounted price beside the
 * struck-through original or only the original, depending on isShaperCoinDiscount(). The done row
 * dismisses and reports true to the caller. The checkbox keeps the flag is_result_cost_more_remind
 * in sync with the stored value.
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

class ResultCostCoinDialog(context: Activity,
                           willCost : Int,
                           originCost: Int,
                           consumer: MyCallBack<Boolean>
) :
    BaseDialog( context, width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)) {
    private val callBack: MyCallBack<Boolean> = consumer
    /**
     * Shown only in the discount case; for example willCost 8 and originCost 10 display as 8 next
     * to a gray, struck-through 10.
     */
    private val mWillCost: Int = willCost
    private val mOriginCost: Int = originCost

    override fun initView() {
        super.initView()
        val mLlDone = findViewById<LinearLayoutCompat>(R.id.mLlDone)
        val mCheckBox = findViewById<AppCompatCheckBox>(R.id.mCbLogin)
        val tvCost = findViewById<AppCompatTextView>(R.id.mTvCost)
        val tvCostOrigin = findViewById<AppCompatTextView>(R.id.mTvCostOrigin)
        mLlDone.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        // 1002: discounted price is shown next to the struck-through original price
        if (isShaperCoinDiscount() == 1002){
            tvCost.visibility = View.VISIBLE
            tvCost.text = "$mWillCost"
            tvCostOrigin.text = "$mOriginCost"
            tvCostOrigin.setTextColor(ContextCompat.getColor(context, R.color.colorGrayCoinInvalid))
            // Assigning flags replaces every paint flag with strike-through alone, which clears
            // anti-aliasing, so the next line turns it back on.
            tvCostOrigin.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvCostOrigin.paint.isAntiAlias = true
        }else{
            // Without a discount the cost view is removed from layout and the original price
            // stands alone in white.
            tvCost.visibility = View.GONE
            tvCostOrigin.text = "$mOriginCost"
            tvCostOrigin.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        }
        mCheckBox.isChecked = App.prefs.pull("is_result_cost_more_remind",false)
        mCheckBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_result_cost_more_remind",isChecked)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_coin_cost_tip
    }
}

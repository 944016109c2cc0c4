/*
 * Shows a coin-cost confirmation for a batch action. The caller passes the discounted and original
 * costs and a callback, and initView binds them into R.layout.dialog_batch_cost_coin. Tapping
 * card_btn closes the dialog and then reports true. isShaperCoinDiscount() decides which prices
 * appear, and a checkbox mirrors the Boolean stored under "is_batch_cost_remind" in App.prefs.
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

class BatchCostCoinDialog protected constructor() : BaseDialog() {

    private var mWillCost = 0

    private var mOriginCost = 0
    private lateinit var callBack: MyCallBack<Boolean>

    /**
     * Chains to this(), which calls BaseDialog() with no arguments, so context is accepted here
     * but not handed to the base class.
     */
    constructor(
        context: Activity, willCost: Int, originCost: Int,
        callback: MyCallBack<Boolean>
    ) : this() {
        mWillCost = willCost
        mOriginCost = originCost
        this.callBack = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_batch_cost_coin
    }

    override fun initView() {
        super.initView()
        val card_btn = findViewById<LinearLayoutCompat>(R.id.card_btn)
        val check_box = findViewById<AppCompatCheckBox>(R.id.check_box)
        val tv_content = findViewById<AppCompatTextView>(R.id.tv_content)
        val tv_origin_content = findViewById<AppCompatTextView>(R.id.tv_origin_content)

        // Dismisses first, then notifies the caller; the callback only ever receives true, since
        // no path in this dialog sends false.
        card_btn.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        // A return of 1002 shows both numbers, mWillCost in tv_content and mOriginCost struck
        // through. Any other value hides tv_content and shows only mOriginCost in grey.
        if (isShaperCoinDiscount() == 1002) {
            //显示折扣
            tv_content.visibility = View.VISIBLE
            tv_content.text = "$mWillCost"
            tv_origin_content.text = "$mOriginCost"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinPrice))
            // Assigning flags replaces every existing paint flag, anti-aliasing included, so
            // isAntiAlias has to be set after this line, not before.
            tv_origin_content.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_origin_content.paint.isAntiAlias = true
        } else {
            //不显示折扣
            tv_content.visibility = View.GONE
            tv_origin_content.text = "$mOriginCost"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinGrey))
        }

        // The saved value is applied before the listener is attached, so restoring it does not
        // write back to prefs; every later toggle is stored at once.
        check_box.isChecked = App.prefs.pull("is_batch_cost_remind", false)

        check_box.setOnCheckedChangeListener { buttonView, isChecked ->

            App.prefs.push("is_batch_cost_remind", isChecked)
        }
    }
}

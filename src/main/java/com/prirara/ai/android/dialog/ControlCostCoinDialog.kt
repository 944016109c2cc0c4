/*
 * Confirms a coin cost for a control action with R.layout.dialog_control_cost_coin, taking the
 * discounted and original amounts and a callback from the caller. initView fills in the prices
 * according to isControl1CoinDiscount(). A card_btn tap dismisses the dialog and then sends true.
 * The checkbox is loaded from and saved to "is_control1_not_remind" in App.prefs, and the width is
 * fixed in the base-class constructor call.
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
import com.prirara.ai.android.cons.isControl1CoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class ControlCostCoinDialog : BaseDialog {

    private val mWillCost: Int
    private val mOriginCost: Int
    private val callBack: MyCallBack<Boolean>

    /**
     * The width is the screen width minus dp2px(context, 40f); if the screen is 1440 pixels and
     * dp2px returns 160, the dialog is 1280 pixels wide.
     */
    constructor(
        context: Activity, willCost: Int, originCost: Int,
        callback: MyCallBack<Boolean>
    ) : super(
        context,
        width = (DpUtils.getScreenWidth() - DpUtils.dp2px(
            context,
            40f
        ))
    ) {

        mWillCost = willCost
        mOriginCost = originCost
        this.callBack = callback
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_control_cost_coin
    }

    override fun initView() {
        super.initView()
        val card_btn = findViewById<LinearLayoutCompat>(R.id.card_btn)
        val check_box = findViewById<AppCompatCheckBox>(R.id.check_box)
        val tv_content = findViewById<AppCompatTextView>(R.id.tv_content)
        val tv_origin_content = findViewById<AppCompatTextView>(R.id.tv_origin_content)

        card_btn.setOnClickListener {

            dismiss()
            callBack.accept(true)
        }

        // 1002 shows mWillCost as the price with mOriginCost struck through beside it; other
        // values hide tv_content and grey out mOriginCost.
        if (isControl1CoinDiscount() == 1002) {
            //显示折扣
            tv_content.visibility = View.VISIBLE
            tv_content.text = "$mWillCost"
            tv_origin_content.text = "$mOriginCost"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinPrice))
            // This replaces all paint flags, including anti-aliasing, so the next line must follow
            // it.
            tv_origin_content.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_origin_content.paint.isAntiAlias = true
        } else {
            //不显示折扣
            tv_content.visibility = View.GONE
            tv_origin_content.text = "$mOriginCost"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinGrey))
        }

        // Applied before the listener is attached, so only real toggles by the user are saved.
        check_box.isChecked = App.prefs.pull("is_control1_not_remind", false)

        check_box.setOnCheckedChangeListener { buttonView, isChecked ->

            App.prefs.push("is_control1_not_remind", isChecked)
        }
    }
}

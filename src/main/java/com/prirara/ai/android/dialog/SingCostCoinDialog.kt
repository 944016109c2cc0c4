/*
 * Shows the coin cost of an action; tapping the container dismisses and passes true to the
 * callback, which is the only way forward. The price row takes one of two shapes chosen by
 * isSingCoinDiscount(). A checkbox mirrors "is_my_sing_not_remind" in App.prefs, default false.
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
import com.prirara.ai.android.cons.isSingCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

/**
 * willCost is the charge and originCost the undiscounted price; the width is the screen width less
 * 40dp.
 */
class SingCostCoinDialog(context: Activity, willCost: Int, originCost: Int, consumer: MyCallBack<Boolean>) :
    BaseDialog(
        context,
        layoutWidth = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
    ) {
    private val callBack = consumer
    private val mWillCost = willCost
    private val mOriginCost = originCost


    override fun getLayoutId(): Int = R.layout.dialog_sing_cost_coin

    override fun initView() {
        super.initView()
        val clContainer = findViewById<LinearLayoutCompat>(R.id.cl_container)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.checkbox_not_remind)
        val coinCountTv = findViewById<AppCompatTextView>(R.id.tv_coin_count)
        val originCoinCountTv = findViewById<TextView>(R.id.tv_origin_coin_count)
        // The whole container accepts, so there is no separate cancel button here.
        clContainer.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
        // Worked case with willCost 30 and originCost 50: at 1002 the row shows "30" and a grey
        // struck-through "50", otherwise only "50" in the highlight colour.
        if (isSingCoinDiscount() == 1002) { // 开启折扣
            coinCountTv.visibility = View.VISIBLE
            coinCountTv.text = "$mWillCost"
            originCoinCountTv.text = "$mOriginCost"
            originCoinCountTv.setTextColor(
                ContextCompat.getColor(
                    getContext(), R.color.c_666666
                )
            )
            // setFlags replaces all paint flags, anti-aliasing included, which is why
            // anti-aliasing is turned back on next.
            originCoinCountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加中横线
            originCoinCountTv.getPaint().setAntiAlias(true) // 设置抗锯齿
        }else { // 关闭折扣
            coinCountTv.visibility = View.GONE
            originCoinCountTv.text = "$mOriginCost"
            originCoinCountTv.setTextColor(
                ContextCompat.getColor(
                    getContext(), R.color.c_E2CC27
                )
            )
        }
        // The stored value is applied before the listener is attached, so opening the dialog
        // writes nothing back.
        checkBox.setChecked(App.prefs.pull("is_my_sing_not_remind", false))
        checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            App.prefs.push("is_my_sing_not_remind", isChecked)
        }
    }
}

/*
 * Shows an avatar job's coin cost. The OK button dismisses the dialog and then reports true
 * through callBack; no other path in this class calls it. When isAvatarCoinDiscount() returns
 * 1002, both prices appear with the original struck through; otherwise only mOriginCost shows, in
 * R.color.window_goto. A checkbox saves its state in App.prefs.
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

/**
 * File-private, so it doesn't clash with AvatarNoticeDialog's NOT_REMIND_KEY, which holds a
 * different key.
 */
private const val NOT_REMIND_KEY = "is_my_avatar_not_remind"

class AvatarCostCoinDialog(
    context: Activity,
    private val mWillCost: Int,
    private val mOriginCost: Int,
    consumer: MyCallBack<Boolean>
) : BaseDialog(
    context,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    private val callBack: MyCallBack<Boolean> = consumer

    override fun getLayoutId(): Int = R.layout.dialog_avatar_cost_coin

    override fun initView() {
        super.initView()
        val okBtn: LinearLayoutCompat = findViewById(R.id.ok_btn)
        val notRemind: AppCompatCheckBox = findViewById(R.id.not_remind_cb)
        val discountCost: AppCompatTextView = findViewById(R.id.discount_cost)
        val originCost: TextView = findViewById(R.id.not_discount_cost)
        okBtn.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }


        if (isAvatarCoinDiscount() == 1002) {
            discountCost.visibility = View.VISIBLE
            discountCost.text = "$mWillCost"
            originCost.text = "$mOriginCost"
            originCost.setTextColor(ContextCompat.getColor(context, R.color.window_black_text))
            // Assigning flags replaces every paint flag, anti-aliasing included, so the next line
            // turns anti-aliasing back on. For example, mWillCost 5 and mOriginCost 10 show 5
            // beside a struck-through 10.
            originCost.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            originCost.paint.isAntiAlias = true
        } else {
            discountCost.visibility = View.GONE
            originCost.text = "$mOriginCost"
            originCost.setTextColor(ContextCompat.getColor(context, R.color.window_goto))
        }

        notRemind.isChecked = App.prefs.pull(NOT_REMIND_KEY, false)
        notRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push(NOT_REMIND_KEY, isChecked)
        }
    }


}

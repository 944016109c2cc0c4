/*
 * Asks the user to confirm spending coins on an operation at a chosen scale and lets them turn off
 * future reminders. The scale only raises the price shown: 2 leaves it unchanged, 4 adds 10, 8
 * adds 20, and any other value falls back to the unchanged price. When the shared flag
 * isCoinDiscount equals 1002, the discounted price is shown next to the regular price, which is
 * struck through. Confirming dismisses the dialog first and then reports true to the callback. The
 * checkbox state is saved to App.prefs under "is_sr_not_remind" as soon as it changes.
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
import com.prirara.ai.android.cons.coinCount
import com.prirara.ai.android.cons.discountCoinCount
import com.prirara.ai.android.cons.isCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

/**
 * The dialog is 40dp narrower than the screen, and the scale is kept unchanged so initView can
 * price the operation.
 */
class SRCoinDialog(context: Activity, scale: Int, consumer: MyCallBack<Boolean>) : BaseDialog(
    context,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    private val callBack = consumer
    private val mScale = scale

    override fun getLayoutId(): Int {
        return R.layout.content_sr_coin
    }

    override fun initView() {
        super.initView()
        val layoutConfirm = findViewById<LinearLayoutCompat>(R.id.layout_confirm)
        val cbNotRemind = findViewById<AppCompatCheckBox>(R.id.cb_not_remind)
        val tvDiscountCount = findViewById<AppCompatTextView>(R.id.tv_discount_coin_count)
        val tvCoinCount = findViewById<AppCompatTextView>(R.id.tv_coin_count)

        // The callback always receives true, so it cannot tell a confirmation apart from anything
        // else and only runs when the user confirms.
        layoutConfirm.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
        // Prices are read from the shared globals each time initView runs, so they show the values
        // current when the dialog is built.
        if (isCoinDiscount == 1002) {
            // Worked example: with coinCount 30, scale 4 shows 40, scale 8 shows 50, and scale 2
            // or 16 shows 30.
            val allCoins = when (mScale) {
                2 -> {
                    coinCount
                }
                4 -> {
                    coinCount + 10
                }
                8 -> {
                    coinCount + 20
                }
                else -> {
                    coinCount
                }
            }
            // The same scale surcharge is added to the discounted base, so the gap between the two
            // prices stays the same at every scale.
            val discountCoins = when (mScale) {
                2 -> {
                    discountCoinCount
                }
                4 -> {
                    discountCoinCount + 10
                }
                8 -> {
                    discountCoinCount + 20
                }
                else -> {
                    discountCoinCount
                }
            }
            tvDiscountCount.visibility = View.VISIBLE
            tvDiscountCount.text = discountCoins.toString()
            tvCoinCount.text = allCoins.toString()
            tvCoinCount.setTextColor(ContextCompat.getColor(context, R.color.common_333333))
            // Assigning flags replaces every paint flag with strike-through alone, which clears
            // anti-aliasing; that is why the next line turns it back on.
            tvCoinCount.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线
            tvCoinCount.paint.isAntiAlias = true //去锯齿
        } else {
            val allCoins = when (mScale) {
                2 -> {
                    coinCount
                }
                4 -> {
                    coinCount + 10
                }
                8 -> {
                    coinCount + 20
                }
                else -> {
                    coinCount
                }
            }
            // Only the regular price is shown here, in black and without strike-through.
            tvDiscountCount.visibility = View.GONE
            tvCoinCount.text = allCoins.toString()
            tvCoinCount.setTextColor(ContextCompat.getColor(context, R.color.common_black))
        }
        // The saved value is false until the user first ticks the box.
        cbNotRemind.isChecked = App.prefs.pull("is_sr_not_remind", false)
        cbNotRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_sr_not_remind", isChecked)
        }
    }
}

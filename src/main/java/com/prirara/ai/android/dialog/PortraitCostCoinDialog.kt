/*
 * Asks the user to confirm spending coins on a portrait. When isAvatarCoinDiscount() returns 1002,
 * the reduced cost is shown next to a red, struck-through original cost. Otherwise only the
 * original cost is shown, in green. Confirming dismisses the dialog and passes true to the
 * callback. The checkbox reads and writes the "is_portrait_not_remind" preference on its own,
 * apart from confirmation.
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
import com.prirara.ai.android.cons.isAvatarCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class PortraitCostCoinDialog(
    context: Activity, private val mWillCost: Int, private val mOriginCost: Int,
    consumer: MyCallBack<Boolean>
) : BaseDialog(context, width = DpUtils.screenWidth - DpUtils.dp2px(context, 40f)) {

    private val callBack: MyCallBack<Boolean> = consumer

    override fun getLayoutId() = R.layout.dialog_portrait_cost_coin

    override fun initView() {
        super.initView()
        val confirmView = findViewById<LinearLayoutCompat>(R.id.confirmView)
        val checkBox = findViewById<AppCompatCheckBox>(R.id.isNotRemindView)
        val willCostView = findViewById<AppCompatTextView>(R.id.willCostView)
        val originCostView = findViewById<AppCompatTextView>(R.id.originCostView)
        // The callback is only ever called from here, and always with true; dismissing any other
        // way calls nothing.
        confirmView.setOnClickListener {
            dismiss()
            callBack.accept(true)
        }
        if (isAvatarCoinDiscount() == 1002) {
            willCostView.visibility = View.VISIBLE
            willCostView.text = "$mWillCost"
            originCostView.text = "$mOriginCost"
            originCostView.setTextColor(ContextCompat.getColor(context, R.color.color_FFF56464))
            // Assigning flags replaces all paint flags, which also drops anti-aliasing, so the
            // next line turns it back on.
            originCostView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            originCostView.paint.isAntiAlias = true
        } else {
            willCostView.visibility = View.GONE
            originCostView.text = "$mOriginCost"
            originCostView.setTextColor(ContextCompat.getColor(context, R.color.color_FF5DBB63))
        }

        // Defaults to unchecked when the preference has never been stored; each toggle is saved at
        // once.
        checkBox.isChecked = App.prefs.pull("is_portrait_not_remind", false)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_portrait_not_remind", isChecked)
        }
    }
}

/*
 * Shows the coin cost of super-resolution in a dialog, either as a struck-through original price
 * beside a new price or as the original price alone, chosen by isSuperResCoinDiscount(). initView
 * wires the views once the layout from getLayoutId is in place. Tapping the top bar closes the
 * dialog and then reports true to the callback, and the checkbox mirrors a stored boolean
 * preference in both directions.
 */
package com.prirara.ai.android.dialog

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.isSuperResCoinDiscount
import com.prirara.ai.android.inters.MyCallBack

class SuperResCoinDialog protected constructor() :
    BaseDialog(null, 0, 0, 0, 0, 0, false, false, 0f) {

    private var callBack: MyCallBack<Boolean>? = null
    private var mWillCost = 0
    private var mOriginCost = 0

    override fun initView() {
        super.initView()

        val viewContainer = findViewById<LinearLayoutCompat>(R.id.ll_top_bar_container)
        val cbRemind = findViewById<AppCompatCheckBox>(R.id.cb_remind)
        val tvNewCost = findViewById<AppCompatTextView>(R.id.tv_new_cost)
        val tvOldCost = findViewById<AppCompatTextView>(R.id.tv_old_cost)

        viewContainer.setOnClickListener {
            dismiss()
            callBack?.accept(true)
        }

        // Only the result 1002 shows the two-price form; any other value hides the new price and
        // shows the original price in the primary text colour.
        if (isSuperResCoinDiscount() == 1002) {
            tvNewCost.visibility = View.VISIBLE
            tvNewCost.text = mWillCost.toString()
            tvOldCost.text = mOriginCost.toString()
            tvOldCost.setTextColor(ContextCompat.getColor(context, R.color.colorThirdText))
            // Assigning flags replaces every paint flag, which also clears anti-aliasing, so the
            // next line turns it back on.
            tvOldCost.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOldCost.paint.isAntiAlias = true
        } else {
            tvNewCost.visibility = View.GONE
            tvOldCost.text = mOriginCost.toString()
            tvOldCost.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText))
        }

        // An unset preference reads as unchecked, and each toggle is written back straight away.
        cbRemind.isChecked = App.prefs.pull("is_super_res_cost_remind", false)
        cbRemind.setOnCheckedChangeListener { _, isChecked ->
            App.prefs.push("is_super_res_cost_remind", isChecked)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_super_resolution_coin
}

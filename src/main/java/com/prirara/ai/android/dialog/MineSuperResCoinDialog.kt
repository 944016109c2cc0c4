/*
 * Reminder dialog for a super-resolution coin cost, with an action row and a remember checkbox.
 * initView() shows the cost in one of two forms depending on isSuperResCoinDiscount(), reading
 * mOriginCost and mWillCost when it runs. It also binds the checkbox to the
 * is_mine_super_res_cost_remind preference.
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

class MineSuperResCoinDialog protected constructor() :
    BaseDialog(null, 0, 0, 0, 0, 0, false, false, 0f) {
    /**
     * If this is not assigned before the row is clicked, the click only dismisses the dialog.
     */
    private lateinit var callBack: MyCallBack<Boolean>
    private var mOriginCost = 0
    private var mWillCost = 0

    override fun getLayoutId() = R.layout.dialog_super_res_remind
    override fun initView() {
        super.initView()
        val linear = findViewById<LinearLayoutCompat>(R.id.ll_layout_after_no_svip)
        val cb_remember = findViewById<AppCompatCheckBox>(R.id.cb_remember)
        val tv_usage_num = findViewById<AppCompatTextView>(R.id.tv_usage_num)
        val tv_usage_origin_num = findViewById<AppCompatTextView>(R.id.tv_usage_origin_num)
        linear.setOnClickListener {
            this.dismiss()
            if (::callBack.isInitialized) callBack.accept(true)
        }
        // With the 1002 result both costs appear, so mWillCost 5 and mOriginCost 10 show 5 next to
        // a struck-through 10; otherwise only the original cost shows and the discounted view is
        // GONE.
        if (isSuperResCoinDiscount() == 1002){
            tv_usage_num.visibility  = View.VISIBLE
            tv_usage_num.text = mWillCost.toString()
            tv_usage_origin_num.text =  mOriginCost.toString()
            tv_usage_origin_num.setTextColor(ContextCompat.getColor(context, R.color.mine_usage_not_enough))
            // Assigning flags replaces every paint flag, which drops anti-aliasing; the next line
            // turns it back on.
            tv_usage_origin_num.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_usage_origin_num.paint.isAntiAlias = true
        }else{
            tv_usage_num.visibility = View.GONE
            tv_usage_origin_num.text = mOriginCost.toString()
            tv_usage_origin_num.setTextColor(ContextCompat.getColor(context, R.color.coin_easy_text_color))
        }


        // Defaults to unchecked when the preference has never been saved.
        cb_remember.isChecked = App.prefs.pull("is_mine_super_res_cost_remind",false)
        cb_remember.setOnCheckedChangeListener { buttonView, isChecked ->
            App.prefs.push("is_mine_super_res_cost_remind", isChecked)
        }
    }
}

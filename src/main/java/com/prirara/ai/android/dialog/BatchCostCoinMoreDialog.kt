/*
 * Runs the same confirmation flow as the batch cost dialog and shares
 * R.layout.dialog_batch_cost_coin, but stores its checkbox under "is_batch_cost_more_remind", so
 * the two reminders are tracked separately. The caller supplies the discounted and original costs
 * and a callback. initView binds them and picks the price display from isShaperCoinDiscount(). A
 * tap on card_btn dismisses the dialog, then reports true.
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

class BatchCostCoinMoreDialog : BaseDialog {

    private val mWillCost: Int
    private val mOriginCost: Int
    private val callBack: MyCallBack<Boolean>

    /**
     * The width passed to the base is DpUtils.getScreenWidth() minus dp2px(context, 40f); for
     * example, a 1080-pixel screen where dp2px returns 120 gives a 960-pixel dialog.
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
        return R.layout.dialog_batch_cost_coin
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

        // With 1002, mWillCost is the visible price and mOriginCost is struck through; otherwise
        // tv_content is gone and mOriginCost shows in grey.
        if (isShaperCoinDiscount() == 1002) {
            //显示折扣
            tv_content.visibility = View.VISIBLE
            tv_content.text = "$mWillCost"
            tv_origin_content.text = "$mOriginCost"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinPrice))
            // Setting flags wipes anti-aliasing along with any other flag, which is why it is
            // switched back on right after.
            tv_origin_content.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_origin_content.paint.isAntiAlias = true
        } else {
            //不显示折扣
            tv_content.visibility = View.GONE
            tv_origin_content.text = "$mOriginCost"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinGrey))
        }

        // Restoring before attaching the listener keeps the restore from triggering a write; each
        // toggle afterwards is saved immediately.
        check_box.isChecked = App.prefs.pull("is_batch_cost_more_remind", false)

        check_box.setOnCheckedChangeListener { buttonView, isChecked ->

            App.prefs.push("is_batch_cost_more_remind", isChecked)
        }
    }
}

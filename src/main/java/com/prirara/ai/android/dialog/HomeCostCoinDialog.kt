/*
 * Cost confirmation dialog, screen width less 40 dp. It shows the price, and when linearGenerate
 * is tapped it dismisses itself and passes true to the consumer. A check box state is kept in
 * App.prefs. Pricing follows isShaperCoinDiscount(), while modelType and isCoins choose which
 * preference key the check box uses.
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
import com.prirara.ai.android.cons.isShaperCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class HomeCostCoinDialog(
    context: Activity,
    modelType: Int,
    willCost: Int,
    isCoins: Boolean,
    originCost: Int,
    consumer: MyCallBack<Boolean>,
) :
    BaseDialog(
        context,
        width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
    ) {

    private val callBack = consumer
    private val mWillCost = willCost
    private val mOriginCost = originCost
    private val mModelType = modelType
    private val mIsCoins = isCoins

    override fun initView() {
        super.initView()

        findViewById<LinearLayoutCompat>(R.id.linearGenerate).setOnClickListener {
            dismiss()
            callBack.accept(true)
        }

        val mCheckBox = findViewById<AppCompatCheckBox>(R.id.checkBox)
        val tvDiamondCost = findViewById<AppCompatTextView>(R.id.tvDiamondCost)
        val tvOriginCost = findViewById<TextView>(R.id.tvOriginCost)

        // For 1002, with willCost 30 and originCost 50, the dialog shows "30" and a struck-through
        // "50" in gray_color_100. Otherwise tvDiamondCost is gone and "50" appears in
        // gray_color_10.
        if (isShaperCoinDiscount() == 1002) {
            tvDiamondCost.visibility = View.VISIBLE
            tvDiamondCost.text = mWillCost.toString()
            // 画删除线
            tvOriginCost.text = mOriginCost.toString()
            tvOriginCost.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.gray_color_100
                )
            )
            // Setting flags overwrites all other paint flags, so anti-aliasing is restored just
            // below.
            tvOriginCost.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginCost.paint.isAntiAlias = true //抗锯齿
        } else {
            tvDiamondCost.visibility = View.GONE
            tvOriginCost.text = mOriginCost.toString()
            tvOriginCost.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.gray_color_10
                )
            )
        }

        // modelType 14 or 390, or isCoins true, uses "is_home_not_remind". For example, modelType
        // 5 with isCoins false uses "is_home_1_not_remind", so the two groups keep separate
        // states.
        if (mModelType == 14 || mModelType == 390 || mIsCoins) {
            // The stored value is set before the listener exists, so restoring it does not write
            // back.
            mCheckBox.isChecked = App.prefs.pull("is_home_not_remind", false)
            mCheckBox.setOnCheckedChangeListener { _, isChecked ->
                App.prefs.push("is_home_not_remind", isChecked)
            }
        } else {
            mCheckBox.isChecked = App.prefs.pull("is_home_1_not_remind", false)
            mCheckBox.setOnCheckedChangeListener { _, isChecked ->
                App.prefs.push("is_home_1_not_remind", isChecked)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_home_cost_coin
    }

}

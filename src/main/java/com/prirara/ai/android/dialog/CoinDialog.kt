/*
 * Asks the user to confirm spending coins, using R.layout.dialog_color_init. Unlike the cost
 * dialogs that take amounts from their caller, it reads discountCoinCount and coinCount from the
 * cons package when initView runs, so it shows whatever those hold at that moment.
 * isCoinDiscount() picks between a discounted and a plain price display. card_btn dismisses and
 * then passes true to the callback, and the checkbox persists under "is_color_not_remind".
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
import com.prirara.ai.android.cons.discountCoinCount
import com.prirara.ai.android.cons.coinCount
import com.prirara.ai.android.cons.isCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

class CoinDialog(
    context: Activity,
    callback: MyCallBack<Boolean>
) : com.prirara.ai.android.dialog.BaseDialog(
    context,
    width = (DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f))
) {

    private val callBack: MyCallBack<Boolean>

    init {

        this.callBack = callback
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_color_init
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

        // With 1002, discountCoinCount is shown as the price and coinCount appears struck through;
        // any other value shows only coinCount, in grey.
        if (isCoinDiscount() == 1002) {
            //显示折扣
            tv_content.visibility = View.VISIBLE
            tv_content.text = "${discountCoinCount}"
            tv_origin_content.text = "$coinCount"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinPrice))
            // Overwriting flags also clears anti-aliasing, hence the following line.
            tv_origin_content.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_origin_content.paint.isAntiAlias = true
        } else {
            //不显示折扣
            tv_content.visibility = View.GONE
            tv_origin_content.text = "$coinCount"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinGrey))
        }

        // Set before the listener exists, so opening the dialog never writes the preference.
        check_box.isChecked = App.prefs.pull("is_color_not_remind", false)

        check_box.setOnCheckedChangeListener { buttonView, isChecked ->

            App.prefs.push("is_color_not_remind", isChecked)
        }
    }
}

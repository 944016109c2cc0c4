/*
 * Confirms a coin charge for music using R.layout.coin_music_dialog_layout, with prices the caller
 * supplies as originCount and count. initView chooses the display from isMusicDiscount(). A
 * card_btn tap dismisses the dialog and then sends true to callBack, and the checkbox mirrors
 * "is_coin_music_not_remind" in App.prefs.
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
import com.prirara.ai.android.cons.isMusicDiscount
import com.prirara.ai.android.inters.MyCallBack

class CoinMusicDialog : BaseDialog {

    private var originCoinCount: Int = 0
    private var coinCount: Int = 0
    /**
     * Only the public constructor assigns this. An instance built through the protected
     * no-argument constructor has no callback, and a button tap would then throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var callBack: MyCallBack<Boolean>

    protected constructor() : super()

    /**
     * Has no explicit delegation, so Kotlin calls the base no-argument constructor, and context is
     * not passed on.
     */
    constructor(context: Activity, originCount: Int, count: Int, callBack: MyCallBack<Boolean>) {
        originCoinCount = originCount
        coinCount = count
        this.callBack = callBack
    }

    override fun getLayoutId(): Int {
        return R.layout.coin_music_dialog_layout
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

        // A return of 1002 shows count as the price with originCount struck through; any other
        // value shows only originCount in grey.
        if (isMusicDiscount() == 1002) {
            //显示折扣
            tv_content.visibility = View.VISIBLE
            tv_content.text = "${coinCount}"
            tv_origin_content.text = "$originCoinCount"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinPrice))
            // The flags assignment drops anti-aliasing, so it is re-enabled afterwards.
            tv_origin_content.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tv_origin_content.paint.isAntiAlias = true
        } else {
            //不显示折扣
            tv_content.visibility = View.GONE
            tv_origin_content.text = "$originCoinCount"
            tv_origin_content.setTextColor(ContextCompat.getColor(context, R.color.colorCoinGrey))
        }

        check_box.isChecked = App.prefs.pull("is_coin_music_not_remind", false)

        check_box.setOnCheckedChangeListener { buttonView, isChecked ->

            App.prefs.push("is_coin_music_not_remind", isChecked)
        }
    }
}

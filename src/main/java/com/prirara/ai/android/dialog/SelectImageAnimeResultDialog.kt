/*
 * Previews the image chosen for an image-to-anime conversion and shows what the conversion will
 * cost. Costs and callbacks are fixed at construction. Glide loads the image into a rounded view,
 * close only dismisses, and reselect and proceed each pass true to their own callback before
 * dismissing. The shared flag isImg2AnimeCoinDiscount decides whether a discounted price appears
 * next to a struck-through original price.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.isImg2AnimeCoinDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils
import com.makeramen.roundedimageview.RoundedImageView

class SelectImageAnimeResultDialog(
    context: Activity,
    imgUrl: String,
    willCost: Int,
    originCost: Int,
    reselectCallBack: MyCallBack<Boolean>,
    doCallBack: MyCallBack<Boolean>
) : BaseDialog(
    context,
    width = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    /**
     * willCost is displayed only while the discount flag equals 1002, and originCost is displayed
     * in both cases.
     */
    private val coinCount = willCost
    private val originCoinCount = originCost
    private var imageUrl = imgUrl
    private var mReselectCallBack = reselectCallBack
    private var mDoCallBack = doCallBack

    override fun getLayoutId(): Int {
        return R.layout.content_select_image_anime_result_dialog
    }

    override fun initView() {
        super.initView()
        val ivClose = findViewById<AppCompatImageView>(R.id.iv_close)
        val ivImage = findViewById<RoundedImageView>(R.id.iv_image)
        val tvDo = findViewById<TextView>(R.id.tv_do)
        val tvReselect = findViewById<TextView>(R.id.tv_reselect)
        val tvCoinCount = findViewById<AppCompatTextView>(R.id.tv_discount_coin_count)
        val tvOriginCount = findViewById<AppCompatTextView>(R.id.tv_coin_count)

        ivClose.setOnClickListener {
            dismiss()
        }
        // Glide is tied to the dialog's context, so the request follows that context's lifecycle.
        GlideApp.with(context).load(imageUrl).into(ivImage)
        tvDo.setOnClickListener {
            mDoCallBack.accept(true)
            dismiss()
        }
        tvReselect.setOnClickListener {
            mReselectCallBack.accept(true)
            dismiss()
        }

        // Worked example: with willCost 80 and originCost 100, the discount case shows 80 next to
        // a struck-through 100, and otherwise only 100 appears, in black.
        if (isImg2AnimeCoinDiscount == 1002) {
            tvCoinCount.visibility = View.VISIBLE
            tvCoinCount.text = coinCount.toString()
            tvOriginCount.text = originCoinCount.toString()
            tvOriginCount.setTextColor(ContextCompat.getColor(context, R.color.common_333333))
            // Assigning flags drops every other paint flag, so anti-aliasing is turned back on
            // below.
            tvOriginCount.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG//中划线
            tvOriginCount.paint.isAntiAlias = true //去锯齿
        } else {
            tvCoinCount.visibility = View.GONE
            tvOriginCount.text = originCoinCount.toString()
            tvOriginCount.setTextColor(ContextCompat.getColor(context, R.color.common_black))
        }
    }
}

/*
 * Shows a preview video of a chosen result with its coin price and lets the user either confirm or
 * pick again. The constructor stores the video URL, the two prices and two callbacks. initView,
 * run through BaseDialog, starts playback, wires the three buttons and lays out the price row in
 * one of two shapes chosen by isMusicDiscount(). onDetachedFromWindow releases every Jzvd player,
 * so playback ends once the dialog leaves the window.
 */
package com.prirara.ai.android.dialog

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.isMusicDiscount
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.utils.DpUtils

/**
 * The width is the screen width less 40dp, so the dialog's size follows the device rather than the
 * layout file.
 */
class SelectVideoAnimeResultDialog(
    context: Activity,
    imgUrl: String,
    willCost: Int,
    originCost: Int,
    reselectCallBack: MyCallBack<Boolean>,
    doCallBack: MyCallBack<Boolean>,
) : BaseDialog(
    context,
    layoutWidth = DpUtils.getScreenWidth() - DpUtils.dp2px(context, 40f)
) {
    /**
     * coinCount is the price to charge and originCoinCount the undiscounted one; both are only
     * read in initView.
     */
    private val coinCount = willCost
    private val originCoinCount = originCost
    private var imageUrl = imgUrl
    private var mReselectCallBack = reselectCallBack
    private var mDoCallBack = doCallBack

    override fun getLayoutId(): Int = R.layout.dialog_select_video_anime_result

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // releaseAllVideos is static and stops every Jzvd player, not only this dialog's.
        Jzvd.releaseAllVideos()
    }

    override fun initView() {
        super.initView()
        val close = findViewById<ImageView>(R.id.iv_close)
        val jzVideoPlayerStandard = findViewById<JzvdStd>(R.id.jz_video)
        val confirm = findViewById<TextView>(R.id.tv_save)
        val reSelect = findViewById<TextView>(R.id.tv_re_select)
        val coinCountTv = findViewById<AppCompatTextView>(R.id.tv_coin_count)
        val originCoinCountTv = findViewById<TextView>(R.id.tv_origin_coin_count)
        close.setOnClickListener {
            dismiss()
        }
        // The source must be set before startVideoAfterPreloading below; the title is left empty.
        jzVideoPlayerStandard.setUp(imageUrl, "")
        // The fullscreen and replay controls are hidden so the preview stays inside the dialog.
        jzVideoPlayerStandard.fullscreenButton.setVisibility(View.GONE);
        jzVideoPlayerStandard.replayTextView.setVisibility(View.GONE);
        jzVideoPlayerStandard.replayTextView.setText("");
        jzVideoPlayerStandard.startVideoAfterPreloading();
        confirm.setOnClickListener {
            // Each button passes true to its own callback before dismissing, so the caller tells
            // confirm from reselect by which callback fires; close fires neither.
            mDoCallBack.accept(true)
            dismiss()
        }
        reSelect.setOnClickListener {
            mReselectCallBack.accept(true)
            dismiss()
        }
        // Worked case with willCost 80 and originCost 100: at 1002 the row shows "80" and a grey
        // struck-through "100", otherwise only "100" in the highlight colour.
        if (isMusicDiscount() == 1002) { // 开启折扣
            coinCountTv.visibility = View.VISIBLE
            coinCountTv.text = "$coinCount"
            originCoinCountTv.text = "$originCoinCount"
            originCoinCountTv.setTextColor(
                ContextCompat.getColor(
                    getContext(), R.color.c_666666
                )
            )
            // setFlags replaces all paint flags, anti-aliasing included, which is why
            // anti-aliasing is turned back on next.
            originCoinCountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加中横线
            originCoinCountTv.getPaint().setAntiAlias(true) // 设置抗锯齿
        }else { // 关闭折扣
            // The charge is hidden, so the original price is the only figure the user sees.
            coinCountTv.visibility = View.GONE
            originCoinCountTv.text = "$originCoinCount"
            originCoinCountTv.setTextColor(
                ContextCompat.getColor(
                    getContext(), R.color.c_E2CC27
                )
            )
        }
    }

}

package com.prirara.ai.android.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

/**
 * The page a list adapter shows when it has nothing to show: a picture, a line of text and an
 * optional retry button. Each show* call switches it to one state.
 */
class DefaultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val ivImage = ImageView(context)
    private val tvDesc = TextView(context)
    private val tvRetry = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pad = DpUtils.dp2px(context, 24)
        setPadding(pad, pad * 3, pad, pad * 3)
        val size = DpUtils.dp2px(context, 96)
        ivImage.setImageResource(R.mipmap.ic_default)
        ivImage.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(ivImage, LayoutParams(size, size))
        tvDesc.gravity = Gravity.CENTER
        tvDesc.textSize = 14f
        addView(tvDesc, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DpUtils.dp2px(context, 12)
        })
        val btnPadH = DpUtils.dp2px(context, 20)
        val btnPadV = DpUtils.dp2px(context, 8)
        tvRetry.setPadding(btnPadH, btnPadV, btnPadH, btnPadV)
        tvRetry.setText(R.string.try_again)
        tvRetry.background = GradientDrawable().apply {
            cornerRadius = DpUtils.dp2px(context, 18).toFloat()
            setStroke(DpUtils.dp2px(context, 1), ContextCompat.getColor(context, R.color.gray_color))
        }
        addView(tvRetry, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DpUtils.dp2px(context, 16)
        })
        showEmpty()
    }

    private fun show(textRes: Int, retry: (() -> Unit)? = null) {
        visibility = View.VISIBLE
        ivImage.visibility = View.VISIBLE
        if (textRes == 0) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.visibility = View.VISIBLE
            tvDesc.setText(textRes)
        }
        tvRetry.visibility = if (retry == null) View.GONE else View.VISIBLE
        tvRetry.setOnClickListener(if (retry == null) null else View.OnClickListener { retry() })
    }

    /** The list is empty: picture and "nothing here" text. */
    fun showEmpty() = show(R.string.empty_content)

    /** The plain empty state: the picture only. */
    fun showDefaultEmpty() = show(0)

    fun showNoNetwork() = show(R.string.str_no_network)

    /** No network, with a button that runs retry. */
    fun showNoNetworkWithBtn(retry: () -> Unit) = show(R.string.str_no_network, retry)

    /** The store could not list its products. */
    fun showNoBuy() = show(R.string.pay_err_tip)

    /** Colours the text and the button outline with the colour resource colorRes (for the night theme). */
    fun darkForegroundColor(colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        tvDesc.setTextColor(color)
        tvRetry.setTextColor(color)
        (tvRetry.background as? GradientDrawable)?.setStroke(DpUtils.dp2px(context, 1), color)
    }

    /** Hides the whole view, so the list shows nothing instead of an empty state. */
    fun disable() {
        visibility = View.GONE
    }
}

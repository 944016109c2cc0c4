// Stand-in for gradienttext (not served here): a text view whose text is painted with a left-to-right gradient.
package com.william.gradient

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The gradient runs from the text colour to violet across the view's width. */
class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        paint.shader = LinearGradient(0f, 0f, width.toFloat().coerceAtLeast(1f), 0f,
            intArrayOf(currentTextColor, 0xFF9C6BFF.toInt()), null, Shader.TileMode.CLAMP)
    }
}

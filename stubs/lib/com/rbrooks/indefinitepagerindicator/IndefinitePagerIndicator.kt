// Stand-in for IndefinitePagerIndicator (not served here): a row of dots for a ViewPager2's pages.
package com.rbrooks.indefinitepagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** At most five dots, a window that follows the current page; the current dot is larger and opaque. */
class IndefinitePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pager: ViewPager2? = null
    private var selected = 0

    fun attachToViewPager2(viewPager: ViewPager2) {
        pager = viewPager
        selected = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { selected = position; invalidate() }
        })
        viewPager.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = invalidate()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = invalidate()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = invalidate()
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (MAX_DOTS * SPACING * density).toInt() + paddingLeft + paddingRight
        val h = (2 * SELECTED_RADIUS * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = pager?.adapter?.itemCount ?: 0
        if (count <= 0) return
        val visible = minOf(count, MAX_DOTS)
        val first = (selected - MAX_DOTS / 2).coerceIn(0, count - visible)
        val spacing = SPACING * density
        val startX = (width - visible * spacing) / 2 + spacing / 2
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in first until first + visible) {
            val edge = (i == first && first > 0) || (i == first + visible - 1 && first + visible < count)
            val radius = when { i == selected -> SELECTED_RADIUS; edge -> EDGE_RADIUS; else -> RADIUS } * density
            paint.color = if (i == selected) Color.WHITE else 0x80FFFFFF.toInt()
            canvas.drawCircle(startX + (i - first) * spacing, cy, radius, paint)
        }
    }

    /**
     * Dot count, sizes and colors are fixed here, and attrs only reaches View, unlike the library,
     * which reads these from the view's XML attributes.
     */
    private companion object {
        const val MAX_DOTS = 5
        const val SPACING = 12f
        const val RADIUS = 3f
        const val SELECTED_RADIUS = 4f
        const val EDGE_RADIUS = 2f
    }
}

// Stand-in for BannerViewPager (not served here): a ViewPager2 banner that turns its pages by itself, with dots.
package com.zhpan.bannerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Pages advance every 3 s while the registered lifecycle is resumed, wrapping to the first. */
class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), DefaultLifecycleObserver {
    fun interface OnPageClickListener { fun onPageClick(clickedView: View, position: Int) }

    private val viewPager = ViewPager2(context)
    private val density = resources.displayMetrics.density
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pageStyle = 0
    private var pageClick: OnPageClickListener? = null
    private val turn = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            // Here the banner wraps by jumping from the last page back to the first, so it moves
            // backward across the pages; BannerViewPager loops endlessly by default, so the first
            // page follows the last in the same direction.
            if (count > 1) viewPager.currentItem = (viewPager.currentItem + 1) % count
            postDelayed(this, INTERVAL)
        }
    }

    var adapter: BaseBannerAdapter<T>? = null
    val data: List<T> get() = adapter?.data ?: emptyList()

    init {
        setWillNotDraw(false)
        addView(viewPager, LayoutParams(-1, -1))
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = invalidate()
        })
    }

    fun registerLifecycleObserver(lifecycle: Lifecycle) = apply { lifecycle.addObserver(this) }

    /** 0: one page; 8 (multi-page scale): the neighbours peek in at the sides, smaller. */
    fun setPageStyle(style: Int) = apply { pageStyle = style }

    fun setOnPageClickListener(listener: OnPageClickListener?) = apply { pageClick = listener }

    fun create() {
        val a = adapter ?: throw NullPointerException("You must set adapter for BannerViewPager")
        a.pageClickListener = { v, position -> pageClick?.onPageClick(v, position) }
        // Any nonzero style gives the same scaled side-peek look in this stub, whereas
        // BannerViewPager tells its page styles apart.
        if (pageStyle != 0) {
            val side = (40 * density).toInt()
            (viewPager.getChildAt(0) as RecyclerView).apply { setPadding(side, 0, side, 0); clipToPadding = false }
            viewPager.offscreenPageLimit = 1
            viewPager.setPageTransformer { page, pos -> page.scaleY = 1 - 0.15f * minOf(1f, abs(pos)) }
        }
        viewPager.adapter = a
        start()
    }

    fun refreshData(list: List<T>?) {
        adapter?.setData(list)
        viewPager.setCurrentItem(0, false)
        invalidate()
        start()
    }

    private fun start() { stop(); postDelayed(turn, INTERVAL) }
    private fun stop() { removeCallbacks(turn) }

    override fun onResume(owner: LifecycleOwner) { if (adapter != null && viewPager.adapter != null) start() }
    override fun onPause(owner: LifecycleOwner) = stop()
    override fun onDestroy(owner: LifecycleOwner) = stop()
    override fun onAttachedToWindow() { super.onAttachedToWindow(); if (viewPager.adapter != null) start() }
    override fun onDetachedFromWindow() { stop(); super.onDetachedFromWindow() }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val count = data.size
        if (count < 2) return
        val gap = 12 * density
        val x0 = (width - (count - 1) * gap) / 2
        for (i in 0 until count) {
            dotPaint.color = if (i == viewPager.currentItem) Color.WHITE else 0x80FFFFFF.toInt()
            canvas.drawCircle(x0 + i * gap, height - 10 * density, 3 * density, dotPaint)
        }
    }

    private companion object { const val INTERVAL = 3000L }
}

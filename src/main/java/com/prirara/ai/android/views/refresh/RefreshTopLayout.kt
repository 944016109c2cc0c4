package com.prirara.ai.android.views.refresh

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

/**
 * Pull-to-refresh and load-more around one list. Pulling down at the top refreshes (the
 * SwipeRefreshLayout gesture, with setOnRefreshListener); pulling up at the end of the list loads
 * more, showing a spinner at the bottom until finishLoadMore. Load-more can also start on its own
 * when the list is scrolled to its end (setEnableAutoLoadMore), stops after setNoMoreData(true)
 * until the next finishRefresh, and by default also runs when the list does not fill the view.
 */
class RefreshTopLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    private var enableLoadMore = true
    private var enableAutoLoadMore = true
    private var loadMoreWhenContentNotFull = true
    private var noMoreData = false
    private var loadingMore = false
    private var decider: ScrollBoundaryDecider? = null
    private var loadMoreListener: ((RefreshTopLayout) -> Unit)? = null
    private var downY = -1f
    private val dragDistance = ViewConfiguration.get(context).scaledTouchSlop * 3
    private val footerHeight = (48 * resources.displayMetrics.density).toInt()
    private val progress = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        callback = this@RefreshTopLayout
    }
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        if (enableAutoLoadMore && canLoadMore()) startLoadMore()
    }

    init {
        setWillNotDraw(false)
    }

    /** The list: the child that is not the refresh circle. */
    private val content: View?
        get() {
            for (i in 0 until childCount) getChildAt(i).let { if (it !is ImageView) return it }
            return null
        }

    fun setEnableRefresh(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
        if (!enabled) finishLoadMore()
    }

    fun setEnableAutoLoadMore(enabled: Boolean) {
        enableAutoLoadMore = enabled
    }

    fun setEnableLoadMoreWhenContentNotFull(enabled: Boolean) {
        loadMoreWhenContentNotFull = enabled
    }

    fun setOnLoadMoreListener(listener: (RefreshTopLayout) -> Unit) {
        loadMoreListener = listener
    }

    /** Decides from the list when a refresh and a load-more may start. */
    fun setScrollBoundaryDecider(boundaryDecider: ScrollBoundaryDecider) {
        decider = boundaryDecider
        setOnChildScrollUpCallback { _, child -> child == null || !boundaryDecider.canRefresh(child) }
    }

    /** Ends the refresh; load-more is allowed again after a no-more-data state. */
    fun finishRefresh() {
        isRefreshing = false
        noMoreData = false
    }

    fun finishLoadMore() {
        if (!loadingMore) return
        loadingMore = false
        progress.stop()
        invalidate()
    }

    fun setNoMoreData(noMore: Boolean) {
        noMoreData = noMore
        if (noMore) finishLoadMore()
    }

    private fun canLoadMore(): Boolean {
        if (!enableLoadMore || loadingMore || noMoreData || isRefreshing || loadMoreListener == null) return false
        val list = content ?: return false
        val atEnd = decider?.canLoadMore(list) ?: !list.canScrollVertically(1)
        // A list that can't scroll at all doesn't fill the view.
        val full = list.canScrollVertically(1) || list.canScrollVertically(-1)
        return atEnd && (full || loadMoreWhenContentNotFull)
    }

    private fun startLoadMore() {
        loadingMore = true
        progress.start()
        invalidate()
        loadMoreListener?.invoke(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> if (downY >= 0 && downY - ev.y > dragDistance && canLoadMore()) {
                downY = -1f
                startLoadMore()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        progress.stop()
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!loadingMore) return
        val size = footerHeight / 2
        val left = (width - size) / 2
        val top = height - footerHeight + (footerHeight - size) / 2
        progress.setBounds(left, top, left + size, top + size)
        progress.draw(canvas)
    }

    override fun verifyDrawable(who: Drawable): Boolean = who === progress || super.verifyDrawable(who)
}

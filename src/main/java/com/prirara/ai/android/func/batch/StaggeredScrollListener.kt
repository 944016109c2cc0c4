/*
 * Once scrolling stops, makes a staggered grid recompute the column each item sits in and redraw
 * item decorations; other layout managers are ignored.
 */
package com.prirara.ai.android.func.batch

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Only the idle state acts, so no relayout happens during a drag or fling.
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is StaggeredGridLayoutManager) {
                    // 在滚动停止时重新分配 Span
                    layoutManager.invalidateSpanAssignments() // 重新分配 Span
                    recyclerView.invalidateItemDecorations() // 确保物品装饰重新设置
                }
            }
        }
    }
}

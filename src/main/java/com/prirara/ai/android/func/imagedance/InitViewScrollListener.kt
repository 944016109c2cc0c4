/*
 * Each time a list stops scrolling, rebalances a staggered grid's span assignments and redraws its
 * item decorations. Other layout managers and other scroll states are left alone.
 */
package com.prirara.ai.android.func.imagedance

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class InitViewScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                    val manager: StaggeredGridLayoutManager? =
                        recyclerView.layoutManager as StaggeredGridLayoutManager?
                    manager?.invalidateSpanAssignments() //不会因为数据重新加载导致上下排序
                    // Decorations are invalidated so that spacing is recomputed for items whose
                    // span may have changed.
                    recyclerView.invalidateItemDecorations()
                }
            }
        }
    }
}

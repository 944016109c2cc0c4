/*
 * When scrolling comes to rest, a StaggeredGridLayoutManager is made to recompute which span each
 * item occupies and the item decorations are redrawn. Any other layout manager is left untouched.
 */
package com.prirara.ai.android.func.more

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class MyDreamScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Re-balance staggered spans once scrolling has stopped
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is StaggeredGridLayoutManager) {
                layoutManager.invalidateSpanAssignments()
                // Decorations are invalidated so their offsets follow the new span assignments.
                recyclerView.invalidateItemDecorations()
            }
        }
    }
}

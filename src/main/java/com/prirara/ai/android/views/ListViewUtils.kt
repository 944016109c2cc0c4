/*
 * Installs a scroll-boundary rule on a RefreshTopLayout so that pull-to-refresh can start only
 * when the RecyclerView sits at its top, and load-more only when its content has been scrolled to
 * the bottom.
 */
package com.prirara.ai.android.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

object ListViewUtils {

    /**
     * Allows refresh only at the top of the list and load-more only once the list is scrolled to its end.
     */
    fun setNoMoreNoScroll(layout: RefreshTopLayout?, recyclerView: RecyclerView?) {
        if (layout == null) return

        layout.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View): Boolean {
                // A null list never allows refresh. An offset of 0 means nothing has been scrolled
                // yet.
                return recyclerView != null && recyclerView.computeVerticalScrollOffset() == 0
            }

            override fun canLoadMore(content: View): Boolean {
                if (recyclerView == null) return false
                val range = recyclerView.computeVerticalScrollRange()
                val offset = recyclerView.computeVerticalScrollOffset()
                val extent = recyclerView.computeVerticalScrollExtent()
                // The range must be at least the view height, so a list shorter than the view
                // never loads more. For example, range 2000, offset 1200 and extent 800 reach the
                // end.
                return recyclerView.height <= range && range <= offset + extent
            }
        })
    }
}

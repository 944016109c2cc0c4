package com.prirara.ai.android.inters

/**
 * Told by a scroll listener when the list scrolls far enough down (hide) or back up (show) for
 * floating controls such as the search button to follow.
 */
interface HideScrollListener {
    fun onHide()

    fun onShow()
}

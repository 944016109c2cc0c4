/*
 * Handles taps on the Mine screen's tab strip, the reverse of the page listener. It moves the
 * ViewPager to the chosen tab, calls `exitEditModel` on every non-null child fragment of
 * `MineFragment`, and calls `exitEditInfo`. The edit icon is shown for any tab except 2 through 5.
 */
package com.prirara.ai.android.func.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener

class MineTabSelectListener(
    private val homeViewPager: ViewPager?,
    private val owner: MineFragment,
) : OnTabSelectListener {

    override fun onTabSelect(position: Int) {
        // Drives the pager from the tab; a null pager skips the page change, but edit mode is
        // still cleared.
        homeViewPager?.currentItem = position
        owner.mineSRFragment?.exitEditModel()
        owner.mineImageFragment?.exitEditModel()
        owner.minePublishImageFragment?.exitEditModel()
        owner.colorEnhanceFragment?.exitEditModel()
        owner.controlImageFragment?.exitEditModel()
        owner.avatarImageFragment?.exitEditModel()
        owner.myDreamImageFragment?.exitEditModel()
        owner.imageDanceFragment?.exitEditModel()
        owner.imageSingFragment?.exitEditModel()
        owner.mineBatchFragment?.exitEditModel()
        owner.mineDigitalAvatarFragment?.exitEditModel()
        owner.toAnimeFragment?.exitEditModel()
        owner.exitEditInfo()
        // The same visibility rule as the page listener; for example, tab 5 hides the icon and tab
        // 6 shows it.
        owner.iv_edit?.visibility = if (position != 2
            && position != 3
            && position != 4
            && position != 5) View.VISIBLE else View.GONE
    }

    /**
     * Re-tapping the current tab does nothing.
     */
    override fun onTabReselect(position: Int) {}
}

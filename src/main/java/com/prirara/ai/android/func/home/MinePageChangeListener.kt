/*
 * Reacts when the user swipes between the Mine screen's pages. It moves the tab strip to the new
 * page, calls `exitEditModel` on each child fragment reference of `MineFragment` that is not null,
 * and then calls `exitEditInfo`. It then shows or hides the edit icon depending on the page.
 */
package com.prirara.ai.android.func.home

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout

class MinePageChangeListener(
    private val tabLayout: SlidingTabLayout?,
    private val owner: MineFragment,
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Syncs the tab strip to the swiped page; a null tab layout skips this step.
        tabLayout?.currentTab = position
        owner.mineSRFragment?.exitEditModel()
        owner.mineImageFragment?.exitEditModel()
        owner.minePublishImageFragment?.exitEditModel()
        owner.colorEnhanceFragment?.exitEditModel()
        owner.controlImageFragment?.exitEditModel()
        owner.avatarImageFragment?.exitEditModel()
        owner.myDreamImageFragment?.exitEditModel()
        owner.imageDanceFragment?.exitEditModel()
        owner.imageSingFragment?.exitEditModel()
        owner.toAnimeFragment?.exitEditModel()
        owner.exitEditInfo()
        // The edit icon is hidden only on pages 2 through 5. For example, page 3 gives GONE and
        // page 1 gives VISIBLE.
        owner.iv_edit?.visibility = if (position != 2
            && position != 3
            && position != 4
            && position != 5) View.VISIBLE else View.GONE
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}

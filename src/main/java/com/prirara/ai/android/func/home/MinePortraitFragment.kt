/*
 * Shows running portrait jobs at page 0 and finished portraits at page 1 under a tab strip, and
 * passes the parent's refresh, edit and delete calls to them. The page fragments are created once,
 * kept in fields and reused when the view is rebuilt. Edit mode reaches only the finished page,
 * and this screen has no exitEditModel. Delete follows the pager index, so the page order and the
 * tab titles must stay matched.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.prirara.ai.android.R

/**
 * Mine › Portraits: the portrait jobs still running (MinePortraitDealingFragment) and the finished
 * portraits (MinePortraitFinishFragment) under a tab strip.
 */
class MinePortraitFragment : Fragment() {
    private var dealingFragment: MinePortraitDealingFragment? = null
    private var finishFragment: MinePortraitFinishFragment? = null
    private var viewPager: ViewPager? = null

    companion object {
        fun newInstance(): MinePortraitFragment {
            return MinePortraitFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The viewPager and tab views are looked up in the shared fragment_mine layout.
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dealingFragment = dealingFragment ?: MinePortraitDealingFragment.newInstance()
        finishFragment = finishFragment ?: MinePortraitFinishFragment.newInstance()
        val pages = listOf<Fragment>(dealingFragment!!, finishFragment!!)
        viewPager = view.findViewById(R.id.viewPager)
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
        }
        view.findViewById<SlidingTabLayout>(R.id.tab)?.setViewPager(viewPager, arrayOf("In progress", "Finished"))
    }

    fun refresh() {
        updateMineImageDealingData()
        updateMineImageFinish()
    }

    fun editModel(isEdit: Boolean) {
        finishFragment?.editModel(isEdit)
    }

    fun deleteItem() {
        // Index 0 is the running page. A pager that is not built yet gives null, which falls to
        // the finished page.
        if (viewPager?.currentItem == 0) dealingFragment?.deleteItem() else finishFragment?.deleteItem()
    }

    fun updateMineImageDealingData() {
        dealingFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    fun updateMineImageFinish() {
        // The finished page reloads through loadPortraitFinishModel, not loadMyGallery, and is
        // skipped while its view does not exist.
        finishFragment?.takeIf { it.view != null }?.loadPortraitFinishModel()
    }
}

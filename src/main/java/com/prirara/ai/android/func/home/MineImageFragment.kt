/*
 * Shows finished pictures at page 0 and running jobs at page 1 in a ViewPager under a tab strip,
 * and passes refresh, edit, delete and updateCloseResource calls to those pages. initView has two
 * paths: the normal one creates the page fragments once and sets the adapter, and the refresh path
 * only reloads the pages' rows. The pages are held in fields and reused when the view is
 * recreated. Any call made before the view exists reaches null fields and does nothing.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.prirara.ai.android.R

/**
 * Mine › Images: two pages under a tab strip, the finished pictures (MineImageFinishFragment) and
 * the jobs still running (MineImageDealingFragment). Edit mode and delete apply to the page shown.
 */
class MineImageFragment : Fragment() {
    var mainAdapter: PagerAdapter? = null
    var weekNum = 0
    var isVideo = false
    var mView: MineFragment? = null

    private var finishFragment: MineImageFinishFragment? = null
    private var dealingFragment: MineImageDealingFragment? = null
    private var viewPager: ViewPager? = null

    companion object {
        fun newInstance(): MineImageFragment {
            return MineImageFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Builds the pages once the view exists; with isRefresh the pages only reload their rows.
     */
    fun initView(isRefresh: Boolean = false) {
        // The refresh path leaves the adapter untouched, so it can run any number of times without
        // rebuilding the pager.
        if (isRefresh) {
            refresh()
            return
        }
        // If this is called before the view exists, it returns without creating pages, and
        // onViewCreated calls it again later.
        val root = view ?: return
        finishFragment = finishFragment ?: MineImageFinishFragment.newInstance()
        dealingFragment = dealingFragment ?: MineImageDealingFragment.newInstance()
        val pages = listOf<Fragment>(finishFragment!!, dealingFragment!!)
        viewPager = root.findViewById(R.id.viewPager)
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
        }
        // The titles follow the order of the pages list, with Finished at index 0. That is why
        // deleteItem here tests for index 1, while the other Mine tabs test for 0.
        root.findViewById<SlidingTabLayout>(R.id.tab)?.setViewPager(viewPager, arrayOf("Finished", "In progress"))
    }

    fun refresh() {
        updateMineImageFinish()
        updateMineImageDealingData()
    }

    fun editModel(isEdit: Boolean) {
        finishFragment?.editModel(isEdit)
    }

    fun exitEditModel() {
        finishFragment?.exitEditModel()
        dealingFragment?.exitEditModel()
    }

    fun deleteItem() {
        // Only index 1 goes to the running page. Index 0 and a null pager both delete on the
        // finished page.
        if (viewPager?.currentItem == 1) dealingFragment?.deleteItem() else finishFragment?.deleteItem()
    }

    fun updateMineImageFinish() {
        finishFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    fun updateMineImageDealingData() {
        dealingFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    fun updateCloseResource() {
        finishFragment?.updateCloseResource()
    }
}

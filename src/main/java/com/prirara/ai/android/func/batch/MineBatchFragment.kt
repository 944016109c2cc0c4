/*
 * Shows two child pages under a SlidingTabLayout: page 0 holds the running batches and page 1 the
 * finished ones. The parent calls refresh, editModel, exitEditModel and deleteItem, and each call
 * goes to whichever child reference is held at that moment. A reload reaches a child only once its
 * view exists. The references are reassigned in instantiateItem, so after the pager restores
 * fragments the calls reach the attached instances and not the ones built here.
 */
package com.prirara.ai.android.func.batch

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
 * Mine › Batch: the batches still running (MineBatchDealingFragment) and the finished batch
 * folders (MineBatchFinishFragment) under a tab strip. Edit mode and delete act on the folders.
 */
class MineBatchFragment : Fragment() {
    /**
     * Kept as fields so that onViewCreated, when the view is built again, reuses these instances
     * instead of making new ones.
     */
    private var dealingFragment: MineBatchDealingFragment? = null
    private var finishFragment: MineBatchFinishFragment? = null
    private var viewPager: ViewPager? = null

    companion object {
        fun newInstance(): MineBatchFragment {
            return MineBatchFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_batch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pages are built only when no instance is held yet; instantiateItem may later replace the
        // references.
        dealingFragment = dealingFragment ?: MineBatchDealingFragment.newInstance()
        finishFragment = finishFragment ?: MineBatchFinishFragment.newInstance()
        val pages = listOf<Fragment>(dealingFragment!!, finishFragment!!)
        viewPager = view.findViewById(R.id.viewPager)
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
            // FragmentPagerAdapter can hand back a fragment that childFragmentManager already
            // restored instead of calling getItem, so the held references follow whatever it
            // returns.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = super.instantiateItem(container, position)
                if (item is MineBatchDealingFragment) dealingFragment = item
                if (item is MineBatchFinishFragment) finishFragment = item
                return item
            }
        }
        // The titles are passed here because the adapter defines no getPageTitle; their order must
        // match pages.
        view.findViewById<SlidingTabLayout>(R.id.tab)?.setViewPager(viewPager, arrayOf("In progress", "Finished"))
    }

    fun refresh() {
        updateBatchDealingData()
        updateBatchTaskOnlyFinish()
    }

    fun editModel(isEdit: Boolean) {
        finishFragment?.editModel(isEdit)
    }

    fun exitEditModel() {
        dealingFragment?.exitEditModel()
        finishFragment?.exitEditModel()
    }

    fun deleteItem() {
        // Page 0 is the running list, so a delete goes to the tab in view.
        if (viewPager?.currentItem == 0) dealingFragment?.deleteItem() else finishFragment?.deleteItem()
    }

    fun updateBatchDealingData() {
        // A child whose view does not exist yet is skipped, so no views are touched before they
        // are created.
        dealingFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    /** A batch finished: its folder appears under Finished and leaves the running list. */
    fun updateBatchTaskFinish() {
        refresh()
    }

    fun updateBatchTaskOnlyFinish() {
        finishFragment?.takeIf { it.view != null }?.loadMyGallery()
    }
}

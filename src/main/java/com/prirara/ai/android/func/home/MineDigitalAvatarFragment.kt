/*
 * Puts two child pages in a ViewPager under a SlidingTabLayout: page 0 holds the running avatar
 * trainings and page 1 the finished avatars. It passes the parent screen's refresh, edit and
 * delete calls on to those pages. The page fragments are kept in fields, so a rebuilt view reuses
 * the same instances. Any call made before onViewCreated finds null fields and does nothing.
 * Delete picks its page from the pager index, so the pages list and the tab titles must keep the
 * same order.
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
 * Mine › Digital avatars: the avatar trainings still running (MineDigitalAvatarDealingFragment)
 * and the finished avatars (MineDigitalAvatarFinishFragment) under a tab strip.
 */
class MineDigitalAvatarFragment : Fragment() {
    private var dealingFragment: MineDigitalAvatarDealingFragment? = null
    private var finishFragment: MineDigitalAvatarFinishFragment? = null
    private var viewPager: ViewPager? = null

    companion object {
        fun newInstance(): MineDigitalAvatarFragment {
            return MineDigitalAvatarFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_digital_avatar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reusing the held instance keeps refresh and delete aimed at the same fragment the pager
        // shows after the view is rebuilt.
        dealingFragment = dealingFragment ?: MineDigitalAvatarDealingFragment.newInstance()
        finishFragment = finishFragment ?: MineDigitalAvatarFinishFragment.newInstance()
        val pages = listOf<Fragment>(dealingFragment!!, finishFragment!!)
        viewPager = view.findViewById(R.id.viewPager)
        // With this behavior only the page on screen reaches RESUMED, and the other page stays at
        // STARTED.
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

    fun exitEditModel() {
        dealingFragment?.exitEditModel()
        finishFragment?.exitEditModel()
    }

    fun deleteItem() {
        // If the pager is still null, currentItem is null rather than 0, so the call goes to the
        // finished page.
        if (viewPager?.currentItem == 0) dealingFragment?.deleteItem() else finishFragment?.deleteItem()
    }

    fun updateMineImageDealingData() {
        // A page whose view does not exist yet is skipped, so nothing loads into a page the pager
        // has not created.
        dealingFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    fun updateMineImageFinish() {
        finishFragment?.takeIf { it.view != null }?.loadDigitalAvatarFinishModel()
    }
}

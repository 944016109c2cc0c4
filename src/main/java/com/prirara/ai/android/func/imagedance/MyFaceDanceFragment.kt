/*
 * Shows three list pages in a tabbed pager and passes the host's refresh, edit, exit-edit and
 * delete commands on to them. The page fragments are kept in fields, so the host can call them
 * directly instead of looking them up in the pager. Edit and delete act only on the page currently
 * shown, while refresh and exit-edit reach all three. A reload is skipped for any page whose view
 * has not been created.
 */
package com.prirara.ai.android.func.imagedance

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
 * Mine › Sing & dance: the videos still being made (MyFaceDanceDealingFragment), the finished
 * tasks (MyFaceDanceTaskFinishFragment) and the downloaded videos (MyFaceDanceDownloadFragment).
 */
class MyFaceDanceFragment : Fragment() {
    /**
     * Each field stays null until the first onViewCreated and is not replaced after that while
     * this fragment instance lives.
     */
    private var dealingFragment: MyFaceDanceDealingFragment? = null
    private var taskFinishFragment: MyFaceDanceTaskFinishFragment? = null
    private var downloadFragment: MyFaceDanceDownloadFragment? = null
    private var viewPager: ViewPager? = null

    companion object {
        fun newInstance(): MyFaceDanceFragment {
            return MyFaceDanceFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_dance_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The elvis operators reuse existing page instances when the view is rebuilt, so the pager
        // and these fields keep pointing at the same fragments.
        dealingFragment = dealingFragment ?: MyFaceDanceDealingFragment.newInstance()
        taskFinishFragment = taskFinishFragment ?: MyFaceDanceTaskFinishFragment.newInstance()
        downloadFragment = downloadFragment ?: MyFaceDanceDownloadFragment.newInstance()
        val pages = listOf<Fragment>(dealingFragment!!, taskFinishFragment!!, downloadFragment!!)
        viewPager = view.findViewById(R.id.viewPager)
        // With this behaviour only the visible page reaches RESUMED, and the other pages stop at
        // STARTED.
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
        }
        // The titles are matched to the pages by position, so their order must follow the pages
        // list: index 0 is dealing, 1 is finished and 2 is download.
        view.findViewById<SlidingTabLayout>(R.id.tab)?.setViewPager(viewPager, arrayOf("In progress", "Finished", "Downloaded"))
    }

    fun refresh() {
        updateFaceDanceDealingData()
        updateFaceDanceTaskFinishData()
        updateFaceDanceData()
    }

    /** Edit mode (select and delete) applies to the page shown. */
    fun editModel(isEdit: Boolean) {
        // With no pager yet, page 0 is assumed. For example, with isEdit true on tab 1, only
        // taskFinishFragment receives true and the other two receive false, so turning edit on
        // also turns it off on the other pages.
        val page = viewPager?.currentItem ?: 0
        dealingFragment?.editModel(isEdit && page == 0)
        taskFinishFragment?.editModel(isEdit && page == 1)
        downloadFragment?.editModel(isEdit && page == 2)
    }

    fun exitEditModel() {
        dealingFragment?.exitEditModel()
        taskFinishFragment?.exitEditModel()
        downloadFragment?.exitEditModel()
    }

    fun deleteItem() {
        // Index 2, and any other value including null before the view exists, goes to the download
        // page.
        when (viewPager?.currentItem) {
            0 -> dealingFragment?.deleteItem()
            1 -> taskFinishFragment?.deleteItem()
            else -> downloadFragment?.deleteItem()
        }
    }

    fun updateFaceDanceDealingData() {
        // A page without a view is skipped, and the reload is not queued for later.
        dealingFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    fun updateFaceDanceTaskFinishData() {
        taskFinishFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    /** A video was saved to the picture folder: the Downloaded page lists it. */
    fun updateFaceDanceData() {
        downloadFragment?.takeIf { it.view != null }?.loadMyGallery()
    }
}

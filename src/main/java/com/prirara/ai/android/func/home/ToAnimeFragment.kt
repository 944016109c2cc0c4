/*
 * Shows anime made from photos at page 0 and from videos at page 1 under a tab strip, and passes
 * the parent's refresh, edit and delete calls on. The two page fragments are created once, kept in
 * fields and reused when the view is rebuilt. Edit and delete reach only the photo page. Refresh
 * reloads each page whose view already exists.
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
 * Mine › To Anime: the photos turned into anime (Image2AnimeFragment, Img2AnimeModel) and the
 * videos turned into anime (Video2AnimeFragment, Video2AnimeModel) under a tab strip.
 */
class ToAnimeFragment : Fragment() {
    private var image2AnimeFragment: Image2AnimeFragment? = null
    private var video2AnimeFragment: Video2AnimeFragment? = null
    private var viewPager: ViewPager? = null

    companion object {
        fun newInstance(): ToAnimeFragment {
            return ToAnimeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_to_anime, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        image2AnimeFragment = image2AnimeFragment ?: Image2AnimeFragment.newInstance()
        // The video page is built with its constructor, since no newInstance is used for it.
        video2AnimeFragment = video2AnimeFragment ?: Video2AnimeFragment()
        val pages = listOf<Fragment>(image2AnimeFragment!!, video2AnimeFragment!!)
        viewPager = view.findViewById(R.id.viewPager)
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
        }
        view.findViewById<SlidingTabLayout>(R.id.tab)?.setViewPager(viewPager, arrayOf("Photos", "Videos"))
    }

    fun refresh() {
        updateImg2AnimeData()
        updateVideo2AnimeData()
    }

    /** Only the photo list has a select mode; videos are deleted one by one from their menu. */
    fun editModel(isEdit: Boolean) {
        image2AnimeFragment?.editModel(isEdit)
    }

    fun exitEditModel() {
        image2AnimeFragment?.exitEditModel()
    }

    fun deleteItem() {
        // Every index except 1, including a null pager, deletes on the photo page. On the Videos
        // page this call does nothing.
        if (viewPager?.currentItem != 1) image2AnimeFragment?.deleteItem()
    }

    fun updateImg2AnimeData() {
        image2AnimeFragment?.takeIf { it.view != null }?.loadMyGallery()
    }

    fun updateVideo2AnimeData() {
        // A video page the pager has not created yet has no view and is skipped.
        video2AnimeFragment?.takeIf { it.view != null }?.loadMyGallery()
    }
}

/*
 * Applies one page of the unfiltered gallery list. It follows the same steps as applyMyGalleries,
 * but takes a Long total and resets page. It also hides fab_search when the total is below 1 and
 * shows it otherwise.
 */
package com.prirara.ai.android.func.home

import android.view.View
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MyGallery

suspend fun MineImageFinishFragment.applyPageData(
    queryAllData: Long,
    pageData: MutableList<MyGallery>
) {
    if (queryAllData < 1) {
        myGalleryAdapter?.setList(null)
        emptyView?.showEmpty()
        emptyView?.let {
            myGalleryAdapter?.setEmptyView(it)
        }
        logd("empty run: $queryAllData")
        fab_search?.visibility = View.GONE
    } else {
        // An Int size is compared with the Long total. For example, 15 rows out of 40 keeps
        // load-more on and leaves page as it is, while 40 out of 40 turns it off and sets page to
        // 0.
        if (pageData.size >= queryAllData) {
            search_refresh_view?.setEnableLoadMore(false)
            page = 0
        } else {
            search_refresh_view?.setEnableLoadMore(true)
        }
        fab_search?.visibility = View.VISIBLE
        if (pageData.size > 1) {
            pageData.sortByDescending { it.date }
        }
        myGalleryAdapter?.setList(pageData)
        myGalleryAdapter?.setTotalNum(queryAllData.toInt())
        logd("total: $queryAllData")
    }
}

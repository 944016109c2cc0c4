/*
 * Shows one page of prompt-search results in the fragment's gallery list. It hides the keyboard,
 * turns load-more on or off against allCount, sorts the rows newest first by date, and passes the
 * rows and the total to the adapter. With no rows it clears the list and shows the empty view.
 */
package com.prirara.ai.android.func.home

import com.lxj.xpopup.util.KeyboardUtils
import com.prirara.ai.android.db.MyGallery

suspend fun MineImageFinishFragment.applyMyGalleries(myGalleries: MutableList<MyGallery>, allCount: Int) {
    KeyboardUtils.hideSoftInput(et_search)
    if (myGalleries.isNotEmpty()) {
        // Example: 20 rows with an allCount of 20 turns load-more off and sets searchPage back to
        // 0, while 20 of 35 keeps it on.
        if (myGalleries.size >= allCount) {
            search_refresh_view?.setEnableLoadMore(false)
            searchPage = 0
        } else {
            search_refresh_view?.setEnableLoadMore(true)
        }
        if (myGalleries.size > 1) {
            myGalleries.sortByDescending { it.date }
        }
        myGalleryAdapter?.setList(myGalleries)
        myGalleryAdapter?.setTotalNum(allCount)
    } else {
        myGalleryAdapter?.setList(null)
        emptyView?.showEmpty()
        emptyView?.let {
            myGalleryAdapter?.setEmptyView(it)
        }
    }
}

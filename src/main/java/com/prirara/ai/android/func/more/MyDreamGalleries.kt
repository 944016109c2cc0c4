/*
 * Shows one page of gallery results on the fragment, filling the adapter with the rows newest
 * first or switching to the empty view when no rows came back.
 */
package com.prirara.ai.android.func.more

import com.lxj.xpopup.util.KeyboardUtils
import com.prirara.ai.android.db.MyDreamModel

fun MyDreamImageFragment.showMyGalleries(myGalleries: MutableList<MyDreamModel>, allCount: Int) {
    KeyboardUtils.hideSoftInput(et_search)
    if (myGalleries.isNotEmpty()) {
        // For example, 20 rows with allCount 20 turns off load-more and resets searchPage to 0,
        // while 15 of 20 keeps it on.
        if (myGalleries.size >= allCount) {
            search_refresh_view?.setEnableLoadMore(false)
            searchPage = 0
        } else {
            search_refresh_view?.setEnableLoadMore(true)
        }
        // sortByDescending reorders the passed list in place, so the caller's list changes too.
        myGalleries.sortByDescending { it.date }
        myDreamAdapter?.setList(myGalleries)
        myDreamAdapter?.setTotalNum(allCount)

    } else {
        myDreamAdapter?.setList(null)
        emptyView?.showEmpty()
        emptyView?.let { myDreamAdapter?.setEmptyView(it) }
    }
}

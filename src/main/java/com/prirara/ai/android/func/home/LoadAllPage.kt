/*
 * Appends the next page of saved gallery items to the list. Both queries run in the caller's
 * context, then the main thread updates the refresh view and the adapter.
 */
package com.prirara.ai.android.func.home

import com.prirara.ai.android.utils.DaoUtils
import kotlin.comparisons.compareValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineImageFinishFragment.loadAllPage() {
    val queryAllData = DaoUtils.getAllCount()
    val pageData = DaoUtils.queryData(page)
    withContext(Dispatchers.Main) {
        search_refresh_view?.finishLoadMore()
        // For example, 20 shown plus 10 fetched against 30 stored gives 30 >= 30, which turns
        // load-more off.
        if ((myGalleryAdapter?.data?.size ?: 0) + pageData.size >= queryAllData) {
            search_refresh_view?.setEnableLoadMore(false)
        } else {
            search_refresh_view?.setEnableLoadMore(true)
        }
        if (pageData.size > 1) {
            // Sorts only this page, newest date first. Rows already in the adapter keep their
            // order.
            pageData.sortWith { o1, o2 ->
                compareValues(o2.date, o1.date)
            }
        }
        myGalleryAdapter?.addData(pageData)
    }
}

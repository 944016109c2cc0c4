/*
 * Replaces the artwork list with a first page, showing the empty view when the total is below one,
 * otherwise toggling load-more and giving the adapter the total.
 */
package com.prirara.ai.android.func.batch

import android.annotation.SuppressLint
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.BatchItemFinishModel

@SuppressLint("NotifyDataSetChanged", "SetTextI18n")
fun BatchDetailActivity.updateMyArtworks(queryAllData: Long, pageData: MutableList<BatchItemFinishModel>) {
    if (queryAllData < 1) {
        adapterMine?.setList(null)
        emptyView?.showEmpty()
        emptyView?.let { adapterMine?.setEmptyView(it) }
        logd("main empty run init: $queryAllData")
        logd("main empty run: $queryAllData")
        return
    } else {
        // Example: 10 items against a total of 10 means everything is loaded, so paging stops and
        // page resets to 0.
        if (pageData.size >= queryAllData) {
            my_artworks_refresh_view?.setEnableLoadMore(false)
            page = 0
        } else {
            my_artworks_refresh_view?.setEnableLoadMore(true)
        }
        // Sorting is skipped for zero or one item, where order cannot change.
        if (pageData.size > 1) pageData.sortWith(BatchItemDateDescendingComparator())
        adapterMine?.setList(pageData)
        adapterMine?.setTotalNum(queryAllData.toInt())
        logd("main total: $queryAllData")
    }
}

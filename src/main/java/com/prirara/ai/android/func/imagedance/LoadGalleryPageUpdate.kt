/*
 * Applies a queried page and the stored total to the fragment's list. A total below 1 clears the
 * list and shows the empty view. Otherwise the page replaces the list, newest first, and load-more
 * is set by whether rows remain.
 */
package com.prirara.ai.android.func.imagedance

import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ImageSingTaskFinishModel

class LoadGalleryPageUpdate(
    private val queryAllData: Long,
    private val fragment: MyFaceDanceTaskFinishFragment,
    private val pageData: MutableList<ImageSingTaskFinishModel>
) {

    fun update() {
        // Any total below 1, 0 included, counts as empty.
        if (queryAllData < 1) {
            fragment.myGalleryAdapter?.setList(null)
            fragment.emptyView?.showEmpty()
            fragment.emptyView?.also {
                fragment.myGalleryAdapter?.setEmptyView(it)
            }
            logd("empty run: $queryAllData")
        } else {

            // When the page holds at least as many rows as the total, load-more turns off and page
            // resets to 0.
            if (pageData.size >= queryAllData) {
                fragment.search_refresh_view?.setEnableLoadMore(false)
                fragment.page = 0
            } else {
                fragment.search_refresh_view?.setEnableLoadMore(true)
            }
            if (pageData.size > 1) {
                pageData.sortByDescending { it.date }
            }
            // setList replaces the adapter's rows rather than appending them, unlike addData in
            // the page-load path.
            fragment.myGalleryAdapter?.setList(pageData)
            fragment.myGalleryAdapter?.setTotalNum(
                queryAllData.toInt()
            )
            logd("total: $queryAllData")
        }
    }
}

/*
 * Loads the page of finished tasks at the fragment's current page number along with the stored
 * total. Then, on the main thread, it ends the load-more spinner, decides whether more pages can
 * load, and appends the new rows newest first.
 */
package com.prirara.ai.android.func.imagedance

import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitViewPageLoad(private val fragment: MyFaceDanceTaskFinishFragment) {

    suspend fun load() {
        val count = DaoUtils.getAllImageSingTaskFinishCount()
        val gallerys =
            DaoUtils.queryImageSingTaskFinishData(fragment.mActivity, fragment.page)
        withContext(Dispatchers.Main) {
            fragment.search_refresh_view?.finishLoadMore()
            // Load-more stays enabled until the shown rows, this page included, reach the stored total.
            val shown = (fragment.myGalleryAdapter?.data?.size ?: 0) + gallerys.size
            // For example, 20 rows already shown plus 10 new ones against a total of 30 turns
            // load-more off.
            if (shown >= count) {
                fragment.search_refresh_view?.setEnableLoadMore(false)
            } else {
                fragment.search_refresh_view?.setEnableLoadMore(true)
            }
            // Only the new page is sorted, so rows already in the adapter keep their order.
            if (gallerys.size > 1) {
                gallerys.sortByDescending { it.date }
            }
            fragment.myGalleryAdapter?.addData(gallerys)
        }
    }
}

/*
 * Reads the next page of dreams and the total count from the database on the caller's dispatcher.
 * On the main thread it ends the load-more animation, decides whether more pages may load and
 * appends the page sorted newest first.
 */
package com.prirara.ai.android.func.more

import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyDreamImageFragment.loadMyDreamPage() {
    val allcount = DaoUtils.getAllMyDreamCount()
    val myGallery = DaoUtils.queryMyDreamData(page)
    withContext(Dispatchers.Main) {
        search_refresh_view?.finishLoadMore()
        // Load-more turns off when the fetched page is empty or the shown rows reach the total.
        if (myGallery.isEmpty() || (myDreamAdapter?.data?.size ?: 0) + myGallery.size >= allcount) {
            // For example, 40 shown plus 20 fetched against a total of 60 gives 60 >= 60, so
            // load-more stops.
            search_refresh_view?.setEnableLoadMore(false)
        } else {
            search_refresh_view?.setEnableLoadMore(true)
        }
        if (myGallery.size > 1) {
            myGallery.sortByDescending {
                it.date
            }
        }
        myDreamAdapter?.addData(myGallery)
    }
}

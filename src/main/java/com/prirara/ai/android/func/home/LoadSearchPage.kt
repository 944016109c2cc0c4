/*
 * Works like the full-list loader, but pages through items matching the trimmed search text. It
 * hides the keyboard and resets the search page counter to 0 once every match is shown.
 */
package com.prirara.ai.android.func.home

import com.lxj.xpopup.util.KeyboardUtils
import com.prirara.ai.android.utils.DaoUtils
import kotlin.comparisons.compareValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineImageFinishFragment.loadSearchPage() {
    // Both queries trim the same text, so the page and the total count describe one set of
    // matches.
    val myGalleries = DaoUtils.queryDataByPrompt(et_search?.text.toString().trim(), searchPage)
    val allCount = DaoUtils.queryDataByPromptAllCount(et_search?.text.toString().trim())
    withContext(Dispatchers.Main) {
        KeyboardUtils.hideSoftInput(et_search)
        search_refresh_view?.finishLoadMore()
        if ((myGalleryAdapter?.data?.size ?: 0) + myGalleries.size >= allCount) {
            search_refresh_view?.setEnableLoadMore(false)
            searchPage = 0
        } else {
            search_refresh_view?.setEnableLoadMore(true)
        }
        if (myGalleries.size > 1) {
            // Sorted newest first, within this page only.
            myGalleries.sortWith { o1, o2 ->
                compareValues(o2.date, o1.date)
            }
        }
        myGalleryAdapter?.addData(myGalleries)
    }
}

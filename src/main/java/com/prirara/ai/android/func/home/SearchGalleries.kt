/*
 * Runs a prompt search over stored galleries. It reads the trimmed text of et_search, queries the
 * page at searchPage and the total match count on the caller's dispatcher, then switches to the
 * main thread. There it hides the loading dialog and the keyboard and fills the list or shows the
 * empty view.
 */
package com.prirara.ai.android.func.home

import com.lxj.xpopup.util.KeyboardUtils
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineImageFinishFragment.searchGalleries() {
    val myGalleries = DaoUtils.queryDataByPrompt(et_search?.text.toString().trim(), searchPage)
    val allCount = DaoUtils.queryDataByPromptAllCount(et_search?.text.toString().trim())
    // Dialog, keyboard and adapter calls touch views, so they run inside
    // withContext(Dispatchers.Main) after both queries have returned.
    withContext(Dispatchers.Main) {
        LoadingDialog.hide()
        KeyboardUtils.hideSoftInput(et_search)
        if (myGalleries.isNotEmpty()) {
            // If the rows that came back reach the total count, load-more is turned off and
            // searchPage goes back to 0.
            if (myGalleries.size >= allCount) {
                search_refresh_view?.setEnableLoadMore(false)
                searchPage = 0
            } else {
                search_refresh_view?.setEnableLoadMore(true)
            }
            if (myGalleries.size > 1) {
                // The sort reorders the returned list in place before the adapter receives it.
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
}

/*
 * Searches saved dreams by prompt for the current searchPage. It then closes the loading dialog on
 * the main thread and shows the page with the same load-more, sort and empty-view steps as
 * showMyGalleries.
 */
package com.prirara.ai.android.func.more

import com.lxj.xpopup.util.KeyboardUtils
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyDreamImageFragment.searchMyDreams() {

    // Both queries use the same trimmed search text and run on the caller's dispatcher, before
    // anything switches to Main.
    val myGalleries = DaoUtils.queryMyDreamDataByPrompt(et_search?.text.toString().trim(),searchPage)
    val allCount = DaoUtils.queryMyDreamByPromptAllCount(et_search?.text.toString().trim())

    withContext(Dispatchers.Main) {

        LoadingDialog.hide()
        KeyboardUtils.hideSoftInput(et_search)

        if (myGalleries.isNotEmpty()) {
            // Load-more stays enabled unless the page holds at least allCount rows. That case
            // also resets searchPage to 0.
            if (myGalleries.size >= allCount) {
                search_refresh_view?.setEnableLoadMore(false)
                searchPage = 0
            } else {
                search_refresh_view?.setEnableLoadMore(true)
            }
            // The date sort runs after fetching, so it orders only the rows in this page.
            myGalleries.sortByDescending { it.date }
            myDreamAdapter?.setList(myGalleries)
            myDreamAdapter?.setTotalNum(allCount)
        } else {
            myDreamAdapter?.setList(null)
            emptyView?.showEmpty()
            emptyView?.let { myDreamAdapter?.setEmptyView(it) }
        }
    }

}

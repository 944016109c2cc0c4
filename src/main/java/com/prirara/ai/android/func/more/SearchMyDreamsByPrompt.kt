/*
 * Runs a prompt search for the current searchPage and counts all matches, both from the trimmed
 * search text. On the main thread it then hides the keyboard, ends load-more, decides whether
 * further pages may load and appends the results newest first.
 */
package com.prirara.ai.android.func.more

import com.lxj.xpopup.util.KeyboardUtils
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyDreamImageFragment.searchMyDreamsByPrompt() {
    val myGalleries: MutableList<MyDreamModel> = DaoUtils.queryMyDreamDataByPrompt(
        et_search?.text.toString().trim(), searchPage
    )
    // The count uses the same trimmed text as the page query, so both describe the same match set.
    val searchAllCount = DaoUtils.queryMyDreamByPromptAllCount(et_search?.text.toString().trim())
    withContext(Dispatchers.Main) {
        KeyboardUtils.hideSoftInput(et_search)
        search_refresh_view?.finishLoadMore()
        // Load-more turns off and searchPage resets to 0 once a page comes back empty or the shown
        // rows reach every match.
        if (myGalleries.isEmpty() || (myDreamAdapter?.data?.size ?: 0) + myGalleries.size >= searchAllCount) {
            search_refresh_view?.setEnableLoadMore(false)
            // With searchPage back at 0, the next search starts from the first page.
            searchPage = 0
        } else {
            search_refresh_view?.setEnableLoadMore(true)
        }
        if (myGalleries.size > 1) {
            myGalleries.sortByDescending {
                it.date
            }
        }
        myDreamAdapter?.addData(myGalleries)
    }
}

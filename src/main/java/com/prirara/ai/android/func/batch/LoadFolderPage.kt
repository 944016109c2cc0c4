/*
 * Appends one folder page: the count and page query run on the caller's dispatcher, then the main
 * thread stops the load-more spinner, toggles paging and adds the page.
 */
package com.prirara.ai.android.func.batch

import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BatchDetailActivity.loadFolderPage() {
    val totalNum = DaoUtils.queryFolderBatchItemFinishCount(folderId)
    val listData = DaoUtils.queryBatchItemFinishDataByFolder(
        folderId, page
    )
    withContext(Dispatchers.Main) {
        my_artworks_refresh_view?.finishLoadMore()
        // Example: 20 shown plus 10 loaded against a total of 30 disables further loading.
        if ((adapterMine?.data?.size ?: 0) + listData.size >= totalNum) {
            my_artworks_refresh_view?.setEnableLoadMore(false)
        } else {
            my_artworks_refresh_view?.setEnableLoadMore(true)
        }
        // Only the new page is sorted; rows already shown stay where they are.
        if (listData.size > 1) listData.sortWith(BatchItemDateDescendingComparator())
        adapterMine?.addData(listData)
    }
}

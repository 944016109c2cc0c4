/*
 * Deletes the finished batch items selected in the detail adapter. It first removes them from the
 * local database on the caller's dispatcher, then on the main thread passes the same selection to
 * the server deletion helper, reloads the artworks, updates the adapter and shows a success toast.
 * The selection size is compared with the table's total count at both stages.
 */
package com.prirara.ai.android.func.batch

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteBatchImageServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BatchDetailActivity.deleteBatchItemFinish(adapterInner: BatchDetailAdapter){
    // The total is read once, and the same value decides both the database path and the later UI
    // branch.
    val allCount = DaoUtils.getAllBatchItemFinishCount()
    logd("allcount: $allCount")
    //全部选中时整表清空，否则从后往前逐条删除
    if (adapterInner.selectedItemList.size == allCount.toInt()) {
        logd("allcount if: ${adapterInner.selectedItemList.size}")
        DaoUtils.deleteAllBatchItemFinishImages()
    } else {
        logd("allcount else: ${adapterInner.selectedItemList.size}")
        // Walks the selection from the last index down to 0, deleting one row per element; for
        // example, 3 selected items give indices 2, 1 and 0.
        for (i in adapterInner.selectedItemList.size - 1 downTo 0) {
            DaoUtils.deleteBatchItemFinishData(adapterInner.selectedItemList.elementAt(i))
        }
    }
    // Everything that touches the activity or its views runs on the main dispatcher, after the
    // database work has finished.
    withContext(Dispatchers.Main){
        deleteBatchImageServerUrl(this@deleteBatchItemFinish, adapterInner.selectedItemList) {

        }
        if(adapterInner.selectedItemList.size == allCount.toInt()) {
            loadMyArtworks()
            logd("adaper count: ${adapterMine?.data?.size}")
        } else {
            loadMyArtworks()
        }
        // This is called only after the selection has been handed to the server helper and used
        // for the count check.
        adapterInner.delete()
        Toast.makeText(this@deleteBatchItemFinish, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
    }
}

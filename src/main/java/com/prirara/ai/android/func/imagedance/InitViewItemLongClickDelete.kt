/*
 * Deletes one finished task record through DaoUtils, then has the fragment remove that same item
 * from the list it shows.
 */
package com.prirara.ai.android.func.imagedance

import com.prirara.ai.android.db.ImageSingTaskFinishModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitViewItemLongClickDelete(
    private val fragment: MyFaceDanceTaskFinishFragment,
    private val item: ImageSingTaskFinishModel
) {
    suspend fun delete() {
        DaoUtils.deleteImageSingTaskFinishData(fragment.mActivity, item)
        // The fragment's UI update runs on the main dispatcher, and only after the database delete
        // has returned.
        withContext(Dispatchers.Main) {
            fragment.deleteImage(item)
        }
    }
}

/*
 * Removes the fragment's selected finished tasks, then refreshes the UI. If the selection covers
 * every stored finished task, it clears all rows and every file in downloadPicVideoAnimePath at
 * once. Otherwise it deletes each selected item from the database and from the fragment. Database
 * and file work runs on the caller's dispatcher, and only the UI calls switch to Main.
 */
package com.prirara.ai.android.func.imagedance

import android.widget.Toast
import com.blankj.utilcode.util.FileUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.downloadPicVideoAnimePath
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun deleteSelectedItems(mAdapter: MyFaceDanceTaskFinishAdapter, it: MyFaceDanceTaskFinishFragment) {
    val allcount = DaoUtils.getAllImageSingTaskFinishCount()
    logd("allcount: $allcount")
    // allcount is read before anything is deleted, so selecting 5 of 5 takes the bulk branch,
    // while 3 of 5 deletes item by item.
    if (mAdapter.selectedItemList.size == allcount.toInt()) {
        logd("allcount if: ${mAdapter.selectedItemList.size}")
        DaoUtils.deleteAllImageSingTaskFinishImages()
        FileUtils.deleteFilesInDir(downloadPicVideoAnimePath)
    } else {
        logd("allcount else: ${mAdapter.selectedItemList.size}")
        for (i in mAdapter.selectedItemList.size - 1 downTo 0) {
            DaoUtils.deleteImageSingTaskFinishData(
                it.mActivity, mAdapter.selectedItemList.elementAt(i)
            )
            withContext(Dispatchers.Main) {
                it.deleteImage(mAdapter.selectedItemList.elementAt(i))
            }
        }
    }
    withContext(Dispatchers.Main) {
        // The same comparison picks the UI outcome: a full wipe posts exit_model, and a partial
        // one reloads the gallery. The success toast follows either way.
        if (mAdapter.selectedItemList.size == allcount.toInt()) {
            EventBus.getDefault().post(MyEvent("exit_model"))
            logd("adaper count: ${it.myGalleryAdapter?.data?.size}")
        } else {
            it.loadMyGallery()
        }
        mAdapter.delete()
        Toast.makeText(
            it.mActivity, it.getString(R.string.str_delete_success), Toast.LENGTH_SHORT
        ).show()
    }
}

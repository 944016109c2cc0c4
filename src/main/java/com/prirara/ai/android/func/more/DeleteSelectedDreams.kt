/*
 * Deletes the adapter's selected dreams from the local database on the caller's dispatcher. It
 * then switches to the main thread to request the same deletion from the server, exit selection
 * mode or reload the gallery, call adapter.delete() and show a success toast.
 */
package com.prirara.ai.android.func.more

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteMyDreamServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun MyDreamImageFragment.deleteSelectedDreams(adapter: MyDreamAdapter) {
    val allcount = DaoUtils.getAllMyDreamCount()
    logd("allcount: $allcount")
    // Selecting every stored dream, e.g. 5 of 5, triggers one bulk delete. allcount is read before
    // anything is deleted, so the later main-thread check compares against the original total.
    if (adapter.selectedItemList.size == allcount.toInt()) {
        logd("allcount if: ${adapter.selectedItemList.size}")
        DaoUtils.deleteAllMyDreamImages()
    } else {
        logd("allcount else: ${adapter.selectedItemList.size}")
        // Walks the selection from the last index down to 0, deleting each entry.
        for (i in adapter.selectedItemList.size - 1 downTo 0) {
            DaoUtils.deleteMyDreamData(adapter.selectedItemList.elementAt(i))
        }
    }
    withContext(Dispatchers.Main) {
        // The server request uses the same selection with an empty callback, after the local rows
        // are already removed.
        mActivity.deleteMyDreamServerUrl(
            adapter.selectedItemList
        ) {

        }
        // Everything was deleted: leave selection mode instead of reloading
        if (adapter.selectedItemList.size == allcount.toInt()) {
            EventBus.getDefault().post(MyEvent("exit_model"))
            logd("adaper count: ${myDreamAdapter?.data?.size}")
        } else {
            loadMyGallery()
        }
        adapter.delete()
        Toast.makeText(
            mActivity,
            getString(R.string.str_delete_success),
            Toast.LENGTH_SHORT
        ).show()
    }
}

/*
 * Deletes the adapter's selected gallery items, then updates the screen. When the number selected
 * equals DaoUtils.allCount, it makes one DaoUtils.deleteAll call. Otherwise it deletes each
 * selected entry one at a time. These database calls run on the caller's dispatcher. It then
 * switches to the main thread to request deletion on the server, post an exit event or reload the
 * gallery, call adapter.delete() and show a toast.
 */
package com.prirara.ai.android.func.home

import android.annotation.SuppressLint
import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteMineImageServerUrl
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

@SuppressLint("NotifyDataSetChanged", "CheckResult")
suspend fun MineImageFinishFragment.deleteSelectedItems(adapter: MyGalleryAdapter) {
    val allcount = DaoUtils.allCount
    logd("allcount: $allcount")
    // For example, selecting 5 items when 5 are stored takes the deleteAll branch, while selecting
    // 3 of 5 deletes items one at a time.
    if (adapter.selectedItemList.size == allcount.toInt()) {
        logd("allcount if: ${adapter.selectedItemList.size}")
        DaoUtils.deleteAll()

    } else {
        logd("allcount else: ${adapter.selectedItemList.size}")
        // The loop walks indices from last to first, for example 2, 1, 0 for three items.
        for (i in adapter.selectedItemList.size - 1 downTo 0) {
            DaoUtils.deleteData(adapter.selectedItemList.elementAt(i))
        }
    }
    withContext(Dispatchers.Main) {

        // The callback is empty, so the screen updates below do not wait for the server's reply.
        deleteMineImageServerUrl(mActivity, adapter.selectedItemList) {

        }
        // This check uses the count read before deleting, so it takes the same branch as the
        // database step did.
        if (adapter.selectedItemList.size == allcount.toInt()) {
            EventBus.getDefault().post(MyEvent("exit_model"))

            logd("adaper count: ${myGalleryAdapter?.data?.size}")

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

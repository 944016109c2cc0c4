/*
 * Deletes one gallery item from the local database, then on the main thread asks the server to
 * delete it, shows a success toast and reloads the list.
 */
package com.prirara.ai.android.func.home

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteMineImageServerUrl
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MineImageFinishFragment.deleteGallery(it: MyGallery) {
    DaoUtils.deleteData(it)
    withContext(Dispatchers.Main) {
        // The callback is empty, so the toast and reload below do not wait for the server's reply.
        deleteMineImageServerUrl(mActivity, mutableSetOf(it)) {}
        Toast.makeText(
            mActivity,
            getString(R.string.str_delete_success),
            Toast.LENGTH_SHORT
        ).show()
        loadMyGallery()
    }
}

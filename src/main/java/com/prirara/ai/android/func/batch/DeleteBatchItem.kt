/*
 * Deletes a finished item from the local database, then on the main thread requests server
 * cleanup, shows a success toast and reloads the artworks.
 */
package com.prirara.ai.android.func.batch

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteBatchImageServerUrl
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BatchDetailActivity.deleteBatchItem(model: BatchItemFinishModel) {
    DaoUtils.deleteBatchItemFinishData(model)
    withContext(Dispatchers.Main) {
        // Passes only this item as a one-element set and ignores the callback.
        deleteBatchImageServerUrl(this@deleteBatchItem, mutableSetOf(model)) {}
        Toast.makeText(this@deleteBatchItem, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
        loadMyArtworks()
    }
}

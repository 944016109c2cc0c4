/*
 * Deletes one saved dream record locally, then on the main thread asks the server to delete it,
 * shows a success toast and reloads the gallery.
 */
package com.prirara.ai.android.func.more

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.deleteMyDreamServerUrl
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyDreamImageFragment.deleteMyDream(model: MyDreamModel) {
    DaoUtils.deleteMyDreamData(model)
    withContext(Dispatchers.Main) {
        // The empty callback means the outcome of the server call is not acted on here.
        deleteMyDreamServerUrl(mActivity, mutableSetOf(model)) {}
        Toast.makeText(mActivity, getString(R.string.str_delete_success), Toast.LENGTH_SHORT).show()
        loadMyGallery()
    }
}

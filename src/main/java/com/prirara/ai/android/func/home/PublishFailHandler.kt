/*
 * Handles an RxJava error by switching to the fragment's UI thread, hiding the loading dialog and
 * showing a publish-failure toast.
 */
package com.prirara.ai.android.func.home

import android.app.Activity
import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.LoadingDialog
import io.reactivex.rxjava3.functions.Consumer

class PublishFailHandler(
    private val fragment: MineImageFinishFragment
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        // The throwable is not inspected. The UI work is posted because Rx may call this off the
        // main thread.
        fragment.mActivity.runOnUiThread {
            LoadingDialog.hide()
            Toast.makeText(
                fragment.mActivity,
                fragment.getString(R.string.str_published_fail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}

/*
 * Error consumer for an RxJava stream: it ignores the throwable's details, hides the shared
 * loading dialog and shows the publish-failed toast on the UI thread.
 */
package com.prirara.ai.android.func.batch

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.LoadingDialog
import io.reactivex.rxjava3.functions.Consumer

class SignInErrorConsumer(private val activity: BatchDetailActivity) :Consumer<Throwable> {
    override fun accept(it: Throwable) {
        activity.runOnUiThread {
            LoadingDialog.hide()
            Toast.makeText(activity, activity.getString(R.string.str_published_fail), Toast.LENGTH_SHORT).show()
        }
    }
}

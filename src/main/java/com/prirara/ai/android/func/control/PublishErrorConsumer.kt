/*
 * Turns any publish request error into UI feedback: on the UI thread it hides the loading dialog
 * and shows the str_published_fail toast, ignoring the Throwable's content.
 */
package com.prirara.ai.android.func.control

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.LoadingDialog
import io.reactivex.rxjava3.functions.Consumer

class PublishErrorConsumer(private val activity: ControlResultActivity) : Consumer<Throwable> {
    override fun accept(result: Throwable) {
        activity.runOnUiThread {
            LoadingDialog.hide()
            activity.apply {
                val str_published_fail = getString(R.string.str_published_fail)
                Toast.makeText(this, str_published_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

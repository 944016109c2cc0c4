/*
 * Handles a failed sign-in request by hiding the loading dialog and showing a sign-in-failed
 * toast; both are moved to the main thread because the error may arrive on another thread.
 */
package com.prirara.ai.android.func.control

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.dialog.LoadingDialog
import io.reactivex.rxjava3.functions.Consumer

internal class SignInErrorConsumer(
    private val activity: MyMagicResultActivity
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        activity.runOnUiThread {
            LoadingDialog.hide()
            Toast.makeText(
                activity, activity.getString(R.string.str_sign_in_failed), Toast.LENGTH_SHORT
            ).show()
        }
    }
}

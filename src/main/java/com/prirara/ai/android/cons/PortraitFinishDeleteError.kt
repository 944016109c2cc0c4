/*
 * Handles a failed sendPortraitFinishDelete request: on the UI thread it hides the loading dialog
 * that call showed and passes false to the callback.
 */
package com.prirara.ai.android.cons

import androidx.fragment.app.FragmentActivity

import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.inters.MyCallBack

import io.reactivex.rxjava3.functions.Consumer

class PortraitFinishDeleteError(
    private val activity: FragmentActivity,
    private val back: MyCallBack<Boolean>
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        activity.runOnUiThread {
            LoadingDialog.hide()
            back.accept(false)
        }
    }
}

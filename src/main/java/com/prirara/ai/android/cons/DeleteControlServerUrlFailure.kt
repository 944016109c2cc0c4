/*
 * On any error from the control delete request, the loading dialog is hidden and false goes to the
 * callback, in that order, on the main thread.
 */
package com.prirara.ai.android.cons

import androidx.fragment.app.FragmentActivity
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.inters.MyCallBack
import io.reactivex.rxjava3.functions.Consumer

class DeleteControlServerUrlFailure(
    private val activity: FragmentActivity,
    private val callBack: MyCallBack<Boolean>
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        activity.runOnUiThread {
            LoadingDialog.hide()
            callBack.accept(false)
        }
    }
}

/*
 * Closes the loading dialog and passes true to the callback when the batch delete reply parses as
 * a UserModel. The reply's contents are ignored.
 */
package com.prirara.ai.android.cons

import androidx.fragment.app.FragmentActivity
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.UserModel
import io.reactivex.rxjava3.functions.Consumer

class DeleteBatchImageServerUrlSuccess(
    private val activity: FragmentActivity,
    private val callBack: MyCallBack<Boolean>
) : Consumer<UserModel> {

    override fun accept(it: UserModel) {
        // Runs on the main thread, because the dialog is UI.
        activity.runOnUiThread {
            LoadingDialog.hide()
            callBack.accept(true)
        }
    }
}

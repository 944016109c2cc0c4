/*
 * Success handler for sendMyDreamDelete: ignores the UserModel reply, closes the loading dialog
 * and reports true.
 */
package com.prirara.ai.android.cons

import androidx.fragment.app.FragmentActivity

import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.UserModel

import io.reactivex.rxjava3.functions.Consumer

class MyDreamDeleteSuccess(
    private val activity: FragmentActivity,
    private val back: MyCallBack<Boolean>
) : Consumer<UserModel> {
    override fun accept(t: UserModel) {
        activity.runOnUiThread {
            // The dialog is hidden before the callback runs, so the callback never sees it still
            // open.
            LoadingDialog.hide()
            back.accept(true)
        }
    }
}

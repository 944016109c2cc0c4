/*
 * Handles a UserModel result on the activity's UI thread. It hides the loading dialog, then either
 * calls dealFail when data is null, or stores, broadcasts and shows total_score as the coin
 * balance before calling dealRealHttp with the values captured at construction.
 */
package com.prirara.ai.android.func.batch

import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.UserModel
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

class BatchCostCoinSuccess(
    private val fragment: BatchFragment,
    private val itemCount: Int,
    private val timeToken: Array<String>,
    private val userToken: String
) : Consumer<UserModel> {
    override fun accept(t: UserModel) {
        // Wrapping the work in runOnUiThread keeps the dialog and TextView updates on the main
        // thread, whichever scheduler delivers the result.
        fragment.mActivity.runOnUiThread {
            LoadingDialog.hide()
            if (t.data == null) {
                fragment.dealFail()
            } else {
                t.data?.run {
                    logd("color_update_score: $total_score")
                    EventBus.getDefault()
                        .post(MyEvent("update_coins", coins = total_score))
                    App.prefs.push("coins", total_score)
                    fragment.binding.tvCoin.text = "${total_score}"
                    // Runs only after the new balance is posted, saved and displayed.
                    fragment.dealRealHttp(itemCount, timeToken, userToken)
                }
            }
        }
    }
}

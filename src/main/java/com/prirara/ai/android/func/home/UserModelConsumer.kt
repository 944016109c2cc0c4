/*
 * Handles the UserModel returned to MineImageFinishFragment on the UI thread. It hides the loading
 * dialog, and if the model's is_nsfw() value is 1002 it shows a warning toast and stops. Otherwise
 * it records the current model's url as published. It then shows either a finish dialog or a short
 * toast, depending on a stored preference. Last, it launches an IO coroutine that saves a
 * PostedDataModel copied from the fragment's curModel. The fragment's curModel is read again
 * inside that coroutine, so a change made before the insert runs is what gets stored.
 */
package com.prirara.ai.android.func.home

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.PublishMineFinishDialog
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.DaoUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class UserModelConsumer(private val fragment: MineImageFinishFragment) : Consumer<UserModel> {
    @SuppressLint("CheckResult")
    override fun accept(model: UserModel) {
        logd(("update run run:"))
        // runOnUiThread keeps the dialogs, toasts and field writes below on the main thread,
        // whatever thread delivers the model.
        fragment.mActivity.runOnUiThread {
            LoadingDialog.hide()
            // A null data gives null here, and null never equals 1002, so it takes the success
            // branch.
            if (model.data?.is_nsfw() == 1002) {
                Toast.makeText(
                    fragment.mActivity,
                    fragment.getString(R.string.str_nsfw_tip1),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // When curModel or its url is null, toString yields the text "null", not a Kotlin
                // null.
                fragment.hadPublishedUrl = fragment.curModel?.url.toString()
                // The preference defaults to false, so the dialog keeps showing until the key is
                // set elsewhere. This code only reads the key.
                if (!App.prefs.pull("is_mine_publish_result_show", false)) {
                    PublishMineFinishDialog(fragment.mActivity, MyCallBack<Boolean> {
                    }).show()
                } else {
                    Toast.makeText(fragment.mActivity, fragment.getString(R.string.str_published_and_in_review), Toast.LENGTH_SHORT)
                        .show()
                }
                // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if that
                // lifecycle ends before the insert runs.
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // random 8-digit id
                    val ranNum = ((Math.random() * 9 + 1) * 10000000).toLong()

                    // This uses the same 8-digit random id as insertPublishedModel, for both id
                    // fields. If curModel is null, every copied field is null and only the id and
                    // timestamp are set.
                    DaoUtils.insertPostData(
                        PostedDataModel(
                            ranNum,
                            ranNum.toString(),
                            fragment.curModel?.prompt,
                            fragment.curModel?.promptOrigin,
                            fragment.curModel?.url,
                            fragment.curModel?.url2,
                            fragment.curModel?.uuid,
                            fragment.curModel?.path,
                            fragment.curModel?.engine,
                            fragment.curModel?.style,
                            fragment.curModel?.negative,
                            fragment.curModel?.seed,
                            fragment.curModel?.denoise,
                            fragment.curModel?.engineName,
                            fragment.curModel?.vip,
                            fragment.curModel?.coins,
                            TimeUtils.getNowMills()
                        )
                    )
                    withContext(Dispatchers.Main) {

                    }
                }
            }
        }
    }
}

/*
 * Success consumer for an RxJava stream that delivers a UserModel, with all its work run on the
 * activity's UI thread. After hiding the loading dialog, a response whose data has is_nsfw equal
 * to 1002 only gets a tip toast. Any other response marks curModel's url as published and shows
 * either a result dialog or an in-review toast. It also launches an IO coroutine that saves
 * curModel as posted data.
 */
package com.prirara.ai.android.func.batch

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.PublishMineFinishDialog
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.DaoUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignInSuccessConsumer(private val activity: BatchDetailActivity) : Consumer<UserModel> {
    override fun accept(it: UserModel) {
        logd("update run run:")
        // Dialog and toast calls need the main thread, and accept may be delivered on another
        // thread.
        activity.runOnUiThread {
            LoadingDialog.hide()
            // The null check covers the !! access; a null data field falls through to the publish
            // branch.
            if(it.data!= null && it.data!!.is_nsfw == 1002){
                Toast.makeText(activity, activity.getString(R.string.str_nsfw_tip1), Toast.LENGTH_SHORT).show()
            } else {
                // With a null curModel, the safe call yields null and toString() stores the text
                // "null".
                activity.hadPublishedUrl = activity.curModel?.url.toString()
                // An absent preference counts as false, so the dialog is shown; once the
                // preference is true, only the toast appears.
                if (!App.prefs.pull("is_mine_publish_result_show", false)) {
                    PublishMineFinishDialog(activity) {}.show()
                } else {
                    Toast.makeText(activity, activity.getString(R.string.str_published_and_in_review), Toast.LENGTH_SHORT).show()
                }
                //在IO线程记录已发布的数据
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    // Same eight-digit random key scheme as publishBatchItem, giving 10,000,000 to
                    // 99,999,999.
                    val ts = ((Math.random() * 9 + 1) * 10000000).toLong()
                    // Every field goes through a safe call on curModel, so a null model gives null
                    // fields and "null" for the converted ones.
                    DaoUtils.insertPostData(
                        PostedDataModel(
                            ts,
                            ts.toString(),
                            activity.curModel?.prompt,
                            activity.curModel?.promptOrigin,
                            activity.curModel?.url,
                            activity.curModel?.url2,
                            activity.curModel?.uuid,
                            activity.curModel?.path,
                            activity.curModel?.engine.toString(),
                            activity.curModel?.style.toString(),
                            activity.curModel?.negative,
                            activity.curModel?.seed.toString(),
                            activity.curModel?.denoise.toString(),
                            activity.curModel?.engineName,
                            activity.curModel?.vip,
                            activity.curModel?.coins.toString(),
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

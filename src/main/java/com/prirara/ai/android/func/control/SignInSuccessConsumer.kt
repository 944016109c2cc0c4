/*
 * Handles the response to publishing the current result image. On the main thread it hides the
 * loading dialog. If the response flags the content with is_nsfw 1002, it shows a refusal toast
 * and stops there. Otherwise it records the published URL, shows either a finish dialog or a
 * success toast, and stores a posted record in the local database on an IO coroutine.
 */
package com.prirara.ai.android.func.control

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.PostedDataModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.dialog.PublishFinishDialog
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.DaoUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SignInSuccessConsumer(
    private val activity: MyMagicResultActivity
) : Consumer<UserModel> {
    override fun accept(it: UserModel) {
        logd("update run run:")
        activity.runOnUiThread {
            LoadingDialog.hide()

            // Any other response, including one with null data, counts as a successful publish.
            if (it.data != null && it.data!!.is_nsfw == 1002) {
                val tip = activity.getString(R.string.str_publish_nsfw_refused)

                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show()
            } else {
                // Remembers the pager's current entry, or entry 0 when there is no pager.
                activity.hadPublishedUrl = activity.dataList[activity.result_view_pager?.currentItem?.let { it } ?: 0]

                // The finish dialog appears while this preference is false or unset; once it is
                // true, only a toast is shown.
                if (!(App.prefs.pull("is_publish_result_show", false))) {
                    PublishFinishDialog(
                        activity
                    ) { }.show()
                } else {
                    val tip = activity.getString(R.string.str_publish_success)

                    Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show()
                }


                // The write runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed first. The id is drawn the same way as in FinalNetConsumer, giving a
                // value from 10,000,000 to 99,999,999.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    // random eight-digit id
                    val id = (1_00000_00 * (Math.random() * 9 + 1)).toLong()
                    DaoUtils.insertPostData(
                        PostedDataModel(
                            id,
                            id.toString(),
                            activity.prompt,
                            activity.prompt,
                            activity.dataList[if (activity.result_view_pager == null) 0 else activity.result_view_pager!!.currentItem],
                            "",
                            DeviceUtils.getUniqueDeviceId(),
                            "",
                            activity.modelType.toString(),
                            "-1",
                            activity.negativePrompt,
                            activity.seed.toString(),
                            activity.denoise.toString(),
                            activity.engineName,
                            "10",
                            "1002",
                            TimeUtils.getNowMills()
                        )
                    )
                    withContext(Dispatchers.Main){

                    }
                }
            }
        }
    }
}

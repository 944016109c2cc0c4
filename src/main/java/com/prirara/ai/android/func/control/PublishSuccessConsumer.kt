/*
 * Handles a successful publish reply for the controllable image screen, all on the UI thread after
 * hiding the loading dialog. A reply whose data reports is_nsfw() as 1002 only gets a warning
 * toast. Any other reply, including one with null data, marks the current pager image as published
 * and shows either the finish dialog or a toast. It then inserts a PostedDataModel row from an IO
 * coroutine tied to the activity's lifecycle.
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

/**
 * 可控生图，请求发布成功处理
 */
class PublishSuccessConsumer(private val activity: ControlResultActivity) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {
        logd("update run run:")
        activity.runOnUiThread {
            LoadingDialog.hide()
            val userDataModel = userModel.data
            // Null data falls to the else branch, so it is still recorded as published.
            if (userDataModel != null && userDataModel.is_nsfw() == 1002) {
                // nsfw 图片
                val str_nsfw_tip1 = activity.getString(R.string.str_nsfw_tip1)
                Toast.makeText(activity, str_nsfw_tip1, Toast.LENGTH_SHORT).show()
            } else {
                // 记录已经发布过的
                activity.hadPublishedUrl = activity.dataList[activity.result_view_pager?.currentItem ?: 0]
                // The finish dialog appears only while this flag is false, with false passed as
                // the default; once it is true a toast is shown instead.
                val is_publish_result_show = App.prefs.pull<Boolean>("is_publish_result_show", false)
                if (!is_publish_result_show) {
                    PublishFinishDialog(activity) {
                    }.show()
                } else {
                    val str_published_and_in_review = activity.getString(R.string.str_published_and_in_review)
                    Toast.makeText(activity, str_published_and_in_review, Toast.LENGTH_SHORT).show()
                }

                // 保存到 已发布
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    // This uses the same id range as the control records: a random value in [0,1)
                    // scaled to [10,000,000, 100,000,000).
                    val id = ((Math.random() * 9 + 1) * 10000000).toLong()
                    val postedDataModel = PostedDataModel(
                        id, id.toString(), activity.prompt, activity.prompt,
                        activity.dataList[activity.result_view_pager?.currentItem ?: 0],
                        "", DeviceUtils.getUniqueDeviceId(), "", activity.modelType.toString(), "-1",
                        activity.negativePrompt, activity.seed.toString(),
                        activity.denoise.toString(), activity.engineName, "10", "1002", TimeUtils.getNowMills()
                    )
                    DaoUtils.insertPostData(postedDataModel)
                    withContext(Dispatchers.Main) {
                    }
                }
            }
        }
    }
}

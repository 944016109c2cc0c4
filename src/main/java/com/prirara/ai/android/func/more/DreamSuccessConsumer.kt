/*
 * Handles the user data returned once a generation task has finished. On the UI thread it updates
 * the coin total everywhere it is shown and stored, hides the loading dialog and opens
 * MyMagicResultActivity with a Bundle describing the request. The image URL is built from the
 * first entry of the result model. Generation parameters come partly from the constructor and
 * partly from the activity's current input views. A null data field goes to the activity's
 * dealFail instead.
 */
package com.prirara.ai.android.func.more

import android.os.Bundle
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.CreateLoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.control.MyMagicResultActivity
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

internal class DreamSuccessConsumer(
    private val model: ResultModel,
    private val activity: MyDreamActivity,
    private val finalSteps: Int,
    private val seed: Long,
    private val steps: Int,
    private val ratioData: Array<Int>,
    private val modelType: Int,
    private val isUserVip: Int
) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {
        val result = model.result
        // An empty result list makes result[0] throw here, on the calling thread, before any UI
        // work is posted.
        val finalUrl = "https://static.example/stable_diffusion/${result[0]}"
        // Views and the dialog are only touched inside runOnUiThread, which runs this block on the
        // main thread.
        activity.runOnUiThread {
            if (userModel.data == null) {
                activity.dealFail()
                return@runOnUiThread
            }
            val data = userModel.data
            if (data != null) {
                logd("sr_update_score: ${data.total_score}")
                // The new total is broadcast over EventBus, shown in tv_coin and stored under
                // "coins", so all three stay in step.
                EventBus.getDefault().post(MyEvent("update_coins", coins = data.total_score))
                activity.tv_coin?.text = data.total_score.toString()
                App.prefs.push("coins", data.total_score)
                CreateLoadingDialog.hide()
                logd("sr1 finalUrl: $finalUrl")
                val bundle = Bundle()
                bundle.putString("key_url", finalUrl)
                bundle.putString("key_prompt", activity.et_prompt?.text.toString().trim())
                bundle.putString("key_negative_prompt", activity.et_negative?.text.toString().trim())
                bundle.putString("key_engine_name", "My Magic")
                // When a view is null, the reads fall back to defaults: 7.5 for the weight and 0.5
                // for the denoise value.
                bundle.putFloat("key_weight", activity.num_add_view?.value ?: 7.5F)
                bundle.putInt("key_final_steps", finalSteps)
                bundle.putLong("key_seed", seed)
                bundle.putFloat("key_denoise", activity.denoise_view?.value ?: 0.5F)
                bundle.putString("key_task_id_url", "http://203.0.113.20:8080/control_net_task_id")
                bundle.putString("key_task_result_url", "http://203.0.113.20:8080/control_net_task_result")
                bundle.putString("key_url_2", "")
                bundle.putInt("key_steps", steps)
                bundle.putString("key_prompt", activity.et_prompt?.text.toString().trim())
                bundle.putString(
                    "key_prompt_origin",
                    activity.et_prompt?.text.toString().trim()
                )
                // ratioData must hold at least two entries, width at index 0 and height at index
                // 1.
                bundle.putInt("key_width", ratioData[0])
                bundle.putInt("key_height", ratioData[1])
                bundle.putInt("key_outputs", 1)
                bundle.putInt("key_model_type", modelType)
                bundle.putInt("key_image_enhance", 1002)
                bundle.putInt("key_is_user_vip", isUserVip)
                bundle.putString("key_init_image_url", "")
                ActivityUtils.startIntent(activity, bundle, MyMagicResultActivity::class.java, false)
            }
        }
    }
}

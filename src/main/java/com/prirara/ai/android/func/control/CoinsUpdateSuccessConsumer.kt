/*
 * Two RxJava consumers for the coin charge that follows a finished pose picture. On success the
 * new balance is posted on EventBus, saved under "coins" and shown, the loading dialog is hidden,
 * and ControlResultActivity starts with a Bundle holding the result URL and the settings read from
 * the fragment and the constructor. On failure the fragment's dealFail takes over. The success
 * path moves to the UI thread before it reads the edit texts or starts the activity.
 */
package com.prirara.ai.android.func.control

import android.os.Bundle
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.CreateLoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * The pose picture's coins were charged: the balance is updated and ControlResultActivity opens
 * with the picture and everything it needs to regenerate or upscale it (prompt, engine, seed,
 * size, the pose image and the ControlNet task URLs).
 */
class CoinsUpdateSuccessConsumer(
    private val model: ResultModel,
    private val fragment: ControlFragment,
    private val steps: Int,
    private val seed: Long,
    private val quality: Int,
    private val ratioData: Array<Int>,
    private val modelType: Int,
    private val isUserVip: Int,
    private val poseImageUrl: String
) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {
        val activity = fragment.mActivity
        // The subscription may deliver on a background thread, and the edit texts, the dialogs and
        // startIntent all need the main thread.
        activity.runOnUiThread {
            val data = userModel.data
            logd("control_update_score: ${data.total_score}")
            EventBus.getDefault().post(MyEvent("update_coins", coins = data.total_score))
            App.prefs.push("coins", data.total_score)
            activity.updateCoinsUI()
            CreateLoadingDialog.hide()
            // The same trimmed prompt goes as both key_prompt and key_prompt_origin.
            val prompt = fragment.et_prompt.text.toString().trim()
            val bundle = Bundle()
            // Only the first result name is used, so model.result must hold at least one entry.
            bundle.putString("key_url", "https://static.example/stable_diffusion/" + model.result[0]) // as FinalNetSuccessConsumer
            bundle.putString("key_prompt", prompt)
            bundle.putString("key_prompt_origin", prompt)
            bundle.putString("key_negative_prompt", fragment.et_negative.text.toString().trim())
            // Falls back to the label "ControlNet" when no engine is selected.
            bundle.putString("key_engine_name", fragment.selectEngine?.title ?: "ControlNet")
            bundle.putFloat("key_weight", fragment.num_add_view.value)
            bundle.putInt("key_final_steps", steps)
            bundle.putLong("key_seed", seed)
            bundle.putFloat("key_denoise", fragment.denoise_view.value)
            bundle.putString("key_task_id_url", "http://203.0.113.2:8080/control_net_task_id")
            bundle.putString("key_task_result_url", "http://203.0.113.10:8080/control_net_task_result")
            // key_steps carries the quality value and key_final_steps the steps value; these are
            // two separate settings from the constructor.
            bundle.putInt("key_steps", quality)
            // ratioData holds the width at index 0 and the height at index 1.
            bundle.putInt("key_width", ratioData[0])
            bundle.putInt("key_height", ratioData[1])
            bundle.putInt("key_outputs", 1)
            bundle.putInt("key_model_type", modelType)
            bundle.putInt("key_is_user_vip", isUserVip)
            bundle.putString("key_init_image_url", poseImageUrl)
            ActivityUtils.startIntent(activity, bundle, ControlResultActivity::class.java, false)
        }
    }
}

/** Charging the coins failed: the picture is not shown and the failure toast appears. */
class CoinsUpdateErrorConsumer(private val fragment: ControlFragment) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // The error is only logged here; the fragment decides what the user sees.
        logd("control coins err: ${t.message}")
        fragment.dealFail()
    }
}

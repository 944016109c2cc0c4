/*
 * Handles the user update that follows a finished image request. It builds the image URL from the
 * first entry of the result model, then on the main thread it either reports a failure or applies
 * the new score. When data is present, it saves the score to preferences and broadcasts it over
 * EventBus. It then hides the loading dialog, replaces the activity's pager list with that single
 * URL, and updates the hi-res controls and the counters. When the activity reports auto-save, it
 * also writes a record of the image and its generation settings to the local database on an IO
 * coroutine.
 */
package com.prirara.ai.android.func.control

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.DaoUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds the result that produced the image and the activity whose views, list and settings it
 * updates; as an RxJava consumer, each emitted user model triggers one accept call.
 */
internal class FinalNetConsumer(
    private val model: ResultModel,
    private val activity: MyMagicResultActivity
) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {

        // model.result must be non-empty, or the index throws before any UI work.
        val finalUrl = "https://static.cdn.example/stable_diffusion/" + model.result.get(index = 0)

        // All view and dialog work below is posted to the main thread, because accept runs on
        // whatever thread the Rx chain delivers on.
        activity.runOnUiThread {
            if (userModel.data != null) {
                userModel.data?.let { data ->
                    logd("sr_update_score: ${data.total_score}")
                    App.prefs.push("coins", data.total_score)
                    // The same score is posted twice under two different messages, so subscribers
                    // that filter on either message receive it.
                    EventBus.getDefault().post(
                        MyEvent(
                            msg = "update_coins",
                            coins = data.total_score
                        )
                    )
                    EventBus.getDefault().post(
                        MyEvent(
                            msg = "magic_result_update_coins",
                            coins = data.total_score
                        )
                    )
                    LoadingDialog.hide()

                    logd("sr1 finalUrl: $finalUrl")
                    // This already runs on the main thread, so Activity.runOnUiThread runs the
                    // block at once instead of queuing it.
                    activity.runOnUiThread {
                        LoadingDialog.hide()
                        // A result that came from the hi-res path hides the hi-res controls; any
                        // other result shows them.
                        if (activity.isFromHiRes) {
                            activity.space_hi_res?.visibility = View.GONE
                            activity.ll_hi_res?.visibility = View.GONE
                        } else {
                            activity.space_hi_res?.visibility = View.VISIBLE
                            activity.ll_hi_res?.visibility = View.VISIBLE
                        }
                        activity.dataList.clear()
                        activity.dataList.add(finalUrl)
                        activity.viewPagerAdapter?.setList(activity.dataList)

                        // After the clear and the single add, the list holds one entry, so the
                        // indicator is hidden here.
                        activity.viewpager_pager_indicator?.visibility =
                            if (activity.dataList.size > 1) View.VISIBLE else View.GONE

                        activity.updateCount()
                    }
                    if (activity.isAutoSave()) {
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            // random eight-digit id
                            val id = (1_00000_00 * (Math.random() * 9 + 1)).toLong()
                            // The id is 10,000,000 times a factor in [1, 10), so it runs from
                            // 10,000,000 to 99,999,999; for example, a random value of 0.5 gives
                            // 55,000,000. The saved image is the pager's current entry, or entry 0
                            // when there is no pager.
                            DaoUtils.insertMyDreamData(
                                MyDreamModel(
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
                                    if (activity.isFromHiRes) "yes" else "no",
                                    TimeUtils.getNowMills()
                                )
                            )
                            withContext(Dispatchers.Main) {

                            }
                        }
                    }
                }
            } else {
                // A response without data is treated as a failed image.
                activity.dealImageFail()
            }
        }
    }
}

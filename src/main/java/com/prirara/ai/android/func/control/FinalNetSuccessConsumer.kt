/*
 * Handles a successful final-result reply for the controllable image screen. It builds the image
 * address from the first entry of model.result, then works on the UI thread. A reply without data
 * goes to activity.dealImageFail. Otherwise it stores and broadcasts the new coin total and shows
 * the single image in the activity's pager. When activity.isAutoSave is set, it also inserts a
 * ControlModel row on the IO dispatcher and then runs PostControlDbRunEvent on the main thread.
 */
package com.prirara.ai.android.func.control

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ControlModel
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
 * 可控生图，请求最终结果成功处理
 */
class FinalNetSuccessConsumer(private val model: ResultModel, private val activity: ControlResultActivity) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {
        // model.result must hold at least one entry, otherwise this index throws before any UI
        // work is queued.
        val finalUrl = "https://static.example/stable_diffusion/" + model.result[0]
        activity.runOnUiThread {
            if (userModel.data != null) {
                val userDataModel = userModel.data
                userDataModel?.let {
                    logd("sr_update_score: ${userDataModel.total_score}")
                    // The coin total is written to prefs under "coins" before either event is
                    // posted.
                    App.prefs.push("coins", userDataModel.total_score)
                    EventBus.getDefault().post(MyEvent("update_coins", coins = userDataModel.total_score))
                    // 第一个参数：结果页更新积分
                    EventBus.getDefault().post(MyEvent("result_update_coins", coins = userDataModel.total_score))
                    LoadingDialog.hide()
                    logd("sr1 finalUrl: $finalUrl")

                    // This is already called from the UI thread, so the block runs right away
                    // rather than being queued.
                    activity.runOnUiThread {
                        // 显示生图结果
                        LoadingDialog.hide()
                        // Images that came from a hi-res run hide the hi-res controls; other
                        // results show them.
                        if (activity.isFromHiRes) {
                            activity.space_hi_res?.visibility = View.GONE
                            activity.ll_hi_res?.visibility = View.GONE
                        } else {
                            activity.space_hi_res?.visibility = View.VISIBLE
                            activity.ll_hi_res?.visibility = View.VISIBLE
                        }
                        // The pager is reset to hold exactly this one URL, so the indicator check
                        // below resolves to GONE.
                        activity.dataList.clear()
                        activity.dataList.add(finalUrl)
                        activity.viewPagerAdapter?.setList(activity.dataList)
                        activity.viewpager_pager_indicator?.visibility = if (activity.dataList.size > 1) View.VISIBLE else View.GONE
                        activity.updateCount()
                    }

                    // 保存到数据库
                    if (activity.isAutoSave) {
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            // Math.random() is in [0,1), so the id falls in [10,000,000,
                            // 100,000,000); for example 0.5 gives 5.5 × 10,000,000 = 55,000,000.
                            val id = ((Math.random() * 9 + 1) * 10000000).toLong()
                            val is_hi_res = if (activity.isFromHiRes) "yes" else "no"
                            // The image is read at the pager's current item, or at index 0 when
                            // the pager is null; right after the reset above the list holds one
                            // entry.
                            val controlModel = ControlModel(
                                id, id.toString(), activity.prompt, activity.prompt,
                                activity.dataList[activity.result_view_pager?.currentItem ?: 0],
                                "", DeviceUtils.getUniqueDeviceId(), "", activity.modelType.toString(), "-1",
                                activity.negativePrompt, activity.seed.toString(),
                                activity.denoise.toString(), activity.engineName, "10", "1002", is_hi_res, TimeUtils.getNowMills()
                            )
                            DaoUtils.insertControlData(controlModel)
                            withContext(Dispatchers.Main) {
                                PostControlDbRunEvent().invoke()
                            }
                        }
                    }
                }
            } else {
                activity.dealImageFail()
            }
        }
    }
}

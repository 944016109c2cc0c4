/*
 * Handles the UserModel from the update call. It posts the new coin total over EventBus and stores
 * it in prefs. On the UI thread it hides the loading dialog and makes finalUrl the pager's only
 * item. When the activity's auto-save is on, it also inserts a MyGallery row on an IO coroutine,
 * then posts "add_db_run" on Main. A null data field goes to dealImageFail and does nothing else.
 */
package com.prirara.ai.android.func.result

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.DaoUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class FinalText2ImgUpdateConsumer(
    private val activity: ResultActivity,
    private val finalUrl: String
) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {
        // The consumer may be called off the main thread, so all UI work is wrapped. If it is
        // already on the UI thread, runOnUiThread runs the block at once.
        activity.runOnUiThread {
            // A missing data field stops here: coins, screen and gallery are all left unchanged.
            if (userModel.data == null) {
                activity.dealImageFail()
                return@runOnUiThread
            }

            val data = userModel.data
            data?.let {
                logd("color_update_score: ${data.total_score}")
                // The same total_score is sent to subscribers and saved under "coins", so both
                // hold the same balance.
                EventBus.getDefault().post(
                    MyEvent(
                        msg = "update_coins",
                        coins = data.total_score
                    )
                )
                App.prefs.push("coins", data.total_score)
                // This is already on the UI thread, so the block runs at once, before the
                // auto-save check below.
                activity.runOnUiThread {
                    LoadingDialog.hide()
                    // After a hi-res run, the hi-res controls are hidden. Otherwise
                    // dealBtnShowHide chooses the buttons from modelType and steps.
                    if (activity.isFromHiRes) {
                        activity.space_hi_res?.visibility = View.GONE
                        activity.ll_hi_res?.visibility = View.GONE
                    } else {
                        activity.dealBtnShowHide(activity.modelType, activity.steps)
                    }
                    // Clearing first replaces any earlier images, so the pager ends with exactly
                    // one entry, finalUrl.
                    activity.dataList.clear()
                    activity.dataList.add(finalUrl)
                    activity.viewPagerAdapter?.setList(activity.dataList)
                    // With the single entry just added, size is 1, so the indicator is always GONE
                    // here.
                    activity.viewpager_pager_indicator?.visibility =
                        if (activity.dataList.size <= 1) View.GONE else View.VISIBLE
                    activity.updateCount()
                }

                //变成图片的时候 本地自动保存一份
                if (activity.isAutoSave()) {
                    // The save runs on lifecycleScope, so it is cancelled if the activity is
                    // destroyed. Dispatchers.IO keeps the database insert off the main thread.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        // Math.random() is in [0,1), so random*9+1 is in [1,10) and the id is in
                        // [10,000,000, 99,999,999]. For example, 0.5 gives 5.5 and an id of
                        // 55,000,000.
                        val tmpId = (1e7 * (Math.random() * 9 + 1)).toLong()
                        val hiResYes = if (activity.isFromHiRes) "yes" else "no"
                        val superResYes =
                            if (activity.isFromSuperRes) "yes" else "no"
                        // Arguments are positional and must follow MyGallery's constructor order.
                        // A styleType of -1 makes modelAnimeType fill the style slot instead.
                        val saveData = MyGallery(
                            tmpId,
                            "${tmpId}",
                            activity.prompt,
                            activity.prompt,
                            finalUrl,
                            "",
                            DeviceUtils.getUniqueDeviceId(),
                            "",
                            activity.modelType.toString(),
                            if (activity.styleType != -1) activity.styleType.toString() else activity.modelAnimeType.toString(),
                            activity.negativePrompt,
                            activity.seed.toString(),
                            activity.denoise.toString(),
                            activity.engineName,
                            activity.engineVIP,
                            activity.engineCoins,
                            hiResYes,
                            superResYes,
                            activity.width.toString(),
                            activity.height.toString(),
                            activity.steps.toString(),
                            activity.finalSteps.toString(),
                            activity.modelAnimeType.toString(),
                            activity.taskIdUrl,
                            activity.taskResultUrl,
                            activity.weight.toString(),
                            TimeUtils.getNowMills()
                        )
                        DaoUtils.insertData(saveData)
                        // Hiding the dialog and posting the refresh event run back on Main, only
                        // after insertData has returned.
                        withContext(Dispatchers.Main) {
                            LoadingDialog.hide()
                            //通知gallery刷新一下列表
                            EventBus.getDefault().post(MyEvent(msg = "add_db_run"))
                        }
                    }
                }
            }
        }
    }
}

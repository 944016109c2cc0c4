/*
 * Handles a successful coin-update reply for the color-enhance flow. On the UI thread it publishes
 * and stores the new coin total, then saves a ColorModel record for finalPath on an IO coroutine.
 * It then switches back to Main to hide the loading dialog and, when finalPath is present, opens
 * MoreImageResultActivity and logs a success event.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import com.blankj.utilcode.util.TimeUtils
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ColorModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.result.MoreImageResultActivity
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.DaoUtils
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.lifecycleScope

class FinalCreateSuccessConsumer(
    private val fragment: MoreFragment,
    private val finalPath: String,
    private val imgUrl :String
) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {

        // The whole body is posted to the activity's UI thread, so the event post and the
        // coroutine launch start there whatever thread accept is called on.
        fragment.mActivity.runOnUiThread {
            // A reply without data only skips the coin update; saving and navigation below still
            // run.
            userModel.data?.let {
                logd("color_update_score: " + it.total_score)
                // Only the last argument carries data (the new total); the other slots are left
                // empty or zero.
                EventBus.getDefault().post(MyEvent("update_coins", "", "", null, null, null, null, null, 0, 0, 0, it.total_score))
                App.prefs.push("coins", it.total_score)
            }

            // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so
            // the insert and navigation are dropped in that case.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                // Gives an 8-digit id: Math.random() = 0.5 yields (4.5 + 1) * 10,000,000 =
                // 55,000,000, and the full range is 10,000,000 up to just under 100,000,000.
                val uid = ((Math.random() * 9 + 1) * 10000000).toLong()
                // A blank path stores nothing here and is turned into a failure on the Main thread
                // below.
                if (!finalPath.isNullOrBlank()) DaoUtils.insertColorImageData(ColorModel( uid,"", MY_UUID, finalPath ,App.prefs.pull("user_token",""),App.prefs.pull("user_id",""),App.prefs.pull("user_icon",""), TimeUtils.getNowMills()))

                withContext(Dispatchers.Main){
                    LoadingDialog.hide()

                    if (finalPath.isNullOrBlank()) {
                        fragment.dealFail()
                        // This leaves only the withContext block, so the add event, navigation and
                        // success analytics are skipped.
                        return@withContext
                    }
                    // Posted only after the insert above has finished, so listeners can reload the
                    // stored color images.
                    EventBus.getDefault().post( MyEvent("add_color_db_run"))
                    ActivityUtils.startIntent(
                        fragment.mActivity,
                        Bundle().apply {
                            putString("key_path",imgUrl)
                            putString("key_path",finalPath)
                            putString("key_source_from", "from_color")
                        },
                        MoreImageResultActivity::class.java,
                        false
                    )

                    // Logged only on the non-blank path, after navigation has been started.
                    Firebase.analytics.logEvent("color_enhance_update_coins_yes", Bundle().apply {
                        commonInfo(this, fragment.mActivity)
                    })
                }


            }



        }

    }
}

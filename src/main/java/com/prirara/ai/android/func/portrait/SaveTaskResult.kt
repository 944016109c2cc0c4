package com.prirara.ai.android.func.portrait

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.curDigitalAvatarCoinCount
import com.prirara.ai.android.cons.discountDigitalAvatarCoinCount
import com.prirara.ai.android.cons.isDigitalAvatarCoinDiscount
import com.prirara.ai.android.db.DigitalAvatarDealingModel
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.dialog.DigitalAvatarFinishDialog
import com.prirara.ai.android.dialog.NoticeLoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.utils.DaoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

private fun trainingCost() =
    if (isDigitalAvatarCoinDiscount == 1002) discountDigitalAvatarCoinCount else curDigitalAvatarCoinCount

/**
 * The training finished: the new digital avatar (face photo imgUrl, trained weights url, and the
 * model version the portrait generation sends) is stored as a DigitalAvatarFinishModel row. The
 * finish dialog then leads back to AI portraits, where the avatar is listed.
 */
suspend fun saveTaskResult(
    imgUrl: String,
    url: String,
    model: ResultModel,
    imgVersion: String,
    activity: SelectPhotoResultActivity
) {
    val id = System.currentTimeMillis()
    DaoUtils.insertDigitalAvatarFinishDataData(
        DigitalAvatarFinishModel(
            id, imgUrl, url, "MY_$id", model.task_id, 0, 0, "", imgVersion, "", "", 7.5, 20, -1, 0, -1L,
            "MY_$id", trainingCost(), 0, 1, 0.5, id
        )
    )
    withContext(Dispatchers.Main) {
        NoticeLoadingDialog.hide()
        EventBus.getDefault().post(MyEvent("add_digital_avatar_finish_db"))
        if (!activity.isFinishing && !activity.isDestroyed) {
            DigitalAvatarFinishDialog(activity, MyCallBack<Boolean> { activity.finish() }).show()
        }
    }
}

/**
 * "Continue in background": the running training is queued as a DigitalAvatarDealingModel, which
 * Mine › Digital avatars polls until the avatar is ready (or refunds on failure).
 */
suspend fun doHttpTask(activity: SelectPhotoResultActivity) {
    val id = System.currentTimeMillis()
    DaoUtils.insertDigitalAvatarDealingDataData(
        DigitalAvatarDealingModel(
            id, activity.uploadList.firstOrNull()?.url.orEmpty(), "", "MY_$id", activity.curTaskId, 0, 0, "", "",
            "", "", 7.5, 20, -1, 0, -1L, "MY_$id", trainingCost(), 0, 1, 0.5, id
        )
    )
    withContext(Dispatchers.Main) {
        EventBus.getDefault().post(MyEvent("add_digital_avatar_dealing_db"))
        Toast.makeText(activity, R.string.str_task_created, Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}

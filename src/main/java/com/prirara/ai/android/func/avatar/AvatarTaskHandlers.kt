package com.prirara.ai.android.func.avatar

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.URL_NSFW_TIP_NEW
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.AvatarModel
import com.prirara.ai.android.dialog.CreateLoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.DaoUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/** Polls a task every second until it is no longer PENDING. */
private fun poll(url: String, timeToken: Array<String>, taskId: String, vararg extra: Pair<String, Any>): Observable<ResultModel> {
    var form = RxHttp.postForm(url).add("time", timeToken[0]).add("token", timeToken[1]).add("task_id", taskId)
    extra.forEach { form = form.add(it.first, it.second) }
    return form.toObservable(ResultModel::class.java)
        .repeatWhen { done -> done.flatMap { Observable.just(0).delay(1, TimeUnit.SECONDS) } }
        .takeUntil { it.status != "PENDING" }
}

/**
 * Waits for the styled avatar (.1/avator_styles_result). A picture the server refused (task id
 * aaaa-aaaa-aaaa-aaaa) comes back at once as a SUCCESS with the NSFW notice picture.
 */
class DoFinalHttpFlatMap(
    private val timeToken: Array<String>,
    private val modelType: Int,
    private val isUserVip: Int
) : Function<TaskModel, ObservableSource<ResultModel>> {
    override fun apply(task: TaskModel): ObservableSource<ResultModel> {
        logd("avatar task_id: ${task.task_id}")
        if (task.task_id == "aaaa-aaaa-aaaa-aaaa") {
            return Observable.just(ResultModel(task.task_id, "SUCCESS", mutableListOf(URL_NSFW_TIP_NEW)))
        }
        return poll("http://203.0.113.1/avator_styles_result", timeToken, task.task_id,
            "model_type" to modelType, "is_vip" to isUserVip)
    }
}

/** Waits for the upscaled avatar (.10/t_super_result). */
class DealSRFlatMap(private val timeToken: Array<String>) : Function<TaskModel, ObservableSource<ResultModel>> {
    override fun apply(task: TaskModel): ObservableSource<ResultModel> =
        poll("http://203.0.113.10/t_super_result", timeToken, task.task_id, "server_type" to "4")
}

/**
 * The avatar's coins were charged: the balance is updated, the upscaled picture is stored as an
 * AvatarModel row (Mine › Avatar lists it) and shown.
 */
class DealSRSuccess(
    private val srResult: ResultModel,
    private val fragment: AvatarFragment,
    private val result: ResultModel,
    private val modelType: Int
) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {
        val name = srResult.result.firstOrNull() ?: result.result[0]
        val url = "https://static.example/stable_diffusion/$name"
        logd("avatar result ($modelType): $url")
        val data = userModel.data
        EventBus.getDefault().post(MyEvent("update_coins", coins = data.total_score))
        App.prefs.push("coins", data.total_score)
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            DaoUtils.insertAvatarData(AvatarModel(null, url, "", System.currentTimeMillis()))
            withContext(Dispatchers.Main) {
                EventBus.getDefault().post(MyEvent("add_avatar_db_run"))
                CreateLoadingDialog.hide()
                val activity = fragment.activity ?: return@withContext
                (activity as? AvatarActivity)?.updateCoinsUI()
                Toast.makeText(activity, R.string.text_generate_success, Toast.LENGTH_SHORT).show()
                XPopup.Builder(activity).asImageViewer(null, url, SmartGlideImageLoader()).show()
            }
        }
    }
}

/** Charging the coins failed: the avatar is not kept and the failure toast shows. */
class DealSRError(private val fragment: AvatarFragment) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logd("avatar coins err: ${t.message}")
        fragment.dealFail()
    }
}

/** The COS keys could not be fetched; the upload then stays unavailable. */
object InitServiceErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logd("avatar init cos err: ${t.message}")
    }
}

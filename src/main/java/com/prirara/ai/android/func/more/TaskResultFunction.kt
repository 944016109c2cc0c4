/*
 * Turns a submitted task into a stream of its result. One specific task id fetches a fixed JSON
 * result once. Any other id posts the time, token, VIP flag and task id to the result endpoint,
 * and repeats the request each second until the status leaves PENDING.
 */
package com.prirara.ai.android.func.more

import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import rxhttp.wrapper.param.RxHttp

/**
 * timeToken must hold the time at index 0 and the token at index 1.
 */
internal class TaskResultFunction(private val timeToken: Array<String>, private val isUserVip: Int) :
    Function<TaskModel, ObservableSource<out ResultModel>> {
    override fun apply(it: TaskModel): ObservableSource<out ResultModel> {
        logd("control url it.task_id: ${it.task_id}")
        // The placeholder task id loads a fixed default result instead of polling
        return if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
            val url = "https://storage.example/magicai1/my_default_data.json"
            RxHttp.get(url)
                .toObservable(ResultModel::class.java)
        } else {
            // Once a result is no longer pending, takeUntil passes that final result on and then
            // completes, which ends the repeats.
            val url = "http://203.0.113.10/darkeight_task_result"
            // Poll once a second until the task is no longer pending
            RxHttp.postForm(url)
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("is_vip", isUserVip)
                .add("text_image", 1002)
                .add("task_id", it.task_id)
                .toObservable(ResultModel::class.java)
                .syncRequest()
                .repeatWhen(RepeatDelayFunction)
                .takeUntil(StatusNotPendingPredicate)
        }
    }
}

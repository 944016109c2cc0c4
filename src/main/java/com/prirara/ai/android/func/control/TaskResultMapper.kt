/*
 * Maps a TaskModel to a stream of ResultModel for use in an Rx flatMap. A fixed sentinel task id
 * loads one stored JSON result. Any other id is posted to the task-result endpoint with the
 * time/token pair, the VIP flag and the task id, and the request is repeated until the status is
 * no longer PENDING.
 */
package com.prirara.ai.android.func.control

import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

/**
 * timeToken must hold the time at index 0 and the token at index 1.
 */
class TaskResultMapper(private val timeToken: Array<String>, private val resultActivity: MyMagicResultActivity) :
    Function<TaskModel, ObservableSource<out ResultModel>> {
    override fun apply(it: TaskModel): ObservableSource<out ResultModel> {
        logd("control url it.task_id: ${it.task_id}")
        // The sentinel id skips polling and gives a single fetched result.
        val repeatResult: Observable<ResultModel> = if ("aaaa-aaaa-aaaa-aaaa" == it.task_id) {

            RxHttp.get("https://storage.example/my_default_data.json")
                .toObservable(ResultModel::class.java)

        } else {
            RxHttp.postForm("http://203.0.113.10/darkeight_task_result")
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("is_vip", resultActivity.isUserVip)
                .add("text_image", 1002)
                .add("task_id", it.task_id)
                .toObservable<ResultModel>(ResultModel::class.java)
                .syncRequest()
                // poll once per second until the task leaves the PENDING state
                .repeatWhen { n ->
                    n.flatMap {
                        // Each completed request triggers a resubscription one second later, and
                        // takeUntil passes through the first non-PENDING result, including it, and
                        // then completes.
                        Observable.just(0)
                            .delay(1, TimeUnit.SECONDS)
                    }
                }
                .takeUntil { r -> "PENDING" != r.status }
        }
        return repeatResult
    }
}

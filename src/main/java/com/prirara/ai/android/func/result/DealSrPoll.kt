/*
 * Turns a submitted task into a stream that posts its id for a result, repeats one second after
 * each reply, and stops after the first reply whose status is not PENDING.
 */
package com.prirara.ai.android.func.result

import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import rxhttp.wrapper.param.RxHttp

class DealSrPoll(
    private val timeToken: Array<String>,
    private val modelTypeTemp: Int
) : Function<TaskModel, ObservableSource<out ResultModel>> {
    override fun apply(srTaskModel: TaskModel): ObservableSource<out ResultModel> {
        // takeUntil emits the finishing result before it completes, so subscribers still get the
        // final ResultModel; timeToken needs at least two entries, for time and token.
        return RxHttp.postForm("http://203.0.113.10/t_super_result")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("task_id", srTaskModel.task_id)
            .add("model_type", "5")
            .add("server_type", modelTypeTemp)
            .toObservable(ResultModel::class.java)
            .syncRequest()
            .repeatWhen(DealSrRepeat)
            .takeUntil(DealSrFinished)
    }
}

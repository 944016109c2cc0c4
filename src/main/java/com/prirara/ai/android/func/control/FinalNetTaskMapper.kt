/*
 * Maps a submitted task to a stream of results by polling the server with the stored time and
 * token until the status leaves PENDING. One fixed task id instead fetches a static JSON result
 * once, with no polling.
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
 * 根据任务 id 轮询控制任务结果，直到状态不再是 PENDING
 */
internal class FinalNetTaskMapper(
    private val timeToken: Array<String>
) : Function<TaskModel, ObservableSource<out ResultModel>> {
    override fun apply(it: TaskModel): ObservableSource<out ResultModel> {
        logd("control url it.task_id: ${it.task_id}")
        return if (it.task_id == "aaaa-aaaa-aaaa-aaaa") {
            return RxHttp.get("https://storage.example/magicai1/my_default_data.json")
                .toObservable(ResultModel::class.java)
        } else {

            // timeToken must hold at least two entries: index 0 is sent as time and index 1 as
            // token.
            return RxHttp.postForm("http://203.0.113.10:8080/control_net_task_result")
                .add("time", timeToken[0])
                .add("token", timeToken[1])
                .add("task_id", it.task_id)
                .toObservable(ResultModel::class.java)
                .syncRequest()
                .repeatWhen {
                    // Each completed request is resubscribed after a one-second delay. takeUntil
                    // passes results up to and including the first non-PENDING one. For example,
                    // PENDING, PENDING, SUCCESS makes three requests about a second apart and
                    // emits all three.
                    it.flatMap {
                        Observable.just(0)
                            .delay(1, TimeUnit.SECONDS);
                    }
                }
                .takeUntil {
                    "PENDING" != it.status
                }
        }
    }
}

package com.prirara.ai.android.func.home

import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.ImgDanceResultModel
import com.prirara.ai.android.models.ImgDanceTaskModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit
import rxhttp.wrapper.param.RxHttp

/**
 * Polls the task whose id is in the incoming model's data field, sending apiKey as the APIKEY
 * header.
 */
class ImageDanceTaskFunction(
    private val apiKey : String,
) : Function<ImgDanceTaskModel, ObservableSource<out ImgDanceResultModel>> {
    override fun apply(taskModel: ImgDanceTaskModel): ObservableSource<out ImgDanceResultModel> {
        logd("img mode: " + taskModel.data)
        return RxHttp.get("https://picupapi.tukeli.net/api/v1/faceDriven/getTaskInfo?taskId=" + taskModel.data)
            .addHeader("APIKEY", apiKey)
            .toObservable(ImgDanceResultModel::class.java)
            .syncRequest()
            // poll the task every second until it has finished or the server reports an error code
            .repeatWhen { observable -> observable.flatMap { Observable.just(0).delay(1, TimeUnit.SECONDS) } }
            .takeUntil {
                logd("model.data?.status: " + it.data?.status)
                // Status 1 or 2, or any listed code, ends polling. Any other result repeats after
                // one second. The matching result is still emitted before completion.
                it.data?.status == 1 || it.data?.status == 2 || it.code == 1001 || it.code == 1002 || it.code == 4001 || it.code == 4002 || it.code == 5002 || it.code == 5003 || it.code == 5004 || it.code == 5005 || it.code == 5006 || it.code == 5007 || it.code == 5008 || it.code == 7001 || it.code == 7002
            }
    }
}

/*
 * Turns a created video-to-anime task into a polling stream. It posts the task id, the time/token
 * pair and the user token to the result endpoint, picking the new URL when isOpenNewDB is true. It
 * resubscribes after each completion and stops at the first finished result.
 */
package com.prirara.ai.android.func.anime

import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.URL_VIDEO_2_ANIME_RESULT
import com.prirara.ai.android.cons.URL_VIDEO_2_ANIME_RESULT_NEW
import com.prirara.ai.android.models.VideoAnimeModel
import com.prirara.ai.android.models.VideoAnimeResultModel

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import rxhttp.wrapper.param.RxHttp

internal class VideoResultFunction(
    private val timeToken: Array<String>,
    private val userToken: String
) : Function<VideoAnimeModel, ObservableSource<out VideoAnimeResultModel>> {
    /**
     * Every poll's result is emitted downstream, including intermediate QUEUING or PROCESSING
     * ones. takeUntil passes the first finished result through and then completes.
     */
    override fun apply(srTaskModel: VideoAnimeModel): ObservableSource<out VideoAnimeResultModel> {
        logd("video task_id: ${srTaskModel.requestId}")
        // Poll the result once per second until the task is no longer queued or processing
        return RxHttp.postForm(if (isOpenNewDB) URL_VIDEO_2_ANIME_RESULT_NEW else URL_VIDEO_2_ANIME_RESULT)
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("my_token", userToken)
            .add("task_id", srTaskModel.requestId)
            .toObservable(VideoAnimeResultModel::class.java)
            .syncRequest()
            .repeatWhen(FlatMapDelayFunction)
            .takeUntil(FinishedStatusPredicate)
    }
}

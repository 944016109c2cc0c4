package com.prirara.ai.android.models

/**
 * One poll of a video-to-anime task; data.status stays QUEUING or PROCESSING until it is done, and Data holds the
 * Status and Result (see VideoAnimeModel.Info) that the screen reads.
 */
class VideoAnimeResultModel(var data: Poll? = null, var Data: VideoAnimeModel.Info? = null) {
    class Poll(var status: String? = null)
}

package com.prirara.ai.android.models

/**
 * One poll of a singing-video task; result is the video name once status is SUCCESS.
 */
class ResultSingModel(
    var task_id: String = "",
    var status: String = "",
    var result: String? = null
)

package com.prirara.ai.android.models

/**
 * One poll of a generation task: status is PENDING until SUCCESS or FAILURE, result holds the
 * picture names. The task id aaaa-aaaa-aaaa-aaaa marks a picture the server refused.
 */
class ResultModel(
    var task_id: String = "",
    var status: String = "",
    var result: MutableList<String> = mutableListOf()
)

package com.prirara.ai.android.models

/**
 * One poll of an animate-a-photo task. data.status 1 or 2 ends the task; a code of 1001 and up
 * is an error.
 */
class ImgDanceResultModel(var code: Int = 0, var data: Data? = null) {
    class Data(var status: Int = 0, var resultUrl: String? = null)
}

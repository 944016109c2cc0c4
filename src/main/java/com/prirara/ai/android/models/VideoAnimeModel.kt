package com.prirara.ai.android.models

/**
 * A video-to-anime task: requestId to poll, and Data with the Status and, once PROCESS_SUCCESS,
 * Result (a JSON string holding the video URL, see VideoUrlModel).
 */
class VideoAnimeModel(var requestId: String = "", var Data: Info? = null) {
    class Info(var Status: String? = null, var Result: String? = null)
}

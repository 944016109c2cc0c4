package com.prirara.ai.android.models

/**
 * The Result JSON of a finished video-to-anime task.
 */
class VideoUrlModel(var VideoUrl: String = "")

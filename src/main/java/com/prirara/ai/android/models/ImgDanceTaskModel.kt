package com.prirara.ai.android.models

/**
 * Answer to an animate-a-photo submit: data is the task id to poll.
 */
class ImgDanceTaskModel(var data: String? = null)

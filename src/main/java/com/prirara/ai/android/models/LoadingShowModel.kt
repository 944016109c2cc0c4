package com.prirara.ai.android.models

/**
 * A picture shown while a task is loading.
 */
class LoadingShowModel(var resId: Int)

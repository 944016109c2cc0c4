package com.prirara.ai.android.models

/**
 * A photo-animation template: its preview and the type sent to the server.
 */
class VideoPreviewModel(var resId: Int, var type: Int)

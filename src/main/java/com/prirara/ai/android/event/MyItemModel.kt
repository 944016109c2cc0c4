package com.prirara.ai.android.event

/**
 * The makeup choice handed back by ReMakeupSelectDialog: the style type and the strength set on
 * its seek bar.
 */
class MyItemModel(var type: Int = 0, var value: Float = 0f)

package com.prirara.ai.android.models

/**
 * A sample prompt pair of My Magic: what to draw and what to avoid.
 */
class TipsModel(var promptYes: String, var promptNo: String)

package com.prirara.ai.android.models

/**
 * Answer to the colour-enhance request: the enhanced picture as base64 PNG, blank on failure.
 */
class ColorEnhanceModel(var image: String = "")

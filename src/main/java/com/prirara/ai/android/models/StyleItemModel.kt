package com.prirara.ai.android.models

/**
 * A list of styles (avatar styles and the style JSONs of ApiHttp).
 */
class StyleItemModel(var items: MutableList<StyleModel> = mutableListOf())

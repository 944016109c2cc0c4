package com.prirara.ai.android.models

/**
 * One group of prompt tags.
 */
class TagsModel(var tags: MutableList<String> = mutableListOf())

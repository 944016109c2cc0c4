package com.prirara.ai.android.models

/**
 * The list of AI-portrait styles.
 */
class PortraitStyleModel(var items: MutableList<PortraitStyleItemModel> = mutableListOf())

package com.prirara.ai.android.models

/**
 * A showcase picture of My Magic; a tap copies its prompt and settings into the form.
 */
class ExampleItemModel(
    var title: String = "",
    var negative: String = "",
    var imgUrl: String = "",
    var ratio: Int = 0,
    var weight: Float = 7.5f
)

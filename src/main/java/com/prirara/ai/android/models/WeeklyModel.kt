package com.prirara.ai.android.models

/**
 * The weekly gift page (participate_config.json): the theme, its date and the four rewards.
 */
class WeeklyModel(var item: Item? = null) {
    class Item(
        var my_date: String = "",
        var theme_name: String = "",
        var num_1: String = "",
        var num_2: String = "",
        var num_3: String = "",
        var num_4: String = ""
    )
}

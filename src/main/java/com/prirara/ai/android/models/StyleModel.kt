package com.prirara.ai.android.models

/**
 * A style the user can pick. type is sent to the server; sex_type is 1002 for women's and 1001
 * for men's avatar styles; resId marks the local "add" (1010) and picked-input (1022) slots.
 */
class StyleModel(
    var title: String = "",
    var imgUrl: String = "",
    var type: Int = 0,
    var sex_type: Int = 0,
    var resId: Int = 0,
    var vip: Int = 0,
    var is_new: Int = 0
)

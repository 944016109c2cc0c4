package com.prirara.ai.android.models

/**
 * An engine (model) the user can pick. vip, coins and is_new are 1002 when the badge applies.
 */
class ModelItemModel(
    var title: String = "",
    var desc: String = "",
    var imgUrl: String = "",
    var type: Int = 0,
    @JvmField var is_new: Int = 0,
    var vip: Int = 0,
    var coins: Int = 0
) {
    /** The same badge, for the callers that read it as a call. */
    fun is_new(): Int = is_new
}

package com.prirara.ai.android.models

/**
 * A showcase style: its picture and title, the engine it was made with, and the VIP, coins and
 * new badges (1002 when they apply).
 *
 * The fields are plain JVM fields so that the getter calls of MyShowArtDialog below can stand
 * beside the property reads of the adapters.
 */
class MyNewHomeShowArtResultItemModel(
    @JvmField var imgUrl: String = "",
    @JvmField var title: String = "",
    @JvmField var type_name: String = "",
    @JvmField var engine: Int = 0,
    @JvmField var engine_name: String = "",
    @JvmField var vip: Int = 0,
    @JvmField var coins: Int = 0,
    @JvmField var is_new: Int = 0
) {
    fun getImgUrl(): String = imgUrl

    fun getTitle(): String = title

    fun getVip(): Int = vip

    fun getCoins(): Int = coins

    fun is_new(): Int = is_new
}

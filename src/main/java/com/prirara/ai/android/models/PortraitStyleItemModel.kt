package com.prirara.ai.android.models

/**
 * An AI-portrait style: its preview, price (coins, or VIP when vip is 1002), the prompts it adds
 * and the template pictures one of which the generation starts from.
 */
class PortraitStyleItemModel(
    var type_name: String = "",
    var imgUrl: String = "",
    var title: String = "",
    var negative: String = "",
    var coins: Int = 0,
    var vip: Int = 0,
    var gpu_image_urls: MutableList<String>? = null
)

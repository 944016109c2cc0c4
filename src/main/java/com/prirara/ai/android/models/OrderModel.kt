package com.prirara.ai.android.models

/**
 * Answer to a gem store order: data.vip_rest is the number of that plan still left.
 */
class OrderModel(var data: Data? = null) {
    class Data(var vip_rest: Int = 0)
}

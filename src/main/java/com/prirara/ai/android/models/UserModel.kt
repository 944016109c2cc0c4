package com.prirara.ai.android.models

/**
 * The server's answer for user and coin requests (get user, Google info, update coins, deletes,
 * publish). code is 200 on success; data holds the account and its coin balance (total_score).
 */
class UserModel(
    var code: Int = 0,
    var msg: String = "",
    var coins: Int = 0,
    var user_icon: Int = 0,
    var base64: String = "",
    var data: Data = Data()
) {
    /**
     * The account: server token and ids, the temporary name and icon a device starts with, the
     * Google profile once signed in, the coin balance, and is_nsfw 1002 for a refused picture.
     */
    class Data(
        var user_token: String = "",
        var user_id: String = "",
        var username: String = "",
        var user_name_temp: String = "",
        var user_icon: Int = 0,
        var user_icon_temp: String = "",
        var user_icon_url: String = "",
        var email: String = "",
        var total_score: Int = 0,
        @JvmField var is_nsfw: Int = 0
    ) {
        /** The same flag, for the callers that read it as a call. */
        fun is_nsfw(): Int = is_nsfw
    }
}

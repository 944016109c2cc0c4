package com.prirara.ai.android.models

/**
 * The Google profile sent after sign-in (GOOGLE_INFO_URL). type 1 is a Google account;
 * is_google_sign and emailCheck are 1002 / 1 once signed in. The temporary name and icon and the
 * coin balance are shown when the request fails.
 */
class UserInfoModel(
    var user_icon_url: String = "",
    var type: Int = 0,
    var user_id: String = "",
    var email: String = "",
    var emailCheck: Int = 0,
    @JvmField var is_google_sign: Int = 0,
    var username: String = "",
    var language: String = "",
    var familyName: String = "",
    var givenName: String = "",
    var region: String = "",
    var user_name_temp: String = "",
    var user_icon_temp: String = "",
    var total_score: Int = 0
) {
    /** The same flag under the names some callers use (_google_sign, set_google_sign). */
    var _google_sign: Int
        @JvmName("getGoogleSign") get() = is_google_sign
        @JvmName("setGoogleSign") set(value) {
            is_google_sign = value
        }

    fun set_google_sign(value: Int) {
        is_google_sign = value
    }

    /** emailCheck under the name BatchDetailActivity writes. */
    var isEmailCheck: Int
        @JvmName("getIsEmailCheck") get() = emailCheck
        @JvmName("setIsEmailCheck") set(value) {
            emailCheck = value
        }

    override fun toString(): String =
        "UserInfoModel(user_id='$user_id', username='$username', email='$email', type=$type, is_google_sign=$is_google_sign)"
}

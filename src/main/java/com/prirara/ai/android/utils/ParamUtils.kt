package com.prirara.ai.android.utils

/**
 * Salt appended to the time before hashing; the same one the screens that build their own token
 * inline use ("time" + salt, md5, lower case).
 */
const val TOKEN_SALT = "YOUR_TOKEN_SALT"

/**
 * The time/token pair that every own-server request sends as "time" and "token".
 */
object ParamUtils {
    /**
     * Element 0 is the current time in milliseconds as text, element 1 the lower-case md5 of that
     * text followed by TOKEN_SALT.
     */
    fun getTimeToken(): Array<String> {
        val time = System.currentTimeMillis().toString()
        return arrayOf(time, HexUtils.md5ToString(time + TOKEN_SALT))
    }

    /** A fresh pair on every read, for the callers that read it as a property. */
    @get:JvmName("timeTokenValue")
    val timeToken: Array<String>
        get() = getTimeToken()
}

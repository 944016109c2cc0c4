package com.prirara.ai.android.utils

import java.security.MessageDigest

/**
 * Hex digests for the request tokens.
 */
object HexUtils {
    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72". Callers that lowercase again get the same string.
     */
    fun md5ToString(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
}

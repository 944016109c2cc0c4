package com.prirara.ai.android.utils

import android.util.Base64

/**
 * Base64 for request bodies: one line, no wrapping.
 */
object Base64Util {
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}

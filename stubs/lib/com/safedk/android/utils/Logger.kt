// Stand-in for SafeDK (not served here): writes its messages to the Android log.
package com.safedk.android.utils

import android.util.Log

object Logger {
    @JvmStatic
    fun d(message: String) { Log.d("SafeDK", message) }
}

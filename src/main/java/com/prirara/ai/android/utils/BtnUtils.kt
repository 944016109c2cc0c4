package com.prirara.ai.android.utils

import android.os.SystemClock

/**
 * Filters repeated taps: a click counts only when the last accepted click on the same clock is at
 * least MIN_CLICK_INTERVAL ms ago. The first click on a clock always counts.
 */
object BtnUtils {
    private const val MIN_CLICK_INTERVAL = 500L

    /** Last accepted click per tag; "" is the clock that all untagged buttons share. */
    private val lastClickTimes = HashMap<String, Long>()

    fun isValidClick(): Boolean = isValidClick("")

    /** The same check, for the callers that read it as a property. */
    @get:JvmName("isValidClickValue")
    val isValidClick: Boolean
        get() = isValidClick("")

    /** A separate clock per tag, so taps on different tags don't block each other. */
    @Synchronized
    fun isValidClick(tag: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[tag]
        if (last != null && now - last in 0 until MIN_CLICK_INTERVAL) return false
        lastClickTimes[tag] = now
        return true
    }
}

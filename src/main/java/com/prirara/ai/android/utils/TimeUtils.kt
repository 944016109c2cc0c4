package com.prirara.ai.android.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Conversions between the app's time texts and milliseconds. Texts that don't parse give 0.
 */
object TimeUtils {
    private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** The format of java.util.Date.toString(), e.g. "Tue May 07 10:15:30 GMT 2024". */
    private const val DATE_TO_STRING_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy"

    private const val MINUTE = 60_000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    private fun parse(text: String?, pattern: String): Long = try {
        if (text.isNullOrBlank()) 0L else SimpleDateFormat(pattern, Locale.US).parse(text)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    /** A Date.toString() text (as RevenueCat dates are sent) in ms; "null" gives 0. */
    fun time2long(text: String?): Long = parse(text, DATE_TO_STRING_PATTERN)

    /** ms as "yyyy-MM-dd HH:mm:ss" in the device's zone. */
    fun long2time(millis: Long): String = SimpleDateFormat(DATE_PATTERN, Locale.US).format(millis)

    /** A "yyyy-MM-dd HH:mm:ss" text, as the server sends create_time, in ms. */
    fun date2long(text: String?): Long = parse(text, DATE_PATTERN)

    /**
     * How long ago `millis` was: "just now" under a minute, then minutes, hours and up to 7 days;
     * older or unknown (0) times show `date` as given.
     */
    fun format(millis: Long, date: String?): String {
        val ago = System.currentTimeMillis() - millis
        return when {
            millis <= 0 || ago < 0 || ago >= 7 * DAY -> date ?: ""
            ago < MINUTE -> "just now"
            ago < HOUR -> plural(ago / MINUTE, "minute")
            ago < DAY -> plural(ago / HOUR, "hour")
            else -> plural(ago / DAY, "day")
        }
    }

    private fun plural(n: Long, unit: String) = if (n == 1L) "1 $unit ago" else "$n ${unit}s ago"

    /** A duration in ms as "mm:ss", or "h:mm:ss" from one hour on, e.g. 83000 gives "01:23". */
    fun formatTime(millis: Long): String {
        val seconds = millis.coerceAtLeast(0) / 1000
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }
}

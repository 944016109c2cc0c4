// Stand-in for KsPrefs (not served here): push/pull of typed values kept in SharedPreferences.
package com.cioccarellia.ksprefs

import android.content.Context

class KsPrefs(context: Context) {
    private val prefs = context.getSharedPreferences(context.packageName + "_ksprefs", Context.MODE_PRIVATE)

    /** Stores [value] under [key] in its own type (a Double as text); null removes the key. */
    fun <T> push(key: String, value: T) {
        val e = prefs.edit()
        when (value) {
            null -> e.remove(key)
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value.toString())
        }
        e.apply()
    }

    /** The value under [key] in the type of [fallback] (numbers convert between widths), or [fallback] if absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> pull(key: String, fallback: T): T {
        val v = prefs.all[key] ?: return fallback
        val n = v as? Number
        return when (fallback) {
            is Int -> n?.toInt() ?: v.toString().toIntOrNull()
            is Long -> n?.toLong() ?: v.toString().toLongOrNull()
            is Float -> n?.toFloat() ?: v.toString().toFloatOrNull()
            is Double -> n?.toDouble() ?: v.toString().toDoubleOrNull()
            is Boolean -> v as? Boolean ?: v.toString().toBooleanStrictOrNull()
            is String -> v.toString()
            else -> v
        } as T? ?: fallback
    }
}

package com.prirara.ai.android.utils

object StringUtils {
    /** The part after the last '/', e.g. the file name of a URL; null gives "". */
    fun getLastName(url: String?): String = url?.substringAfterLast('/') ?: ""
}

package com.prirara.ai.android.models

/**
 * Answer of URL_MY_DEFAULT: the prefixed key for the third-party picture API.
 */
class MyDefaultModel(var sdfgdhgjrt: String = "") {
    /** The same value under the spelling AnimeFragment reads. */
    val Sdfgdhgjrt: String
        @JvmName("getSdfgdhgjrtValue") get() = sdfgdhgjrt
}

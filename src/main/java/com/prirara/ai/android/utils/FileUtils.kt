package com.prirara.ai.android.utils

import java.io.File

/**
 * File reads that utilcode's FileUtils doesn't offer.
 */
object FileUtils {
    /** The whole file as bytes; throws when it can't be read. */
    fun readFileByBytes(file: File): ByteArray = file.readBytes()
}

package com.prirara.ai.android.utils

import android.content.Context

import com.prirara.ai.android.cons.getAiAppDir
import com.prirara.ai.android.cons.logd

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object ViewUtils {
    /**
     * Downloads a published picture into the app's picture folder as `fileName` and hands the
     * saved path to `onSaved`. Blocks, so it runs off the main thread; on any failure the partial
     * file is removed and `onSaved` is not called.
     */
    fun downloadPublishImage(url: String, fileName: String, context: Context, onSaved: (String) -> Unit) {
        val target = File(context.getAiAppDir(), fileName)
        try {
            target.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode !in 200..299) {
                    logd("downloadPublishImage failed: ${connection.responseCode} $url")
                    return
                }
                connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            logd("downloadPublishImage failed: $e")
            target.delete()
            return
        }
        onSaved(target.absolutePath)
    }
}

// Stand-in for Pump (not served here): downloads a URL to a file with HttpURLConnection, with retries.
// The body goes to a temporary file next to the target, renamed on success. One connection: threadNum is only kept.
package com.huxq17.download.core

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

class DownloadRequest internal constructor(private val url: String, private val filePath: String) {
    private var listener: DownloadListener? = null
    private var threadNum = 1
    private var retryCount = 0
    private var retryDelayMillis = 0L

    fun listener(listener: DownloadListener): DownloadRequest = apply { this.listener = listener }
    fun threadNum(threadNum: Int): DownloadRequest = apply { this.threadNum = threadNum }
    fun setRetry(retryCount: Int, delayMillis: Long): DownloadRequest = apply { this.retryCount = retryCount; retryDelayMillis = delayMillis }

    fun submit() {
        thread(name = "pump-download") {
            var attempt = 0
            while (true) {
                try {
                    download(); post { onSuccess() }; return@thread
                } catch (e: Exception) {
                    // Each retry deletes the partial file and starts again from the first byte,
                    // unlike Pump, which can resume an interrupted download where it stopped.
                    File("$filePath.pump").delete()
                    if (attempt++ >= retryCount) { post { onFailed() }; return@thread }
                    Thread.sleep(retryDelayMillis)
                }
            }
        }
    }

    private fun download() {
        val target = File(filePath)
        target.absoluteFile.parentFile?.mkdirs()
        val temp = File("$filePath.pump")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $url")
            val total = connection.contentLengthLong
            var done = 0L
            var percent = -1
            connection.inputStream.use { input ->
                temp.outputStream().use { out ->
                    val buf = ByteArray(16 * 1024)
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        val p = if (total > 0) (done * 100 / total).toInt() else 0
                        if (p != percent) { percent = p; post { onProgress(p) } }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        if (target.exists()) target.delete()
        if (!temp.renameTo(target)) throw IOException("cannot move $temp to $target")
    }

    private fun post(call: DownloadListener.() -> Unit) {
        val l = listener ?: return
        main.post { if (l.isAlive) l.call() }
    }

    private companion object {
        val main = Handler(Looper.getMainLooper())
    }
}

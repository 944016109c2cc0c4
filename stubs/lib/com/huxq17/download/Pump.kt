// Stand-in for Pump (not served here): entry point that creates a download of a URL to a file.
package com.huxq17.download

import com.huxq17.download.core.DownloadRequest

object Pump {
    @JvmStatic
    fun newRequest(url: String, filePath: String): DownloadRequest = DownloadRequest(url, filePath)
}

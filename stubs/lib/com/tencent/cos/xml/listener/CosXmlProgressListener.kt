// Stand-in for Tencent COS (not served here): bytes sent so far of an upload.
package com.tencent.cos.xml.listener

fun interface CosXmlProgressListener {
    fun onProgress(complete: Long, target: Long)
}

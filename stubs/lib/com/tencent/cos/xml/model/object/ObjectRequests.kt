// Stand-in for Tencent COS (not served here): upload of a local file by form POST, and delete of an object.
package com.tencent.cos.xml.model.`object`

import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.model.CosXmlRequest

class PostObjectRequest(bucket: String, cosPath: String, val srcPath: String) : CosXmlRequest(bucket, cosPath) {
    var progressListener: CosXmlProgressListener? = null
        private set

    fun setProgressListener(listener: CosXmlProgressListener) { progressListener = listener }
}

class DeleteObjectRequest(bucket: String, cosPath: String) : CosXmlRequest(bucket, cosPath)

// Stand-in for Tencent COS (not served here): uploads and deletes objects by HTTP at the bucket host.
// Upload: form POST (fields key and file) to http://<bucket>.cos.<region>.myqcloud.com/; delete: DELETE of <that>/<key>.
// Plain OkHttp on a background thread, plain http (the JVM proxy setting points the host at the server stand-in),
// no COS signature.
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.DeleteObjectRequest
import com.tencent.cos.xml.model.`object`.PostObjectRequest
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * The context and credential provider are kept but never read, unlike the SDK, which gets
 * credentials from the provider to sign each request; of the config only the region is used.
 */
class CosXmlService(context: Context, private val config: CosXmlServiceConfig, private val credentialProvider: QCloudCredentialProvider) {
    private val client = OkHttpClient()

    private fun bucketUrl(request: CosXmlRequest) = "http://${request.bucket}.cos.${config.region}.myqcloud.com/"
    private fun objectUrl(request: CosXmlRequest) = bucketUrl(request) + request.cosPath.trimStart('/')

    fun postObjectAsync(request: PostObjectRequest, listener: CosXmlResultListener) {
        val file = File(request.srcPath)
        var body: RequestBody = file.asRequestBody("application/octet-stream".toMediaType())
        request.progressListener?.let { body = CountingBody(body) { sent, total -> it.onProgress(sent, total) } }
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("key", request.cosPath.trimStart('/'))
            .addFormDataPart("file", file.name, body).build()
        send(request, Request.Builder().url(bucketUrl(request)).post(form).build(), listener)
    }

    fun deleteObjectAsync(request: DeleteObjectRequest, listener: CosXmlResultListener) =
        send(request, Request.Builder().url(objectUrl(request)).delete().build(), listener)

    private fun send(request: CosXmlRequest, httpRequest: Request, listener: CosXmlResultListener) {
        thread(name = "cos-xml") {
            val outcome = try {
                client.newCall(httpRequest).execute().use { r ->
                    if (r.isSuccessful) CosXmlResult(r.code, r.message, objectUrl(request))
                    else CosXmlServiceException(r.code, "${r.code} ${r.message}: ${r.body?.string().orEmpty()}")
                }
            } catch (e: IOException) {
                CosXmlClientException(-1, e.message, e)
            }
            when (outcome) {
                is CosXmlResult -> listener.onSuccess(request, outcome)
                is CosXmlServiceException -> listener.onFail(request, null, outcome)
                is CosXmlClientException -> listener.onFail(request, outcome, null)
            }
        }
    }

    private class CountingBody(private val body: RequestBody, private val onProgress: (Long, Long) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength() = body.contentLength()
        override fun writeTo(sink: BufferedSink) {
            var sent = 0L
            val counting = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount); sent += byteCount; onProgress(sent, contentLength())
                }
            }.buffer()
            body.writeTo(counting)
            counting.flush()
        }
    }
}

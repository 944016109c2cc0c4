// Stand-in for RxHttp (not served here): GET/form/multipart requests over RxHttpPlugins' OkHttpClient, JSON parsed with Gson.
package rxhttp.wrapper.param

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.exception.HttpStatusCodeException
import java.io.File
import java.net.URLConnection

class RxHttp private constructor(private val method: String, private val url: String) {
    private val params = ArrayList<Pair<String, String>>()
    private val files = ArrayList<Pair<String, File>>()
    private val headers = ArrayList<Pair<String, String>>()

    fun add(key: String, value: Any?): RxHttp = apply { params += key to (value?.toString() ?: "") }
    fun addHeader(key: String, value: String): RxHttp = apply { headers += key to value }
    fun addFile(key: String, file: File): RxHttp = apply { files += key to file }

    fun <T : Any> toObservable(type: Class<T>): ObservableCall<T> = ObservableCall(this, type)

    /** Sends the request on the calling thread and returns the parsed answer. */
    fun <T : Any> executeClass(type: Class<T>): T = toObservable(type).syncRequest().blockingFirst()

    internal fun newRequest(onProgress: ((Progress) -> Unit)?): Request {
        val builder = Request.Builder()
        headers.forEach { (k, v) -> builder.addHeader(k, v) }
        if (method == "GET") {
            val httpUrl = url.toHttpUrl().newBuilder()
            params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v) }
            return builder.url(httpUrl.build()).get().build()
        }
        val body: RequestBody = if (files.isEmpty()) {
            FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build()
        } else MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            params.forEach { (k, v) -> addFormDataPart(k, v) }
            files.forEach { (k, f) ->
                val type = (URLConnection.guessContentTypeFromName(f.name) ?: "application/octet-stream").toMediaType()
                addFormDataPart(k, f.name, f.asRequestBody(type))
            }
        }.build()
        return builder.url(url).post(if (onProgress == null) body else ProgressBody(body, onProgress)).build()
    }

    override fun toString() = "$method $url $params"

    companion object {
        @JvmStatic fun get(url: String): RxHttp = RxHttp("GET", url)
        @JvmStatic fun postForm(url: String): RxHttp = RxHttp("POST", url)
    }
}

/** The request runs when subscribed: on Schedulers.io(), or on the subscribing thread after syncRequest(). */
class ObservableCall<T : Any>(private val http: RxHttp, private val type: Class<T>) : Observable<T>() {
    private var sync = false
    private var progressConsumer: Consumer<Progress>? = null

    fun syncRequest(): ObservableCall<T> = apply { sync = true }

    /** Upload progress of the request body, delivered on the main thread. */
    fun onMainProgress(progressConsumer: Consumer<Progress>): ObservableCall<T> = apply { this.progressConsumer = progressConsumer }

    override fun subscribeActual(observer: Observer<in T>) {
        val source = create<T> { emitter ->
            val onProgress = progressConsumer?.let { c ->
                val main = Handler(Looper.getMainLooper())
                val post: (Progress) -> Unit = { p -> main.post { c.accept(p) } }
                post
            }
            val call = RxHttpPlugins.okClient.newCall(http.newRequest(onProgress))
            emitter.setCancellable { call.cancel() }
            try {
                call.execute().use { response ->
                    val text = response.body?.string() ?: ""
                    if (RxHttpPlugins.debug) Log.d("RxHttp", "$http -> ${response.code} $text")
                    if (!response.isSuccessful) throw HttpStatusCodeException(response.code, response.request.url.toString(), text)
                    @Suppress("UNCHECKED_CAST")
                    val value = if (type == String::class.java) text as T else Gson().fromJson(text, type)
                    emitter.onNext(value ?: throw IllegalStateException("empty response body from $http"))
                    emitter.onComplete()
                }
            } catch (e: Throwable) {
                emitter.tryOnError(e)
            }
        }
        (if (sync) source else source.subscribeOn(Schedulers.io())).subscribe(observer)
    }
}

private class ProgressBody(private val body: RequestBody, private val onProgress: (Progress) -> Unit) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()
    override fun contentLength() = body.contentLength()
    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        var lastPercent = -1
        val counting = object : ForwardingSink(sink) {
            override fun write(source: okio.Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                val percent = if (total > 0) (written * 100 / total).toInt() else 0
                if (percent != lastPercent) { lastPercent = percent; onProgress(Progress(percent, written, total)) }
            }
        }.buffer()
        body.writeTo(counting)
        counting.flush()
    }
}

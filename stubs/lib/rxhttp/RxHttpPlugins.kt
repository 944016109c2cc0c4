// Stand-in for RxHttp (not served here): holds the OkHttpClient that RxHttp requests use.
package rxhttp

import okhttp3.OkHttpClient

object RxHttpPlugins {
    @Volatile private var client: OkHttpClient? = null
    internal val okClient: OkHttpClient get() = client ?: OkHttpClient().also { client = it }
    @Volatile internal var debug = false

    @JvmStatic
    fun init(okHttpClient: OkHttpClient): RxHttpPlugins = apply { client = okHttpClient }

    fun setDebug(debug: Boolean): RxHttpPlugins = apply { this.debug = debug }
}

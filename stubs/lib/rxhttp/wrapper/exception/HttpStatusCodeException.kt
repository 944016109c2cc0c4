// Stand-in for RxHttp (not served here): thrown for a response whose status code is not 2xx.
package rxhttp.wrapper.exception

import java.io.IOException

class HttpStatusCodeException(val statusCode: Int, val requestUrl: String, val result: String?) :
    IOException("$statusCode $requestUrl")

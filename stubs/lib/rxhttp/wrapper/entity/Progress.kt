// Stand-in for RxHttp (not served here): upload progress of a request, progress in percent.
package rxhttp.wrapper.entity

data class Progress(val progress: Int, val currentSize: Long, val totalSize: Long)

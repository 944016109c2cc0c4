// Stand-in for Facebook Audience Network (not served here): keeps the data processing options set.
package com.facebook.ads

object AdSettings {
    @Volatile private var options: Array<String> = emptyArray()

    val dataProcessingOptions: List<String> get() = options.toList()

    @JvmStatic
    fun setDataProcessingOptions(options: Array<String>) { this.options = options.copyOf() }
}

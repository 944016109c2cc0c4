// Stand-in for Tencent COS (not served here): the region (and scheme wish) of the buckets a CosXmlService talks to.
package com.tencent.cos.xml

class CosXmlServiceConfig private constructor(val region: String, val isHttps: Boolean) {
    class Builder {
        private var region = ""
        private var https = false
        fun setRegion(region: String): Builder = apply { this.region = region }
        fun isHttps(isHttps: Boolean): Builder = apply { https = isHttps }
        fun builder(): CosXmlServiceConfig = CosXmlServiceConfig(region, https)
    }
}

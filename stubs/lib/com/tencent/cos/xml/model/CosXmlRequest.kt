// Stand-in for Tencent COS (not served here): a request on one object of one bucket, and its result.
package com.tencent.cos.xml.model

abstract class CosXmlRequest(val bucket: String, val cosPath: String)

/** [accessUrl] is the URL of the object the request worked on. */
class CosXmlResult(@JvmField val httpCode: Int, @JvmField val httpMessage: String, @JvmField val accessUrl: String)

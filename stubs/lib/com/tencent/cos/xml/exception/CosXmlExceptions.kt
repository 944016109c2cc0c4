// Stand-in for Tencent COS (not served here): the two failure kinds a CosXmlResultListener receives.
package com.tencent.cos.xml.exception

/** The request did not reach COS or its answer could not be read. */
class CosXmlClientException(val errorCode: Int, message: String?, cause: Throwable?) : Exception(message, cause)

/** COS answered with a status code that is not 2xx. */
class CosXmlServiceException(val statusCode: Int, message: String?) : Exception(message)

// Stand-in for Tencent COS (not served here): a fixed secret id/key pair valid for keyDuration seconds.
package com.tencent.qcloud.core.auth

class ShortTimeCredentialProvider(val secretId: String, val secretKey: String, val keyDuration: Long) : QCloudCredentialProvider

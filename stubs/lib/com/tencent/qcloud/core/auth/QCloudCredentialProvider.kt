// Stand-in for Tencent COS (not served here): what a CosXmlService is given to sign its requests with.
package com.tencent.qcloud.core.auth

interface QCloudCredentialProvider

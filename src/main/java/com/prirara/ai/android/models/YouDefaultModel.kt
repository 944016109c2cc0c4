package com.prirara.ai.android.models

/**
 * Answer of URL_YOU_DEFAULT: the prefixed secret id (sfdg) and key (regh) of the COS bucket.
 */
class YouDefaultModel(var sfdg: String = "", var regh: String = "")

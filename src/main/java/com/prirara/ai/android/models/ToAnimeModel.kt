package com.prirara.ai.android.models

/**
 * Answer of the cartoon-selfie API: the cartoon picture as base64.
 */
class ToAnimeModel(var data: Data? = null) {
    class Data(var imageBase64: String? = null)
}

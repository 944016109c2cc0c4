package com.prirara.ai.android.models

/**
 * Answer to the photo-to-3D-anime request; Data.ImageURL is the result picture, blank on failure.
 */
class ImageAnimeModel(var Data: Info? = null) {
    class Info(var ImageURL: String? = null)
}

package com.prirara.ai.android.app

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module, the one GlideApp and GlideRequests are named after. Glide's defaults
 * are kept; no library modules are read from the manifest.
 */
@GlideModule
class MyAppGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean = false
}

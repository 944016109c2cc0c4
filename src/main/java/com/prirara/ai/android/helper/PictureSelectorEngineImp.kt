package com.prirara.ai.android.helper

import com.luck.picture.lib.basic.IBridgeLoaderFactory
import com.luck.picture.lib.engine.CompressEngine
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.ExtendLoaderEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.engine.SandboxFileEngine
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.engine.VideoPlayerEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnInjectLayoutResourceListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.prirara.ai.android.cons.logd

/**
 * The engines PictureSelector falls back to when a selector was started without its own (for
 * example after the process was recreated). Only image loading is supplied; null keeps the
 * library's built-in behaviour for the rest (no compression, the MediaStore loader, its own
 * player and layouts).
 */
class PictureSelectorEngineImp : PictureSelectorEngine {
    override fun createImageLoaderEngine(): ImageEngine = GlideEngine.createGlideEngine()

    override fun createCompressEngine(): CompressEngine? = null

    override fun createCompressFileEngine(): CompressFileEngine? = null

    override fun createLoaderDataEngine(): ExtendLoaderEngine? = null

    override fun createVideoPlayerEngine(): VideoPlayerEngine<*>? = null

    override fun onCreateLoader(): IBridgeLoaderFactory? = null

    override fun createSandboxFileEngine(): SandboxFileEngine? = null

    override fun createUriToFileTransformEngine(): UriToFileTransformEngine? = null

    override fun createLayoutResourceListener(): OnInjectLayoutResourceListener? = null

    /** Results that reach no screen (the screen was recreated) are only logged. */
    override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia> =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>) {
                logd("PictureSelector result without a screen: ${result.size}")
            }

            override fun onCancel() {
                logd("PictureSelector cancelled without a screen")
            }
        }
}

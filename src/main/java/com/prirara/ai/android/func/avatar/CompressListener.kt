package com.prirara.ai.android.func.avatar

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File
import top.zibin.luban.OnNewCompressListener

/**
 * Hands each picture Luban compressed back to PictureSelector; on an error the picture is passed on
 * without a compressed path, so the original is used.
 */
class CompressListener(private val call: OnKeyValueResultCallbackListener) : OnNewCompressListener {
    override fun onStart() {}

    override fun onSuccess(source: String, compressFile: File) {
        call.onCallback(source, compressFile.absolutePath)
    }

    override fun onError(source: String, e: Throwable) {
        call.onCallback(source, null)
    }
}

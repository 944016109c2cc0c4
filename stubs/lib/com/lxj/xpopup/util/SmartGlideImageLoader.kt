// Stand-in for XPopup (not served here): the image loader backed by Glide.
package com.lxj.xpopup.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

class SmartGlideImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView).load(uri).into(imageView)
    }

    /** Blocks until Glide has the image in its disk cache; call it off the main thread. */
    override fun getImageFile(context: Context, uri: Any): File? =
        try { Glide.with(context).downloadOnly().load(uri).submit().get() } catch (e: Exception) { null }
}

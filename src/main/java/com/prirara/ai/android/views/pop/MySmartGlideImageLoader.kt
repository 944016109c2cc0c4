package com.prirara.ai.android.views.pop

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.prirara.ai.android.R
import java.io.File

/**
 * Loads the images of a MyPopup viewer with Glide, whole (fit centre), with the app's placeholder
 * while loading and on failure.
 */
class MySmartGlideImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView).load(uri)
            .placeholder(R.mipmap.pic_placeholder)
            .error(R.mipmap.pic_placeholder)
            .fitCenter()
            .into(imageView)
    }

    /** Blocks until Glide has the image in its disk cache; call it off the main thread. */
    override fun getImageFile(context: Context, uri: Any): File? =
        try {
            Glide.with(context).downloadOnly().load(uri).submit().get()
        } catch (e: Exception) {
            null
        }
}

package com.prirara.ai.android.func.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.prirara.ai.android.app.GlideApp

/**
 * Loads the pictures of the uCrop screen with Glide: the preview into its ImageView, the picture
 * to crop as a Bitmap no larger than the crop view asks for.
 */
class CropImageEngine : com.yalantis.ucrop.UCropImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        GlideApp.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context, url: Uri, maxWidth: Int, maxHeight: Int,
        call: com.yalantis.ucrop.UCropImageEngine.OnCallbackListener<Bitmap>?
    ) {
        GlideApp.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    call?.onCall(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    call?.onCall(null)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    call?.onCall(null)
                }
            })
    }
}

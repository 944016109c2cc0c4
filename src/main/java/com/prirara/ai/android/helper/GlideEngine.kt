/*
 * Supplies PictureSelector with Glide-backed loading for full previews, sized previews, album
 * covers and grid cells, and lets it pause or resume Glide requests for a context. Every method is
 * guarded by the same context check before it touches Glide. One shared instance serves all
 * callers.
 */
package com.prirara.ai.android.helper

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.utils.ActivityCompatHelper

/**
 * PictureSelector's image loader over Glide. Every load is skipped when the context's activity
 * is already finishing or destroyed.
 */
class GlideEngine private constructor() : ImageEngine {

    companion object {
        /**
         * The default lazy is synchronized, so concurrent first calls still receive one instance.
         * The private constructor leaves createGlideEngine as the only way to get it.
         */
        private val INSTANCE by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = INSTANCE
    }

    /** Preview: the picture as it is. */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        Glide.with(context).load(url).into(imageView)
    }

    /** Preview at a fixed size. */
    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // override makes Glide decode at maxWidth by maxHeight instead of at the view's measured
        // size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    /** Album cover: 180 px, centre-cropped, rounded by 8 px. */
    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // sizeMultiplier 0.5 halves the override, so the cover is decoded at 90 by 90 px. It is
        // then centre-cropped first and rounded second.
        Glide.with(context).asBitmap().load(url).override(180, 180).sizeMultiplier(0.5f)
            .transform(CenterCrop(), RoundedCorners(8))
            .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
            .into(imageView)
    }

    /** Grid cell: 200 px, centre-cropped. */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) return
        // centerCrop fills the 200 by 200 cell and trims the longer side.
        Glide.with(context).load(url).override(200, 200).centerCrop()
            .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
            .into(imageView)
    }

    /**
     * The check matters because Glide.with rejects a destroyed activity. With an invalid context,
     * nothing is paused.
     */
    override fun pauseRequests(context: Context) {
        if (ActivityCompatHelper.assertValidRequest(context)) Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (ActivityCompatHelper.assertValidRequest(context)) Glide.with(context).resumeRequests()
    }
}

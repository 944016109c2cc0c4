/*
 * Centre-crops a Glide bitmap and rounds the selected corners. setNeedCorner stores its flags
 * clockwise, in the order transform reads them when it builds the radii array. key() combines the
 * class name, the radius and those flags, and equality, hash and disk cache key all use it, so
 * each corner setting gets its own cached result.
 */
package com.prirara.ai.android.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide transformation: centre-crops the picture to the target size, then rounds the corners
 * chosen with setNeedCorner (all four by default) by a radius given in pixels.
 */
open class CornerTrans(context: Context?, private val radius: Int) : BitmapTransformation() {
    // left top, right top, right bottom, left bottom: the order Path.addRoundRect reads radii in
    private var corners = booleanArrayOf(true, true, true, true)

    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        // The arguments come in as left-top, right-top, left-bottom, right-bottom, but they are
        // stored clockwise, so the last two swap places.
        corners = booleanArrayOf(leftTop, rightTop, rightBottom, leftBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // A radius of 0 or less skips rounding and returns the centre-cropped bitmap.
        if (radius <= 0) return source
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        // The eight values are x,y radius pairs, one pair per corner, so index / 2 picks the
        // corner. For example, indices 4 and 5 both read corners[2], the right-bottom flag.
        val radii = FloatArray(8) { if (corners[it / 2]) r else 0f }
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radii, Path.Direction.CW)
        Canvas(result).drawPath(path, paint)
        return result
    }

    /**
     * For example, radius 12 with all corners gives "<class name>:12:truetruetruetrue". Because
     * the class name is part of the key, a CornerTransform never equals a CornerTrans with the
     * same radius.
     */
    private fun key() = "${javaClass.name}:$radius:${corners.joinToString("")}"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key().toByteArray(CHARSET))
    }

    override fun equals(other: Any?) = other is CornerTrans && other.key() == key()

    override fun hashCode() = key().hashCode()
}

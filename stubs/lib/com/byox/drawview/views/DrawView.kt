// Stand-in for DrawView (not served here): finger drawing over a background image, with undo and a bitmap capture.
package com.byox.drawview.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.byox.drawview.enums.BackgroundScale
import com.byox.drawview.enums.BackgroundType
import com.byox.drawview.enums.DrawingCapture
import kotlin.math.min

/**
 * Each touch stroke is one move, drawn with the colour, width and alpha current when it began (attributes
 * dv_draw_color, dv_draw_width, dv_draw_alpha when the app declares them; else black, 3 px, 255).
 */
class DrawView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnDrawViewListener {
        fun onStartDrawing()
        fun onEndDrawing()
        fun onClearDrawing()
        fun onRequestText()
        fun onAllMovesPainted()
    }

    private class Move(val path: Path, val paint: Paint)

    private val moves = ArrayList<Move>()
    private var drawColor = attr(attrs, "dv_draw_color", Color.BLACK)
    private var drawWidth = attr(attrs, "dv_draw_width", 3)
    private var drawAlpha = attr(attrs, "dv_draw_alpha", 255)
    private var backgroundImage: Bitmap? = null
    private val backgroundRect = RectF()
    private var listener: OnDrawViewListener? = null
    private var lastX = 0f
    private var lastY = 0f

    fun setOnDrawViewListener(listener: OnDrawViewListener?) { this.listener = listener }

    fun setDrawWidth(width: Int) = apply { drawWidth = width }

    /**
     * type and scale are ignored in this stub: the image is always scaled to fit and kept at the
     * top-left, whereas DrawView places the background by the scale it is given.
     */
    fun setBackgroundImage(bitmap: Bitmap, type: BackgroundType, scale: BackgroundScale) = apply {
        backgroundImage = bitmap
        placeBackground()
        invalidate()
    }

    fun canUndo() = moves.isNotEmpty()

    /** Removes the last stroke. */
    fun undo(): Boolean {
        if (moves.isEmpty()) return false
        moves.removeAt(moves.size - 1)
        invalidate()
        listener?.onAllMovesPainted()
        return true
    }

    /** Removes every stroke (the background image stays). */
    fun restartDrawing() {
        moves.clear()
        invalidate()
        listener?.onClearDrawing()
    }

    /** The strokes alone on a transparent bitmap of the view's size, with its format: [Bitmap, "PNG"]. */
    fun createCapture(capture: DrawingCapture): Array<Any?> {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        moves.forEach { canvas.drawPath(it.path, it.paint) }
        return arrayOf(bitmap, "PNG")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = placeBackground()

    private fun placeBackground() {
        val b = backgroundImage ?: return
        val s = if (width > 0 && height > 0) min(width / b.width.toFloat(), height / b.height.toFloat()) else 1f
        backgroundRect.set(0f, 0f, b.width * s, b.height * s)
    }

    override fun onDraw(canvas: Canvas) {
        backgroundImage?.takeUnless { it.isRecycled }?.let { canvas.drawBitmap(it, null, backgroundRect, null) }
        moves.forEach { canvas.drawPath(it.path, it.paint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = drawColor; alpha = drawAlpha; strokeWidth = drawWidth.toFloat()
                    style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
                }
                moves.add(Move(Path().apply { moveTo(x, y); lineTo(x + 0.1f, y) }, paint))
                listener?.onStartDrawing()
            }
            MotionEvent.ACTION_MOVE -> moves.lastOrNull()?.path?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                moves.lastOrNull()?.path?.lineTo(x, y)
                listener?.onEndDrawing()
            }
        }
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    private fun attr(attrs: AttributeSet?, name: String, def: Int): Int {
        val id = resources.getIdentifier(name, "attr", context.packageName)
        if (attrs == null || id == 0) return def
        val a = context.obtainStyledAttributes(attrs, intArrayOf(id))
        return try { a.getInt(0, def) } finally { a.recycle() }
    }
}

// Stand-in for FancyShowCaseView (not served here): a dimmed overlay with a hole around one view and a title; a tap dismisses it.
package me.toptas.fancyshowcase

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import me.toptas.fancyshowcase.listener.DismissListener
import kotlin.math.hypot

enum class FocusShape { CIRCLE, ROUNDED_RECTANGLE }

@SuppressLint("ViewConstructor")
class FancyShowCaseView private constructor(private val activity: Activity, private val builder: Builder) : FrameLayout(activity) {
    /** Set by FancyShowCaseQueue: shows the next showcase once this one is dismissed. */
    internal var queueListener: (() -> Unit)? = null
    private val focus = RectF()
    private val path = Path()
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.backgroundColor }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = builder.borderColor; strokeWidth = builder.borderSize.toFloat()
    }
    private val titleView = TextView(activity).apply {
        text = builder.title
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        builder.titleSize?.let { (size, unit) -> setTextSize(unit, size.toFloat()) }
        val p = (24 * resources.displayMetrics.density).toInt()
        setPadding(p, p / 2, p, p / 2)
    }

    init {
        setWillNotDraw(false)
        addView(titleView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
    }

    /**
     * The overlay appears at once here and leaves at once on dismiss; FancyShowCaseView animates
     * its entry and exit by default.
     */
    fun show() {
        if (activity.isFinishing || parent != null) return
        (activity.window.decorView as ViewGroup).addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        post { placeFocus() }
    }

    private fun placeFocus() {
        val target = builder.focusView
        if (target != null && target.width > 0) {
            val t = IntArray(2).also { target.getLocationInWindow(it) }
            val o = IntArray(2).also { getLocationInWindow(it) }
            focus.set((t[0] - o[0]).toFloat(), (t[1] - o[1]).toFloat(), (t[0] - o[0] + target.width).toFloat(), (t[1] - o[1] + target.height).toFloat())
            if (builder.shape == FocusShape.CIRCLE) {
                val r = hypot(focus.width(), focus.height()) / 2
                focus.set(focus.centerX() - r, focus.centerY() - r, focus.centerX() + r, focus.centerY() + r)
            }
            if (builder.autoTextPosition) {
                val gap = (16 * resources.displayMetrics.density).toInt()
                titleView.layoutParams = if (focus.centerY() < height / 2f)
                    LayoutParams(-1, -2, Gravity.TOP).apply { topMargin = focus.bottom.toInt() + gap }
                else LayoutParams(-1, -2, Gravity.BOTTOM).apply { bottomMargin = height - focus.top.toInt() + gap }
            }
        } else focus.setEmpty()
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        if (!focus.isEmpty) addFocus(path)
        canvas.drawPath(path, bgPaint)
        if (!focus.isEmpty && builder.borderSize > 0) canvas.drawPath(Path().also { addFocus(it) }, borderPaint)
        super.dispatchDraw(canvas)
    }

    private fun addFocus(p: Path) {
        if (builder.shape == FocusShape.CIRCLE) p.addOval(focus, Path.Direction.CW)
        else p.addRoundRect(focus, builder.roundRectRadius.toFloat(), builder.roundRectRadius.toFloat(), Path.Direction.CW)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val onFocus = builder.touchOnFocusedView && focus.contains(event.x, event.y)
            dismiss()
            if (onFocus) builder.focusView?.performClick()
        }
        return true
    }

    private fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        builder.dismissListener?.onDismiss(builder.id)
        queueListener?.invoke()
    }

    class Builder(private val activity: Activity) {
        internal var focusView: View? = null
        internal var title: CharSequence? = null
        internal var titleSize: Pair<Int, Int>? = null
        internal var backgroundColor = 0xB3000000.toInt()
        internal var shape = FocusShape.CIRCLE
        internal var roundRectRadius = 0
        internal var borderSize = 0
        internal var borderColor = Color.WHITE
        internal var touchOnFocusedView = false
        internal var fitSystemWindows = false
        internal var autoTextPosition = false
        internal var dismissListener: DismissListener? = null
        internal var id = ""

        fun focusOn(view: View) = apply { focusView = view }
        fun title(title: String?) = apply { this.title = title }
        fun titleSize(size: Int, unit: Int) = apply { titleSize = size to unit }
        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun focusShape(shape: FocusShape) = apply { this.shape = shape }
        fun roundRectRadius(radius: Int) = apply { roundRectRadius = radius }
        fun focusBorderSize(size: Int) = apply { borderSize = size }
        fun focusBorderColor(color: Int) = apply { borderColor = color }
        fun enableTouchOnFocusedView(enable: Boolean) = apply { touchOnFocusedView = enable }
        /**
         * Stored but never read in this stub, while FancyShowCaseView uses it when working out
         * where the focused view sits.
         */
        fun fitSystemWindows(fit: Boolean) = apply { fitSystemWindows = fit }
        fun enableAutoTextPosition() = apply { autoTextPosition = true }
        fun dismissListener(listener: DismissListener?) = apply { dismissListener = listener }
        fun build() = FancyShowCaseView(activity, this)
    }
}

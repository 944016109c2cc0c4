// Stand-in for expandablelayout (not served here): a FrameLayout that animates between collapsed and expanded.
package net.cachapa.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

/** Starts collapsed (attribute el_expanded when the app declares it); its height is the children's times the expansion. */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface OnExpansionUpdateListener { fun onExpansionUpdate(expansionFraction: Float, state: Int) }

    private var expansion = if (expandedAttr(attrs)) 1f else 0f
    private var state = if (expansion == 1f) EXPANDED else COLLAPSED
    private var animator: ValueAnimator? = null
    private var listener: OnExpansionUpdateListener? = null

    val isExpanded: Boolean get() = state == EXPANDING || state == EXPANDED

    fun toggle() {
        val target = if (isExpanded) 0f else 1f
        animator?.cancel()
        state = if (target == 1f) EXPANDING else COLLAPSING
        animator = ValueAnimator.ofFloat(expansion, target).setDuration(DURATION).apply {
            addUpdateListener { a ->
                expansion = a.animatedValue as Float
                if (expansion == target) state = if (target == 1f) EXPANDED else COLLAPSED
                listener?.onExpansionUpdate(expansion, state)
                requestLayout()
            }
            start()
        }
    }

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) { this.listener = listener }

    /**
     * Scales only the height in this stub; ExpandableLayout can also be set to expand
     * horizontally, scaling the width instead.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
    }

    private fun expandedAttr(attrs: AttributeSet?): Boolean {
        val id = resources.getIdentifier("el_expanded", "attr", context.packageName)
        if (attrs == null || id == 0) return false
        val a = context.obtainStyledAttributes(attrs, intArrayOf(id))
        return try { a.getBoolean(0, false) } finally { a.recycle() }
    }

    companion object {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
        private const val DURATION = 300L
    }
}

// Stand-in for FancyShowCaseView (not served here): shows showcases one after another.
package me.toptas.fancyshowcase

import me.toptas.fancyshowcase.listener.OnCompleteListener

class FancyShowCaseQueue {
    private val queue = ArrayDeque<FancyShowCaseView>()
    private var completeListener: OnCompleteListener? = null

    fun add(view: FancyShowCaseView) = apply { queue.addLast(view) }

    fun setCompleteListener(listener: OnCompleteListener?) { completeListener = listener }

    /** Shows the next showcase; when none is left, reports completion. */
    fun show() {
        val next = queue.removeFirstOrNull() ?: return run { completeListener?.onComplete() }
        next.queueListener = { show() }
        next.show()
    }
}

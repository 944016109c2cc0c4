/*
 * Links two showcase overlays through dismiss listeners. The returned listener shows the hires
 * step once the earlier overlay is dismissed, and that step's dismissal shows the save step. A
 * step either shows an overlay with the next listener attached, or skips straight to the next one.
 */
package com.prirara.ai.android.func.result

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.DismissListener

/**
 * The rest of the result screen's first-run guide, after publish and download: it points at the
 * hires button, then at "save to My Gallery". A button that is hidden is skipped.
 */
fun guideDismissListener(activity: ResultActivity, hiRes: View, save: View): DismissListener {
    // An INVISIBLE or GONE view triggers next immediately with an empty id, so a hidden hires
    // button leads straight to save. When next is null, the chain ends there.
    fun step(view: View, title: String, next: DismissListener?) {
        if (view.visibility != View.VISIBLE) {
            next?.onDismiss("")
            return
        }
        FancyShowCaseView.Builder(activity)
            .focusOn(view)
            .backgroundColor(ContextCompat.getColor(activity, R.color.result_tutorial))
            .title(title)
            .focusShape(FocusShape.CIRCLE)
            .roundRectRadius(20)
            .focusBorderSize(4)
            .focusBorderColor(ContextCompat.getColor(activity, R.color.white))
            .titleSize(16, TypedValue.COMPLEX_UNIT_SP)
            .enableTouchOnFocusedView(false)
            .fitSystemWindows(false)
            .enableAutoTextPosition()
            .dismissListener(next)
            .build()
            .show()
    }
    // This is built first so the hires step can hand control to it. Passing null as its next step
    // makes save the last step.
    val toSave = object : DismissListener {
        override fun onDismiss(id: String) = step(save, "Save the picture to My Gallery", null)
        override fun onSkipped(id: String) {}
    }
    // onSkipped does nothing, so skipping an overlay ends the guide instead of moving on.
    return object : DismissListener {
        override fun onDismiss(id: String) = step(hiRes, "Make a larger, sharper version of the picture", toSave)
        override fun onSkipped(id: String) {}
    }
}

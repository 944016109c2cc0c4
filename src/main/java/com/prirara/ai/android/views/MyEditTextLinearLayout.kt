package com.prirara.ai.android.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R

/**
 * The frame around a text field. A tap anywhere inside it puts the cursor at the end of the
 * field and opens the keyboard. It draws a rounded outline, in the theme colour while it is
 * selected (the callers select it while the field holds text) or the field has focus.
 */
class MyEditTextLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs) {

    private val density = resources.displayMetrics.density
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val rect = RectF()
    private var parentScrollview: View? = null
    private var editText: EditText? = null

    /** The scroll view around the frame: it leaves a gesture that starts in the frame to the field. */
    fun setParentScrollview(view: View) {
        parentScrollview = view
    }

    fun setEditText(edit: EditText) {
        editText = edit
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val disallow = event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE
        (parentScrollview as? ViewGroup)?.requestDisallowInterceptTouchEvent(disallow)
        return super.dispatchTouchEvent(event)
    }

    init {
        setWillNotDraw(false)
    }

    private fun findEditText(group: ViewGroup): EditText? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is EditText) return child
            if (child is ViewGroup) findEditText(child)?.let { return it }
        }
        return null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP && isEnabled) {
            val edit = editText ?: findEditText(this) ?: return super.onTouchEvent(event)
            edit.requestFocus()
            edit.setSelection(edit.text?.length ?: 0)
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
        }
        // Handles the whole gesture so the tap reaches ACTION_UP.
        return isEnabled || super.onTouchEvent(event)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        invalidate()
    }

    override fun clearChildFocus(child: View?) {
        super.clearChildFocus(child)
        invalidate()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val active = isSelected || hasFocus()
        outline.color = ContextCompat.getColor(context, if (active) R.color.themeColor else R.color.gray_color)
        val half = outline.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        canvas.drawRoundRect(rect, 8 * density, 8 * density, outline)
    }
}

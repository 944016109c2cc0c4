package com.prirara.ai.android.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.prirara.ai.android.R
import com.prirara.ai.android.app.App

/**
 * Base of the app's own dialogs. On the first show() the content is set from getLayoutId(), the
 * window is sized and placed, then initView() runs, so subclasses find their views there.
 *
 * @param context the showing activity; null falls back to the application (such a dialog can be
 *   built but not shown)
 * @param width window width in px; 0 wraps the content
 * @param height window height in px; 0 wraps the content
 * @param maxHeight when > 0, a wrapped window taller than this is cut to this height
 * @param gravity where the window sits; 0 centres it
 * @param animStyle window animation style; 0 keeps the theme's
 * @param cancelable whether back closes the dialog
 * @param canceledOnTouchOutside whether a tap outside closes it
 * @param alpha how dark the screen behind is, 0 (none) to 1 (black)
 */
abstract class BaseDialog(
    context: Context? = null,
    private val width: Int = 0,
    private val height: Int = 0,
    private val maxHeight: Int = 0,
    private val gravity: Int = Gravity.CENTER,
    private val animStyle: Int = 0,
    cancelable: Boolean = true,
    canceledOnTouchOutside: Boolean = true,
    private val alpha: Float = 0.5f
) : Dialog(context ?: App.instance, R.style.DialogStyle) {

    /** `widthPx` is `width` under the name some dialogs give it. */
    constructor(context: Context?, widthPx: Int) : this(context, width = widthPx)

    /** `layoutWidth` is `width` as well; `layoutGravity` is `gravity`. */
    constructor(context: Context?, layoutWidth: Int, layoutGravity: Int = Gravity.CENTER) :
            this(context, width = layoutWidth, gravity = layoutGravity)

    init {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    abstract fun getLayoutId(): Int

    /** Finds and wires the views; runs once, after the content is set. */
    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.let { window ->
            window.setLayout(
                if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(if (gravity == 0) Gravity.CENTER else gravity)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(alpha.coerceIn(0f, 1f))
            if (animStyle != 0) window.setWindowAnimations(animStyle)
            if (maxHeight > 0 && height <= 0) {
                window.decorView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                    if (v.height > maxHeight) window.setLayout(window.attributes.width, maxHeight)
                }
            }
        }
        initView()
    }
}

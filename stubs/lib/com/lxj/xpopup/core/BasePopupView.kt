// Stand-in for XPopup (not served here): popup bases, shown as a full-screen layer on the activity's decor view.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.min

/** The options XPopup.Builder collects; the popup reads them when it is shown. */
class PopupInfo {
    var isDarkTheme = false
    var hasShadowBg = true
    var hasBlurBg = false
    var hasStatusBarShadow = false
    var hasNavigationBar = true
    var isDestroyOnDismiss = false
    var autoOpenSoftInput = false
    var atView: View? = null
    var isDismissOnTouchOutside = true
    var isDismissOnBackPressed = true
}

/**
 * A popup: a full-screen layer (dimmed outside the content, a tap outside or Back dismisses) added to the
 * activity's decor view. The content box holds the getImplLayoutId() layout, if any, and what onCreate() adds.
 */
abstract class BasePopupView(context: Context) : FrameLayout(context) {
    @JvmField
    var popupInfo: PopupInfo? = null
    protected val popupContentView = FrameLayout(context)
    private var created = false
    private var showing = false

    val isShow: Boolean get() = showing
    protected val info: PopupInfo get() = popupInfo ?: PopupInfo().also { popupInfo = it }

    protected open fun getImplLayoutId(): Int = 0
    protected open fun onCreate() {}
    protected open fun onShow() {}
    protected open fun onDismiss() {}
    /** Where the content box sits on the full-screen layer. */
    protected open fun contentLayoutParams(): LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

    open fun show(): BasePopupView {
        val activity = findActivity(context)
        if (showing || activity == null || activity.isFinishing) return this
        if (!created) {
            created = true
            addView(popupContentView, contentLayoutParams())
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), popupContentView, true)
            onCreate()
            popupContentView.isClickable = true
            setOnClickListener { if (info.isDismissOnTouchOutside) dismiss() }
            isFocusableInTouchMode = true
            setOnKeyListener { _, code, e ->
                if (code != KeyEvent.KEYCODE_BACK || !info.isDismissOnBackPressed) return@setOnKeyListener false
                if (e.action == KeyEvent.ACTION_UP) dismiss()
                true
            }
        }
        setBackgroundColor(if (info.hasBlurBg) 0x99000000.toInt() else if (info.hasShadowBg) 0x66000000 else Color.TRANSPARENT)
        (activity.window.decorView as ViewGroup).addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        showing = true
        requestFocus()
        onShow()
        return this
    }

    open fun dismiss() {
        if (!showing) return
        showing = false
        (parent as? ViewGroup)?.removeView(this)
        onDismiss()
        if (popupInfo?.isDestroyOnDismiss == true) destroy()
    }

    /** Takes the popup off the screen for good and drops its views. */
    open fun destroy() {
        if (showing) { showing = false; (parent as? ViewGroup)?.removeView(this); onDismiss() }
        popupContentView.removeAllViews()
        removeAllViews()
        created = false
    }

    // Small view helpers for the built-in popups, themed by isDarkTheme.
    protected fun dp(v: Float): Int = (v * resources.displayMetrics.density).toInt()
    protected val textColor: Int get() = if (info.isDarkTheme) Color.WHITE else 0xFF333333.toInt()
    protected fun boxBackground(radiusDp: Float = 12f) = GradientDrawable().apply {
        setColor(if (info.isDarkTheme) 0xFF2B2B2B.toInt() else Color.WHITE)
        cornerRadius = dp(radiusDp).toFloat()
    }
    protected fun label(text: CharSequence?, sizeSp: Float, bold: Boolean = false) = TextView(context).apply {
        this.text = text
        textSize = sizeSp
        setTextColor(textColor)
        if (bold) typeface = Typeface.DEFAULT_BOLD
        setPadding(dp(20f), dp(12f), dp(20f), dp(12f))
    }
    protected fun column(vararg views: View?) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        views.filterNotNull().forEach { addView(it, LinearLayout.LayoutParams(-1, -2)) }
    }

    /** The view in this popup with the id of that name (ids of an app layout given by getImplLayoutId). */
    protected fun <T : View> named(name: String): T? {
        val id = resources.getIdentifier(name, "id", context.packageName)
        @Suppress("UNCHECKED_CAST")
        return if (id == 0) null else popupContentView.findViewById<View>(id) as? T
    }

    companion object {
        internal fun findActivity(c: Context?): Activity? {
            var ctx = c
            while (ctx is ContextWrapper) { if (ctx is Activity) return ctx; ctx = ctx.baseContext }
            return null
        }
    }
}

/** A box in the middle of the screen, at most 86% of its width. */
open class CenterPopupView(context: Context) : BasePopupView(context) {
    override fun contentLayoutParams(): LayoutParams {
        val w = min((resources.displayMetrics.widthPixels * 0.86f).toInt(), dp(360f))
        return LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
    }
    override fun onCreate() { popupContentView.background = boxBackground() }
}

// Stand-in for XPopup (not served here): the confirm, input-confirm and attach-list popups.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * Title, message and Cancel / OK; each button calls its listener, then closes the popup. With a bindLayoutId,
 * that layout is used instead, its views with the ids named tv_title, tv_content, tv_cancel and tv_confirm bound.
 */
open class ConfirmPopupView(
    context: Context, private val title: CharSequence?, private val content: CharSequence?,
    private val confirmListener: OnConfirmListener?, private val cancelListener: OnCancelListener?,
    private val cancelText: CharSequence? = null, private val confirmText: CharSequence? = null,
    private val isHideCancel: Boolean = false, private val bindLayoutId: Int = 0
) : CenterPopupView(context) {
    override fun getImplLayoutId() = bindLayoutId

    override fun onCreate() {
        super.onCreate()
        if (bindLayoutId != 0) {
            popupContentView.background = null
            named<TextView>("tv_title")?.showText(title)
            named<TextView>("tv_content")?.showText(content)
            named<TextView>("tv_cancel")?.let { bindButton(it, cancelText, isHideCancel) { cancelListener?.onCancel() } }
            named<TextView>("tv_confirm")?.let { bindButton(it, confirmText, false) { onOk() } }
            return
        }
        popupContentView.addView(column(
            title?.takeIf { it.isNotEmpty() }?.let { label(it, 18f, true) },
            content?.takeIf { it.isNotEmpty() }?.let { label(it, 15f) },
            extraView(),
            LinearLayout(context).apply {
                gravity = Gravity.END
                addView(bindButton(label("Cancel", 15f, true), cancelText, isHideCancel) { cancelListener?.onCancel() })
                addView(bindButton(label("OK", 15f, true), confirmText, false) { onOk() })
            }))
    }

    protected open fun extraView(): View? = null
    protected open fun onOk() { confirmListener?.onConfirm() }

    private fun TextView.showText(s: CharSequence?) {
        text = s
        visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun bindButton(button: TextView, text: CharSequence?, hide: Boolean, action: () -> Unit) = button.apply {
        if (!text.isNullOrEmpty()) this.text = text
        if (bindLayoutId == 0) setTextColor(0xFF1E88E5.toInt())
        visibility = if (hide) View.GONE else View.VISIBLE
        // Every button here closes the popup after its action runs, unlike XPopup, which keeps it
        // open when the builder's autoDismiss option is off; this PopupInfo has no such option.
        setOnClickListener { action(); dismiss() }
    }
}

/** A confirm popup with a text field; OK hands its text to the listener. */
class InputConfirmPopupView(
    context: Context, title: CharSequence?, content: CharSequence?, private val inputContent: CharSequence?,
    private val hint: CharSequence?, private val inputListener: OnInputConfirmListener?
) : ConfirmPopupView(context, title, content, null, null) {
    private lateinit var editText: EditText

    override fun extraView() = EditText(context).apply {
        editText = this
        setText(inputContent)
        setHint(hint)
        setTextColor(textColor)
        setSingleLine()
        inputContent?.let { setSelection(it.length) }
    }

    override fun onOk() { inputListener?.onConfirm(editText.text.toString()) }

    override fun onShow() {
        if (!info.autoOpenSoftInput) return
        editText.post {
            editText.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, 0)
        }
    }
}

/** A list of texts next to the atView; a tap on one calls the listener with its index and text, then closes. */
class AttachListPopupView(
    context: Context, private val data: Array<String>, private val iconIds: IntArray?, private val listener: OnSelectListener?
) : BasePopupView(context) {
    override fun contentLayoutParams(): LayoutParams {
        val lp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START)
        // In this stub, a list with no atView is centred on the screen, unlike XPopup, whose
        // attach popups throw at show() when neither an atView nor a touch point has been set.
        val at = info.atView ?: return lp.apply { gravity = Gravity.CENTER }
        val loc = IntArray(2).also { at.getLocationInWindow(it) }
        val screenH = resources.displayMetrics.heightPixels
        val y = loc[1] + at.height / 2
        lp.leftMargin = loc[0] + at.width / 4
        if (y > screenH * 0.6f) { lp.gravity = Gravity.BOTTOM or Gravity.START; lp.bottomMargin = screenH - y } else lp.topMargin = y
        return lp
    }

    override fun onCreate() {
        popupContentView.background = boxBackground(8f)
        popupContentView.addView(column(*Array(data.size) { i ->
            label(data[i], 15f).apply {
                iconIds?.getOrNull(i)?.takeIf { it != 0 }?.let {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
                    compoundDrawablePadding = dp(8f)
                }
                setOnClickListener { listener?.onSelect(i, data[i]); dismiss() }
            }
        }))
    }
}

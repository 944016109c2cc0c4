/*
 * Single-reference loading dialog whose text line shows a caller-supplied string. show() hides the
 * previous dialog, inflates the text layout, sets visibility and text, passes the caller's cancel
 * listener through unchanged and shows the new dialog. No listener releases the reference when the
 * dialog is cancelled or dismissed elsewhere; hide() drops it instead, whether or not the dialog
 * is still showing.
 */
package com.prirara.ai.android.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.prirara.ai.android.R

class LoadingDialogWithText(context: Context, theme: Int) : Dialog(context, theme) {
    override fun onWindowFocusChanged(hasFocus: Boolean) {}

    companion object {
        fun show(context: Context?,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?,
            isShowText: Boolean,
            loadingStr: String
        ): LoadingDialogWithText? {
            hide()
            // Reached after hide(), so a null context still clears the previous dialog.
            if (context == null) return null
            mInstance = LoadingDialogWithText(context, R.style.dialog_custom)
            mInstance?.setTitle("")
            mInstance?.setContentView(R.layout.dialog_loading_layout_with_text)
            mInstance?.getWindow()?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val tv_text = mInstance?.findViewById<AppCompatTextView>(R.id.tv_text)
            tv_text?.visibility = if (isShowText) View.VISIBLE else View.GONE
            // The text is set even when isShowText is false, so the view holds loadingStr while it
            // is GONE.
            tv_text?.text = loadingStr
            mInstance?.setCancelable(cancelable)
            mInstance?.setOnCancelListener(cancelListener)
            mInstance?.setCanceledOnTouchOutside(false)
            mInstance?.getWindow()?.getAttributes()?.gravity = Gravity.CENTER
            val lp = mInstance?.getWindow()?.getAttributes()
            lp?.let {
                mInstance?.getWindow()?.setAttributes(it)
            }
            if (mInstance?.isShowing == false) mInstance?.show()
            return mInstance
        }

        fun hide(): Boolean {
            if (mInstance?.isShowing == true) {
                try {
                    mInstance?.dismiss()
                } catch (ignore: Exception) {
                } finally {
                    mInstance = null
                }
                return true
            }
            // A dialog that is no longer showing is still released here, yet the call reports
            // false because nothing was dismissed.
            mInstance = null
            return false
        }

        private var mInstance: LoadingDialogWithText? = null
    }
}

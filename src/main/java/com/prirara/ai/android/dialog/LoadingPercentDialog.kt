/*
 * Shows a single full-screen progress dialog and lets callers push percentages into it. show()
 * hides any showing instance, builds a new dialog on the percent layout and stores its notice view
 * in the companion beside the dialog. updatePercent() writes through that stored view, so it
 * targets whichever dialog show() created last. hide() dismisses the dialog and drops both
 * references together.
 */
package com.prirara.ai.android.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.prirara.ai.android.R

class LoadingPercentDialog(context: FragmentActivity, theme: Int) : Dialog(context, theme) {
    override fun onWindowFocusChanged(hasFocus: Boolean) {}

    companion object {
        fun show(context: FragmentActivity,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
        ): LoadingPercentDialog? {
            // There is no null check on the context here, because the parameter is a non-null
            // FragmentActivity.
            hide()
            mInstance = LoadingPercentDialog(context, R.style.dialog_custom)
            mInstance?.setTitle("")
            mInstance?.setContentView(R.layout.dialog_loading_layout_percent)
            mInstance?.getWindow()?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Stored so updatePercent() can reach the view without going through the dialog; it is
            // replaced on every show().
            tv_notice = mInstance?.findViewById<AppCompatTextView>(R.id.tv_notice)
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

        /**
         * Stays null until the first show(), so earlier updatePercent() calls do nothing. hide()
         * clears it.
         */
        private var tv_notice: AppCompatTextView? = null

        @SuppressLint("SetTextI18n")
        fun updatePercent(progress: Int) {
            // Formats the value as given with a percent sign, so 42 becomes "42%"; there is no
            // clamping, so 150 shows "150%".
            tv_notice?.text = "$progress%"
        }

        fun hide(): Boolean {
            if (mInstance?.isShowing == true) {
                try {
                    mInstance?.dismiss()
                } catch (ignore: Exception) {
                } finally {
                    // Both are cleared together so updatePercent() cannot write into a dismissed
                    // dialog's view.
                    mInstance = null
                    tv_notice = null
                }
                return true
            }
            return false
        }

        private var mInstance: LoadingPercentDialog? = null
    }
}

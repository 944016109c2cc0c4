/*
 * Builder for a centered AlertDialog that shows the finish_dialog layout and can be cancelled by
 * back press or outside touch. Each show() creates a new dialog and inflates rootView again, so
 * rootView is uninitialized until the first show().
 */
package com.prirara.ai.android.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.utils.DpUtils

class FinishDialog(context: Context) : AlertDialog(context) {

    class Builder(private val context: Context) {

        lateinit var rootView: View
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        private fun create(): FinishDialog {
            val dialog = FinishDialog(context)
            rootView = inflater.inflate(R.layout.finish_dialog, null)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

        fun show(): FinishDialog {
            val dialog = create()
            dialog.show()
            val window = dialog.window
            val lp = window?.attributes
            // Width is two thirds of the screen width in integer math, so 1080 px gives 720.
            lp?.width = DpUtils.getScreenWidth() * 4 / 6
            lp?.gravity = Gravity.CENTER
            window?.attributes = lp
            // The content view is set on the window after show(), once AlertDialog has built its
            // own layout, so rootView replaces it.
            window?.setContentView(rootView)
            window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_global_all_corner))
            return dialog
        }

    }

}

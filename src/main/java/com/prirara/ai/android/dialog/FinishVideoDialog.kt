/*
 * Builder that shows a centered, cancelable AlertDialog filled with the finish_video_dialog
 * layout. Calling show() again builds another dialog and inflates rootView anew. Reading rootView
 * before any show() throws because it is lateinit.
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

class FinishVideoDialog(context: Context) : AlertDialog(context) {

    class Builder(private val context: Context) {

        lateinit var rootView: View
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        private fun create(): FinishVideoDialog {
            val dialog = FinishVideoDialog(context)
            rootView = inflater.inflate(R.layout.finish_video_dialog, null)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

        fun show(): FinishVideoDialog {
            val dialog = create()
            dialog.show()
            val window = dialog.window
            val lp = window?.attributes
            // This is 4 / 6 of the screen width, computed after the multiply in Int, so a 1440 px
            // screen gives 960 px.
            lp?.width = DpUtils.getScreenWidth() * 4 / 6
            lp?.gravity = Gravity.CENTER
            window?.attributes = lp
            // Setting the window content after dialog.show() lets rootView replace the layout
            // AlertDialog created while showing.
            window?.setContentView(rootView)
            window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_global_all_corner))
            return dialog
        }

    }

}

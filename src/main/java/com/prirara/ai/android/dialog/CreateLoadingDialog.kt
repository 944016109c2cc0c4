/*
 * Tracks one full-screen loading dialog in a companion field. The dialog has a "loading" label
 * animated with dots and an image banner the user cannot swipe. show() hides a showing dialog,
 * builds a new one, starts a main-thread ticker tied to its visibility and fills the banner.
 * hide() dismisses the tracked dialog and clears the field.
 */
package com.prirara.ai.android.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.loadingPicsList
import com.prirara.ai.android.func.inapp.ImageUrlAdapter
import com.prirara.ai.android.utils.DataUtils
import com.youth.banner.Banner

class CreateLoadingDialog(context: FragmentActivity?, theme: Int) : Dialog(context!!, theme) {

    override fun onWindowFocusChanged(hasFocus: Boolean) {}

    companion object {
        /**
         * Holds only the most recent dialog from show(); hide() clears it only when that dialog
         * was showing.
         */
        private var currentDialog: CreateLoadingDialog? = null

        /**
         * 显示加载框
         */
        fun show(
            context: FragmentActivity?,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?,
            isShowText: Boolean = true
        ): CreateLoadingDialog? {
            // The previous dialog is hidden before the null check, so a null context still closes
            // it and then returns null.
            hide()
            if (context == null) {
                return null
            }
            currentDialog = CreateLoadingDialog(context, R.style.CustomLoadingDialog)
            currentDialog?.setTitle("")
            currentDialog?.setContentView(R.layout.dialog_create_loading)
            currentDialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val loadingText = currentDialog?.findViewById<AppCompatTextView>(R.id.loading_text)
            loadingText?.visibility = if (isShowText) View.VISIBLE else View.GONE
            val handler = Handler(Looper.getMainLooper())
            val dialog = currentDialog
            // The ticker reposts itself every 500 ms and stops on the first run after the dialog
            // is no longer showing. When show() runs on the main thread, the first run comes after
            // the show() call below.
            handler.post(object : Runnable {
                private var dotStr: String? = ""
                override fun run() {
                    if (dialog?.isShowing != true) return
                    loadingText?.text = context.getString(R.string.text_loading) + dotStr
                    handler.postDelayed(this, 500)
                    // The suffix cycles "" → "." → ".." → "..." → "", so the label repeats every
                    // four ticks, about two seconds.
                    dotStr = when {
                        dotStr?.isEmpty()!! -> "."
                        dotStr?.length == 1 -> ".."
                        dotStr?.length == 2 -> "..."
                        else -> ""
                    }
                }
            })
            val banner = currentDialog?.findViewById<Banner<String, ImageUrlAdapter>>(R.id.banner)
            // A non-empty in-memory list is shuffled so each dialog starts in a different order;
            // otherwise items come from the "loading_pics" data.
            val loadingPics = if (loadingPicsList.isNotEmpty()) {
                loadingPicsList.shuffled()
            } else {
                DataUtils.getLoadingPicsData("loading_pics").items
            }
            val mImageUrlAdapter = ImageUrlAdapter(context, loadingPics)
            banner?.addBannerLifecycleObserver(context)?.setIndicatorSelectedColorRes(R.color.themeColor)
                ?.setAdapter(mImageUrlAdapter)?.setUserInputEnabled(false)
            currentDialog?.setCancelable(cancelable)
            currentDialog?.setOnCancelListener(cancelListener)
            currentDialog?.setCanceledOnTouchOutside(false)
            val lp = currentDialog?.window?.attributes
            lp?.gravity = Gravity.CENTER
            currentDialog?.window?.attributes = lp
            if (!currentDialog!!.isShowing) {
                currentDialog!!.show()
            }
            return currentDialog
        }

        /**
         * 隐藏加载框
         */
        fun hide(): Boolean {
            // Returns true only when the tracked dialog was showing; a tracked dialog that is not
            // showing stays in the field and false is returned. The finally block clears the field
            // even if dismiss() throws.
            return currentDialog?.run {
                if (isShowing) {
                    try {
                        dismiss()
                    } catch (e: Exception) {
                    } finally {
                        currentDialog = null
                    }
                    return true
                }
                false
            } ?: false
        }
    }

}

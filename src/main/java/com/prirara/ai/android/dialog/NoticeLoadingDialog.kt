/*
 * Shows a full-screen loading dialog, tracked as one shared instance in the companion object.
 * show() first dismisses any earlier dialog, then builds a new one. While it is showing, a
 * main-looper runnable animates dots after the loading text, and a banner cycles loading pictures.
 * showNoticeBtn() reveals a tappable notice on the current dialog; tapping it hides the dialog and
 * passes true to the listener. hide() dismisses the dialog and clears both shared references, so
 * showNoticeBtn() only has an effect between show() and hide().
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
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataUtils
import com.youth.banner.Banner
import java.util.function.Consumer

/**
 * The !! throws on a null context; show() returns before construction when the context is null.
 */
class NoticeLoadingDialog(context: FragmentActivity?, theme: Int) : Dialog(context!!, theme) {

    companion object {

        /**
         * Both references point at the latest dialog that show() built, or are null after hide().
         */
        private var instance: NoticeLoadingDialog? = null
        private var tvNotice: AppCompatTextView? = null

        fun show(
            context: FragmentActivity?,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?,
            isShowText: Boolean = true,
            noticeListener: Consumer<Boolean>
        ): NoticeLoadingDialog? {
            // This runs before the null check, so a call with a null context still dismisses the
            // previous dialog.
            hide()
            if (context == null) return null
            instance = NoticeLoadingDialog(context, R.style.DialogStyle)
            instance?.setTitle("")
            instance?.setContentView(R.layout.layout_loading_notice)
            // MATCH_PARENT for both width and height, so the window fills the screen.
            instance?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val tvLoadingText = instance?.findViewById<AppCompatTextView>(R.id.tvLoading)
            tvLoadingText?.visibility = if (isShowText) View.VISIBLE else View.GONE

            tvNotice = instance?.findViewById(R.id.tvClickNotice)
            tvNotice?.visibility = View.GONE
            // The dialog is hidden before the listener runs, and only when BtnUtils.isValidClick()
            // returns true.
            tvNotice?.setOnClickListener {
                if (BtnUtils.isValidClick()) {
                    hide()
                    noticeListener.accept(true)
                }
            }

            //刷新动画
            val handler = Handler(Looper.getMainLooper())
            // These local copies let the runnable test its own dialog rather than whatever
            // instance a later show() call stores.
            val dialog = instance
            val notice = tvNotice
            // Reposts itself every 500 ms while the dialog is showing and appends "", ".", "..",
            // "..." in turn, then starts over.
            handler.post(object : Runnable {
                private var dotStr = ""
                override fun run() {
                    // The first run is only queued, so when show() is called on the main thread
                    // the dialog has already been shown at the end of this method. Once it stops
                    // showing, the loop ends.
                    if (dialog?.isShowing != true) {
                        // This clears tvNotice only if it still belongs to this dialog, so a newer
                        // dialog's notice view is left alone.
                        if (tvNotice === notice) tvNotice = null
                        return
                    }
                    tvLoadingText?.text = context.getString(R.string.loading_data) + dotStr
                    handler.postDelayed(this, 500)
                    // For example, dotStr "..." (length 3) becomes "", so the label cycles through
                    // four states.
                    dotStr = if (dotStr.isEmpty()) "."
                    else if (dotStr.length == 1) ".."
                    else if (dotStr.length == 2) "..."
                    else ""
                }
            })
            val banner = instance?.findViewById<Banner<*, *>>(R.id.banner)
            // Uses a shuffled copy of loadingPicsList when it has items, otherwise the items from
            // DataUtils for the "loading_pics" key.
            val list = if (loadingPicsList.isNotEmpty()) loadingPicsList.shuffled() else DataUtils.getLoadingPicsData(
                "loading_pics"
            ).items
            val adapter = ImageUrlAdapter(context, list)
            // Input is disabled so the user cannot swipe the banner; the observer ties it to the
            // activity lifecycle.
            banner?.addBannerLifecycleObserver(context)?.setIndicatorSelectedColorRes(R.color.theme_color)
                ?.setAdapter(adapter)?.setUserInputEnabled(false)

            instance?.setCancelable(cancelable)
            instance?.setOnCancelListener(cancelListener)
            // Outside touches never cancel the dialog; only back can, and only when cancelable is
            // true, which then calls cancelListener.
            instance?.setCanceledOnTouchOutside(false)
            val layoutParams = instance?.window?.attributes
            layoutParams?.gravity = Gravity.CENTER
            instance?.window?.attributes = layoutParams
            if (instance?.isShowing == false) {
                instance?.show()
            }
            return instance
        }

        fun showNoticeBtn() {
            tvNotice?.visibility = View.VISIBLE
        }

        fun hide(): Boolean {
            // Returns true only when a showing dialog was dismissed. An instance that exists but
            // is not showing is left stored, and false is returned.
            return if (instance != null && instance?.isShowing == true) {
                try {
                    instance?.dismiss()
                } catch (e: Exception) {
                } finally {
                    // The finally block clears both references even if dismiss() throws, and that
                    // exception is discarded.
                    instance = null
                    tvNotice = null
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * The empty body means focus changes cause nothing here.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {}
}

/*
 * Extends XPopup's image viewer with a bottom button bar. The Builder creates the popup, stores
 * the caller's listeners in its fields and returns it through asCustom. onCreate later reads those
 * fields to decide which buttons exist. Info, publish and inpaint buttons are added only for
 * non-null listeners. The hires and super-resolution buttons are always created, then shown or
 * hidden by isShowSeed and isShowSuperRes, which the page-change listener can call again for each
 * image.
 */
package com.prirara.ai.android.views.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.prirara.ai.android.R

/**
 * The image viewer of the galleries: pages through the images like ImageViewerPopupView and adds
 * a row of buttons for the shown image: info, publish and inpaint, and (when allowed for the
 * image) hires and super resolution. Each button hands the popup and the shown position to its
 * listener. Built with MyPopup.Builder.
 */
class MyPopup(context: Context) : ImageViewerPopupView(context) {
    /**
     * Set by the Builder; a null listener means onCreate adds no button for it.
     */
    private var infoListener: OnInfoListener? = null
    private var publishListener: OnPublishListener? = null
    private var inpaintingListener: OnInpaintingListener? = null
    private var seedListener: ((MyPopup, Int) -> Unit)? = null
    private var superResListener: ((MyPopup, Int) -> Unit)? = null
    /**
     * The wanted visibility of the hires and super-resolution buttons, kept so that calls made
     * before onCreate are applied once the buttons exist.
     */
    private var showSeed = false
    private var showSuperRes = false
    /**
     * Null until onCreate builds the bar, so isShowSeed and isShowSuperRes only change a view once
     * these are set.
     */
    private var tvSeed: TextView? = null
    private var tvSuperRes: TextView? = null

    /** Shows or hides the hires button, for example when the pager reaches an image already upscaled. */
    fun isShowSeed(show: Boolean) {
        showSeed = show
        // A button shows only when it is asked for and has a listener: show true with a null
        // seedListener still gives GONE.
        tvSeed?.visibility = if (show && seedListener != null) View.VISIBLE else View.GONE
    }

    fun isShowSuperRes(show: Boolean) {
        showSuperRes = show
        tvSuperRes?.visibility = if (show && superResListener != null) View.VISIBLE else View.GONE
    }

    override fun onCreate() {
        super.onCreate()
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        // Makes one rounded, translucent button, adds it to the bar and returns it, so the order
        // of the calls below is the left-to-right order of the buttons.
        fun button(text: CharSequence, action: () -> Unit) = TextView(context).apply {
            this.text = text
            textSize = 14f
            setTextColor(Color.WHITE)
            setPadding(dp(14f), dp(8f), dp(14f), dp(8f))
            background = GradientDrawable().apply {
                cornerRadius = dp(18f).toFloat()
                setColor(0x66000000)
                setStroke(dp(1f), 0x99FFFFFF.toInt())
            }
            setOnClickListener { action() }
            bar.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginStart = dp(4f); marginEnd = dp(4f) })
        }
        // The lambdas read realPosition when tapped, so each button acts on the image shown at
        // that moment, not on the one the viewer opened with.
        infoListener?.let { l -> button("Info") { l.onInfo(this, realPosition) } }
        publishListener?.let { l -> button(context.getString(R.string.str_publish)) { l.onPublish(this, realPosition) } }
        inpaintingListener?.let { l -> button("Inpaint") { l.onInpainting(this, realPosition) } }
        // Created even without a listener: the invoke is null-safe, and visibility decides whether
        // the button can be tapped.
        tvSeed = button(context.getString(R.string.text_high_resolution)) { seedListener?.invoke(this, realPosition) }
        tvSuperRes = button(context.getString(R.string.str_super_resolution)) { superResListener?.invoke(this, realPosition) }
        // Applies the flags set by the Builder or by an earlier isShowSeed call, now that the text
        // views exist.
        isShowSeed(showSeed)
        isShowSuperRes(showSuperRes)
        // The bar is pinned to the bottom of the viewer's content, centred, with a bottom margin.
        popupContentView.addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply { bottomMargin = dp(72f) })
    }

    class Builder(context: Context) : XPopup.Builder(context) {

        private fun viewer(
            srcView: ImageView?, position: Int, urls: List<Any?>,
            srcViewUpdateListener: OnMySrcViewUpdateListener?, infoListener: OnInfoListener?,
            publishListener: OnPublishListener?, inpaintingListener: OnInpaintingListener?,
            imageLoader: XPopupImageLoader?
        ): MyPopup {
            // Shared by both public builders; the listeners go into fields for onCreate to read
            // later.
            val popup = MyPopup(ctx())
            popup.setSrcView(srcView, position).setImageUrls(urls).setXPopupImageLoader(imageLoader)
            // Replaces XPopup's update listener with one that passes this MyPopup, so the caller
            // can toggle its buttons per page. With a null listener paging still works and no one
            // is told.
            popup.setSrcViewUpdateListener(OnSrcViewUpdateListener { _, i -> srcViewUpdateListener?.onSrcViewUpdate(popup, i) })
            popup.infoListener = infoListener
            popup.publishListener = publishListener
            popup.inpaintingListener = inpaintingListener
            return asCustom(popup)
        }

        /** The viewer with info, publish and inpaint buttons. */
        fun asImageViewerWithInfoPublish(
            srcView: ImageView?, position: Int, urls: List<Any?>,
            srcViewUpdateListener: OnMySrcViewUpdateListener?, infoListener: OnInfoListener?,
            publishListener: OnPublishListener?, inpaintingListener: OnInpaintingListener?,
            imageLoader: XPopupImageLoader?
        ): MyPopup = viewer(srcView, position, urls, srcViewUpdateListener, infoListener, publishListener, inpaintingListener, imageLoader)

        /**
         * The viewer with info, publish and inpaint buttons, plus a hires button (seedListener)
         * shown while isShowSeed and a super-resolution button (superResListener) shown while
         * isShowSuperRes; the srcViewUpdateListener can switch both per image.
         */
        fun asImageViewerWithInfoPublishSeed(
            srcView: ImageView?, position: Int, urls: List<Any?>, isShowSeed: Boolean, isShowSuperRes: Boolean,
            srcViewUpdateListener: OnMySrcViewUpdateListener?, infoListener: OnInfoListener?,
            publishListener: OnPublishListener?, inpaintingListener: OnInpaintingListener?,
            seedListener: (MyPopup, Int) -> Unit, superResListener: (MyPopup, Int) -> Unit,
            imageLoader: XPopupImageLoader?
        ): MyPopup = viewer(srcView, position, urls, srcViewUpdateListener, infoListener, publishListener, inpaintingListener, imageLoader).also {
            // Assigned after asCustom; the bar reads these in onCreate, so they take effect as
            // long as that has not yet run.
            it.seedListener = seedListener
            it.superResListener = superResListener
            it.showSeed = isShowSeed
            it.showSuperRes = isShowSuperRes
        }
    }
}

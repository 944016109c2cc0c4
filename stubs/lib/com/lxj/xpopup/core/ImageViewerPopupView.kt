// Stand-in for XPopup (not served here): the full-screen image viewer (pager, "n/m" indicator, save button).
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.lxj.xpopup.util.XPermission
import com.lxj.xpopup.util.XPopupUtils

/**
 * Pages through [urls] with [imageLoader]; a tap on an image closes it. A subclass may give its own layout
 * with getImplLayoutId(): views in it with the ids named "pager" (a ViewPager), "tv_pager_indicator" and
 * "tv_save" (TextViews) are used instead of the ones built here; its other views lie on top of the pager.
 */
open class ImageViewerPopupView(context: Context) : BasePopupView(context) {
    protected var pager: ViewPager? = null
    protected var tv_pager_indicator: TextView? = null
    protected var tv_save: TextView? = null
    protected var urls: MutableList<Any?> = ArrayList()
    protected var imageLoader: XPopupImageLoader? = null
    protected var srcViewUpdateListener: OnSrcViewUpdateListener? = null
    /**
     * In this stub, srcView is only stored, unlike XPopup, whose viewer animates the image out of
     * this view when it opens and back into it when it closes.
     */
    protected var srcView: ImageView? = null
    protected var position = 0
    protected var isShowSaveBtn = true

    val realPosition: Int get() = pager?.currentItem ?: position

    fun setImageUrls(urls: List<Any?>) = apply { this.urls = ArrayList(urls) }
    fun setSingleSrcView(srcView: ImageView?, url: Any?) = apply { this.srcView = srcView; urls = arrayListOf(url); position = 0 }
    fun setSrcView(srcView: ImageView?, position: Int) = apply { this.srcView = srcView; this.position = position }
    fun setXPopupImageLoader(loader: XPopupImageLoader?) = apply { imageLoader = loader }
    fun setSrcViewUpdateListener(listener: OnSrcViewUpdateListener?) = apply { srcViewUpdateListener = listener }
    fun isShowSaveButton(show: Boolean) = apply { isShowSaveBtn = show }

    override fun contentLayoutParams() = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onCreate() {
        super.onCreate()
        popupContentView.setBackgroundColor(Color.BLACK)
        val p = named<ViewPager>("pager") ?: ViewPager(context).also {
            it.id = View.generateViewId()
            popupContentView.addView(it, 0, LayoutParams(-1, -1))
        }
        tv_pager_indicator = named("tv_pager_indicator") ?: overlayText(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        tv_save = named("tv_save") ?: overlayText(Gravity.BOTTOM or Gravity.END).apply { text = "Save" }
        tv_save?.visibility = if (isShowSaveBtn) View.VISIBLE else View.GONE
        tv_save?.setOnClickListener { save() }
        p.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // Each page here is a plain ImageView scaled to fit, with no pinch or double-tap zoom,
            // unlike XPopup, whose viewer pages can be zoomed.
            override fun instantiateItem(container: ViewGroup, i: Int): Any = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { dismiss() }
                container.addView(this, -1, -1)
                urls[i]?.let { imageLoader?.loadImage(i, it, this) }
            }
            override fun destroyItem(container: ViewGroup, i: Int, obj: Any) = container.removeView(obj as View)
        }
        p.currentItem = position
        p.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                position = i
                showIndicator()
                srcViewUpdateListener?.onSrcViewUpdate(this@ImageViewerPopupView, i)
            }
        })
        pager = p
        showIndicator()
    }

    private fun showIndicator() {
        tv_pager_indicator?.text = "${realPosition + 1}/${urls.size}"
        tv_pager_indicator?.visibility = if (urls.size > 1) View.VISIBLE else View.GONE
    }

    /** Saves the current image to the album (asking for storage access first) and says how it went. */
    protected open fun save() {
        val url = urls.getOrNull(realPosition) ?: return
        XPermission.create(context, "STORAGE").callback(object : XPermission.SimpleCallback {
            override fun onGranted() {
                XPopupUtils.saveBmpToAlbumShare(context, imageLoader, url) { uri ->
                    post { Toast.makeText(context, if (uri != null) "Saved to the album" else "Save failed", Toast.LENGTH_SHORT).show() }
                }
            }
            override fun onDenied() = Toast.makeText(context, "No storage permission", Toast.LENGTH_SHORT).show()
        }).request()
    }

    private fun overlayText(gravity: Int) = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 16f
        setPadding(dp(16f), dp(10f), dp(16f), dp(10f))
        popupContentView.addView(this, LayoutParams(-2, -2, gravity).apply { bottomMargin = dp(24f); marginEnd = dp(8f) })
    }
}

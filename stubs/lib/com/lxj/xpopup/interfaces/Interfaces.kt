// Stand-in for XPopup (not served here): the listener and image-loader interfaces.
package com.lxj.xpopup.interfaces

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.ImageViewerPopupView
import java.io.File

fun interface OnSelectListener { fun onSelect(position: Int, text: String) }

fun interface OnSrcViewUpdateListener { fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) }

fun interface OnConfirmListener { fun onConfirm() }

fun interface OnCancelListener { fun onCancel() }

fun interface OnInputConfirmListener { fun onConfirm(text: String) }

/** Loads the viewer's images and fetches an image as a file (off the main thread) for saving. */
interface XPopupImageLoader {
    fun loadImage(position: Int, uri: Any, imageView: ImageView)
    fun getImageFile(context: Context, uri: Any): File?
}

// Stand-in for XPopup (not served here): the builder that configures and creates the popups.
package com.lxj.xpopup

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.AttachListPopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader

class XPopup private constructor() {
    open class Builder(protected val context: Context?) {
        @JvmField
        val popupInfo = PopupInfo()

        fun isDarkTheme(dark: Boolean) = apply { popupInfo.isDarkTheme = dark }
        /**
         * In this stub, hasBlurBg only dims the area outside the popup more darkly (see
         * BasePopupView.show), unlike XPopup, which blurs the screen behind the popup.
         */
        fun hasBlurBg(blur: Boolean) = apply { popupInfo.hasBlurBg = blur }
        /**
         * In this stub, hasStatusBarShadow and hasNavigationBar are only stored and no popup reads
         * them, unlike XPopup, which shades the status bar and lays the popup out around the
         * navigation bar.
         */
        fun hasStatusBarShadow(shadow: Boolean) = apply { popupInfo.hasStatusBarShadow = shadow }
        fun hasNavigationBar(has: Boolean) = apply { popupInfo.hasNavigationBar = has }
        fun isDestroyOnDismiss(destroy: Boolean) = apply { popupInfo.isDestroyOnDismiss = destroy }
        fun autoOpenSoftInput(open: Boolean) = apply { popupInfo.autoOpenSoftInput = open }
        fun atView(view: View?) = apply { popupInfo.atView = view }

        /** Gives [popup] this builder's options. */
        fun <T : BasePopupView> asCustom(popup: T): T = popup.also { it.popupInfo = popupInfo }

        fun asConfirm(title: CharSequence?, content: CharSequence?, confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?) =
            asCustom(ConfirmPopupView(ctx(), title, content, confirmListener, cancelListener))

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelBtnText: CharSequence?, confirmBtnText: CharSequence?,
            confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?, isHideCancel: Boolean, bindLayoutId: Int
        ) = asCustom(ConfirmPopupView(ctx(), title, content, confirmListener, cancelListener, cancelBtnText, confirmBtnText, isHideCancel, bindLayoutId))

        fun asInputConfirm(title: CharSequence?, content: CharSequence?, inputContent: CharSequence?, hint: CharSequence?, listener: OnInputConfirmListener?) =
            asCustom(InputConfirmPopupView(ctx(), title, content, inputContent, hint, listener))

        fun asAttachList(data: Array<String>, iconIds: IntArray?, listener: OnSelectListener?) =
            asCustom(AttachListPopupView(ctx(), data, iconIds, listener))

        fun asImageViewer(srcView: ImageView?, url: Any?, imageLoader: XPopupImageLoader?) =
            asCustom(ImageViewerPopupView(ctx()).setSingleSrcView(srcView, url).setXPopupImageLoader(imageLoader))

        fun asImageViewer(
            srcView: ImageView?, currentPosition: Int, urls: List<Any?>,
            srcViewUpdateListener: OnSrcViewUpdateListener?, imageLoader: XPopupImageLoader?
        ) = asCustom(ImageViewerPopupView(ctx()).setSrcView(srcView, currentPosition).setImageUrls(urls)
            .setSrcViewUpdateListener(srcViewUpdateListener).setXPopupImageLoader(imageLoader))

        /** The multi-image viewer without its save button. */
        fun asImageViewerNoSave(
            srcView: ImageView?, currentPosition: Int, urls: List<Any?>,
            srcViewUpdateListener: OnSrcViewUpdateListener?, imageLoader: XPopupImageLoader?
        ) = asImageViewer(srcView, currentPosition, urls, srcViewUpdateListener, imageLoader).isShowSaveButton(false)

        protected fun ctx(): Context = requireNotNull(context) { "XPopup.Builder needs a context" }
    }
}

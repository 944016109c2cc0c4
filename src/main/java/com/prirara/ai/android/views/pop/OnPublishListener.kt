package com.prirara.ai.android.views.pop

/**
 * Tapped "publish" in a MyPopup viewer, on the image at position.
 */
fun interface OnPublishListener {
    fun onPublish(popupView: MyPopup, position: Int)
}

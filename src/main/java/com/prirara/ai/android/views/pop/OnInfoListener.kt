package com.prirara.ai.android.views.pop

/**
 * Tapped "info" in a MyPopup viewer, on the image at position.
 */
fun interface OnInfoListener {
    fun onInfo(popupView: MyPopup, position: Int)
}

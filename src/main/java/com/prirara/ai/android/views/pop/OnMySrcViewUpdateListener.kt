package com.prirara.ai.android.views.pop

/**
 * Told when a MyPopup viewer pages to the image at position, so the caller can follow the shown
 * item and set which buttons the popup offers for it.
 */
fun interface OnMySrcViewUpdateListener {
    fun onSrcViewUpdate(popupView: MyPopup, position: Int)
}

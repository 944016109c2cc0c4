package com.prirara.ai.android.views.pop

/**
 * Tapped "inpaint" in a MyPopup viewer, on the image at position.
 */
fun interface OnInpaintingListener {
    fun onInpainting(popupView: MyPopup, position: Int)
}

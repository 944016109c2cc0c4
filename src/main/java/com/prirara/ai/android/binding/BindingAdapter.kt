/*
 * Data-binding adapter that passes a layout's drawListener attribute straight to the DrawView's
 * draw listener.
 */
package com.prirara.ai.android.binding

import androidx.databinding.BindingAdapter

import com.byox.drawview.views.DrawView

@BindingAdapter("drawListener")
fun setDrawListener(
    view: DrawView, listener: DrawView.OnDrawViewListener
) {
    view.setOnDrawViewListener(listener)
}

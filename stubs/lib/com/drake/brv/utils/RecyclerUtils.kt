// Stand-in for BRV (not served here): the RecyclerView extensions that set up a BindingAdapter.
package com.drake.brv.utils

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

fun RecyclerView.linear(orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false): RecyclerView =
    apply { layoutManager = LinearLayoutManager(context, orientation, reverseLayout) }

/** Draws [drawable] between the items, across the list's direction. */
fun RecyclerView.divider(@DrawableRes drawable: Int): RecyclerView = apply {
    val orientation = (layoutManager as? LinearLayoutManager)?.orientation ?: RecyclerView.VERTICAL
    // DividerItemDecoration also puts a divider after the last item, which BRV's divider leaves
    // out by default.
    addItemDecoration(DividerItemDecoration(context, orientation).apply { ContextCompat.getDrawable(context, drawable)?.let { setDrawable(it) } })
}

fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter {
    val adapter = BindingAdapter()
    adapter.block(this)
    this.adapter = adapter
    return adapter
}

val RecyclerView.bindingAdapter: BindingAdapter
    get() = adapter as? BindingAdapter ?: throw NullPointerException("RecyclerView has no BindingAdapter")

var RecyclerView.models: List<Any?>?
    get() = bindingAdapter.models
    set(value) { bindingAdapter.models = value }

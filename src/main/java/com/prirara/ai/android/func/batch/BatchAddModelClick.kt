/*
 * Callback whose view holder and position arguments are ignored; it appends fragment.getAddModel()
 * to the adapter with animation.
 */
package com.prirara.ai.android.func.batch

import com.drake.brv.BindingAdapter

class BatchAddModelClick(
    private val adapter: BindingAdapter,
    private val fragment: BatchFragment
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(p1: BindingAdapter.BindingViewHolder, p2: Int) {
        adapter.addModels(fragment.getAddModel(), animation = true)
    }
}

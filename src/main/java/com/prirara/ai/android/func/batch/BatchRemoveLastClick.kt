/*
 * Callback, ignoring its arguments, that removes the adapter's last model and refreshes the whole
 * list.
 */
package com.prirara.ai.android.func.batch

import com.drake.brv.BindingAdapter

class BatchRemoveLastClick(
    private val adapter: BindingAdapter
) : Function2<BindingAdapter.BindingViewHolder, Int, Unit> {
    override fun invoke(p1: BindingAdapter.BindingViewHolder, p2: Int) {
        // removeLast throws on an empty list, so this count check is required.
        if (adapter.modelCount > 0) {
            adapter.mutable.removeLast()
            adapter.notifyDataSetChanged()
        }
    }
}

/*
 * Rx error consumer that calls fragment.dealFail() for any Throwable without inspecting it.
 */
package com.prirara.ai.android.func.batch

import io.reactivex.rxjava3.functions.Consumer

class BatchCostCoinFailure(private val fragment: BatchFragment) : Consumer<Throwable> {
    override fun accept(p0: Throwable) {
        fragment.dealFail()
    }
}
